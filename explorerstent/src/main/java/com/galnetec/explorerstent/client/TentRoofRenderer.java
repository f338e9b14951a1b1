/*
 * Renders a tent roof block entity as custom geometry. extractRenderState reads the world once per
 * frame and copies into a State the 3x3 grid of heights, the top, bottom and gable sprites, the
 * gable side mask, and whether each horizontal neighbour leaves the edge exposed. submit hands
 * draw() to the collector using the blocks-atlas cutout render type, and draw reads only that
 * State. The top is a fan of eight triangles from the centre to consecutive ring points. The
 * bottom repeats this THICKNESS lower with reversed order. Flagged sides get a gable wall down to
 * the block floor, and exposed sides get a strip that closes the slab's edge.
 */
package com.galnetec.explorerstent.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.galnetec.explorerstent.block.PanelBlock;
import com.galnetec.explorerstent.block.TentRoofBlock;
import com.galnetec.explorerstent.blockentity.TentRoofBlockEntity;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;
import org.jspecify.annotations.Nullable;

/**
 * Renders a roof from its grid heights: a triangle outward from the centre to each pair of
 * neighbouring perimeter points, so the top and the bottom slab follow the surface exactly.
 */
public class TentRoofRenderer implements BlockEntityRenderer<TentRoofBlockEntity, TentRoofRenderer.State> {
    /**
     * The slab is one eighth of a block thick; the same value offsets the underside and sets the V
     * span of the edge strips.
     */
    private static final float THICKNESS = 0.125F;
    /** The perimeter cells in ring order starting from the north-west corner. */
    private static final int[][] RING = {{0, 0}, {1, 0}, {2, 0}, {2, 1}, {2, 2}, {1, 2}, {0, 2}, {0, 1}};

    public static class State extends BlockEntityRenderState {
        /**
         * Heights of the 3x3 grid points, stored row by row in z (index z * 3 + x), as read back
         * by height().
         */
        final float[] heights = new float[9];
        TextureAtlasSprite top;
        TextureAtlasSprite bottom;
        /**
         * Null when no gable side is set, which lets draw() skip the gable pass.
         */
        @Nullable TextureAtlasSprite gable;
        /**
         * A bit mask with one bit per horizontal side, at position get2DDataValue().
         */
        int gableSides;
        /**
         * Indexed by get2DDataValue(), and filled once per side during extraction.
         */
        final boolean[] open = new boolean[4];

        float height(final int x, final int z) {
            return this.heights[z * 3 + x];
        }
    }

    public TentRoofRenderer(final BlockEntityRendererProvider.Context context) {
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(final TentRoofBlockEntity roof, final State state, final float partialTicks,
                                   final Vec3 cameraPosition,
                                   final ModelFeatureRenderer.@Nullable CrumblingOverlay breakProgress) {
        // The base extraction fills the shared fields, including lightCoords, which submit passes
        // to draw().
        BlockEntityRenderer.super.extractRenderState(roof, state, partialTicks, cameraPosition, breakProgress);
        for (int z = 0; z < 3; z++) {
            for (int x = 0; x < 3; x++) {
                state.heights[z * 3 + x] = roof.height(x, z);
            }
        }
        state.top = ClientSprites.material(roof.texture());
        state.bottom = ClientSprites.material(roof.bottomTexture());
        // The gable sprite is resolved only when some gable bit is set; otherwise it stays null.
        state.gable = roof.gableSides() != 0 ? ClientSprites.material(roof.gableTexture()) : null;
        state.gableSides = roof.gableSides();
        for (final Direction side : Direction.Plane.HORIZONTAL) {
            // Openness is worked out here, so drawing never touches the level.
            state.open[side.get2DDataValue()] = open(roof.getLevel(), roof.getBlockPos(), side);
        }
    }

    @Override
    public void submit(final State state, final PoseStack poseStack, final SubmitNodeCollector collector,
                       final CameraRenderState camera) {
        // Each sprite comes from the blocks atlas, so a single entity-cutout render type over that
        // atlas covers every face.
        collector.submitCustomGeometry(poseStack, RenderTypes.entityCutout(TextureAtlas.LOCATION_BLOCKS),
                (pose, buffer) -> draw(state, pose, buffer, state.lightCoords));
    }

    private static void draw(final State roof, final PoseStack.Pose pose, final VertexConsumer buffer,
                             final int light) {
        // Grid point (1,1) is the block centre at x = z = 0.5, the shared apex of all eight fan
        // triangles.
        final Vector3f center = point(roof, 1, 1, 0.0F);
        final Vector3f centerBelow = point(roof, 1, 1, -THICKNESS);
        for (int index = 0; index < RING.length; index++) {
            final int[] first = RING[index];
            // The modulo wraps the last ring point back to the first, so the eighth triangle
            // closes the fan.
            final int[] second = RING[(index + 1) % RING.length];

            // Top: fan from the centre to this pair of ring points.
            triangle(buffer, pose, roof.top, light, true, center,
                    point(roof, first[0], first[1], 0.0F), point(roof, second[0], second[1], 0.0F));
            // Bottom: mirrored winding, dropped by the slab thickness.
            triangle(buffer, pose, roof.bottom, light, false, centerBelow,
                    point(roof, second[0], second[1], -THICKNESS), point(roof, first[0], first[1], -THICKNESS));
        }

        // Gables: on each side whose bit (1 << 2D data value) is set.
        if (roof.gable != null) {
            for (final Direction side : Direction.Plane.HORIZONTAL) {
                // The shift binds tighter than &, so this tests bit 1 << value. For example, a
                // mask of 0b0101 selects the sides with 2D values 0 and 2, which are south and
                // north.
                if ((roof.gableSides & 1 << side.get2DDataValue()) != 0) {
                    gableFace(buffer, pose, roof.gable, light, roof, side);
                }
            }
        }

        // Edge strips along every open side.
        for (final Direction side : Direction.Plane.HORIZONTAL) {
            if (roof.open[side.get2DDataValue()]) {
                edge(buffer, pose, roof.top, light, roof, side);
            }
        }
    }

    /** A wall along one side, from the roof's underside down to the bottom of the block. */
    private static void gableFace(final VertexConsumer buffer, final PoseStack.Pose pose, final TextureAtlasSprite sprite,
                                  final int light, final State roof, final Direction side) {
        // Only the first three edge points are used, giving two half-block segments along the
        // side.
        final int[][] points = TentRoofBlockEntity.edgePoints(side);
        final Vector3f normal = new Vector3f(side.getStepX(), 0.0F, side.getStepZ());
        for (int segment = 0; segment < 2; segment++) {
            final Vector3f bottomA = point(roof, points[segment][0], points[segment][1], -THICKNESS);
            final Vector3f bottomB = point(roof, points[segment + 1][0], points[segment + 1][1], -THICKNESS);
            // Clamping at 0 keeps the wall from reaching below the block floor; where the
            // underside is already at or under y 0, that segment flattens to zero height.
            bottomA.y = Math.max(bottomA.y, 0.0F);
            bottomB.y = Math.max(bottomB.y, 0.0F);
            final Vector3f groundA = new Vector3f(bottomA.x, 0.0F, bottomA.z);
            final Vector3f groundB = new Vector3f(bottomB.x, 0.0F, bottomB.z);
            final float u0 = segment * 0.5F;
            final float u1 = u0 + 0.5F;
            // V runs from 1 - height at the underside to 1 at the ground, so the wall samples the
            // lower part of the sprite in proportion to its height. For example, an underside at
            // 0.75 uses V 0.25 to 1.
            edgeVertex(buffer, pose, sprite, light, bottomA, u0, 1.0F - bottomA.y, normal);
            edgeVertex(buffer, pose, sprite, light, groundA, u0, 1.0F, normal);
            edgeVertex(buffer, pose, sprite, light, groundB, u1, 1.0F, normal);
            edgeVertex(buffer, pose, sprite, light, bottomB, u1, 1.0F - bottomB.y, normal);
        }
    }

    /** Whether the neighbour on this side leaves the roof's edge visible. */
    private static boolean open(final @Nullable Level level, final BlockPos pos, final Direction side) {
        // Without a level there is nothing to test, so every side counts as open and gets an edge
        // strip.
        if (level == null) {
            return true;
        }
        final BlockPos neighbour = pos.relative(side);
        final BlockState state = level.getBlockState(neighbour);
        // Another roof or a block with a solid render shape hides the edge.
        if (state.getBlock() instanceof TentRoofBlock || state.isSolidRender()) {
            return false;
        }
        // A panel hides the edge only when its FULL property is true; any other block leaves it
        // open.
        return !(state.getBlock() instanceof PanelBlock) || !state.getValue(PanelBlock.FULL);
    }

    /** A strip along one edge covering the roof's thickness. */
    private static void edge(final VertexConsumer buffer, final PoseStack.Pose pose, final TextureAtlasSprite sprite,
                             final int light, final State roof, final Direction side) {
        final int[][] points = TentRoofBlockEntity.edgePoints(side);
        final Vector3f normal = new Vector3f(side.getStepX(), 0.0F, side.getStepZ());

        for (int segment = 0; segment < 2; segment++) {
            final int[] out0 = points[segment];      // the perimeter cell at this end
            final int[] out1 = points[segment + 1];
            final float u0 = segment * 0.5F;
            final float u1 = u0 + 0.5F;
            final Vector3f top0 = point(roof, out0[0], out0[1], 0.0F);
            final Vector3f top1 = point(roof, out1[0], out1[1], 0.0F);
            final Vector3f bottom0 = point(roof, out0[0], out0[1], -THICKNESS);
            final Vector3f bottom1 = point(roof, out1[0], out1[1], -THICKNESS);
            // V from 0 to THICKNESS maps the strip onto the top eighth of the sprite, matching the
            // strip's one-eighth height.
            edgeVertex(buffer, pose, sprite, light, top0, u0, 0.0F, normal);
            edgeVertex(buffer, pose, sprite, light, bottom0, u0, THICKNESS, normal);
            edgeVertex(buffer, pose, sprite, light, bottom1, u1, THICKNESS, normal);
            edgeVertex(buffer, pose, sprite, light, top1, u1, 0.0F, normal);
        }
    }

    private static void edgeVertex(final VertexConsumer buffer, final PoseStack.Pose pose,
                                   final TextureAtlasSprite sprite, final int light, final Vector3f point,
                                   final float u, final float v, final Vector3f normal) {
        // getU and getV map a fraction of the sprite into its region of the atlas.
        buffer.addVertex(pose, point.x, point.y, point.z)
                .setColor(-1)
                .setUv(sprite.getU(u), sprite.getV(v))
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(pose, normal.x, normal.y, normal.z);
    }

    /** Block-local position of a grid point: x and z pitch 0.5 block, y offset from the roof surface. */
    private static Vector3f point(final State roof, final int x, final int z, final float yOffset) {
        // Grid indices 0, 1 and 2 map to 0, 0.5 and 1 block along x and z.
        return new Vector3f(x * 0.5F, roof.height(x, z) + yOffset, z * 0.5F);
    }

    private static void triangle(final VertexConsumer buffer, final PoseStack.Pose pose, final TextureAtlasSprite sprite,
                                 final int light, final boolean facingUp, final Vector3f a, final Vector3f b, final Vector3f c) {
        // The cross product of the two edges from a gives the face normal; its length is twice the
        // triangle's area.
        final Vector3f normal = new Vector3f(b).sub(a).cross(new Vector3f(c).sub(a));
        // Collinear or coincident points give a near-zero normal, which cannot be normalized, so
        // no vertices are emitted.
        if (normal.lengthSquared() < 1.0e-8F) {
            // Degenerate triangle; nothing to draw.
            return;
        }
        normal.normalize();
        // Orient the normal up for the top surface and down for the bottom.
        if ((normal.y < 0.0F) == facingUp) {
            normal.negate();
        }
        vertex(buffer, pose, sprite, light, a, normal);
        vertex(buffer, pose, sprite, light, b, normal);
        vertex(buffer, pose, sprite, light, c, normal);
        // The render type takes four vertices per primitive, so repeating c turns the quad into
        // this triangle.
        vertex(buffer, pose, sprite, light, c, normal); // repeat the last vertex to fill the quad
    }

    private static void vertex(final VertexConsumer buffer, final PoseStack.Pose pose, final TextureAtlasSprite sprite,
                               final int light, final Vector3f point, final Vector3f normal) {
        // UVs projected from the block-local X/Z position.
        buffer.addVertex(pose, point.x, point.y, point.z)
                .setColor(-1)
                .setUv(sprite.getU(point.x), sprite.getV(point.z))
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(pose, normal.x, normal.y, normal.z);
    }
}
