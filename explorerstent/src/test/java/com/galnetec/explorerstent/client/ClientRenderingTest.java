/*
 * Drives client rendering against a server level to check what the mod draws. Each test instance
 * makes a fresh ClientLevel, and blocks built on the server are copied to it along with their
 * block entity's update packet. Then either a whole frame or one block entity's submit is
 * captured, and its vertices are counted, located or matched against atlas sprites. The tests
 * cover hammer outlines for tent blocks and marks, the tent roof's fans, open edges and gables,
 * and block panel models, tints and the item model, all taken from the source block.
 */
package com.galnetec.explorerstent.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.galnetec.explorerstent.Play;
import com.galnetec.explorerstent.block.PanelBlock;
import com.galnetec.explorerstent.blockentity.TentRoofBlockEntity;
import com.galnetec.explorerstent.item.BlockPanelItem;
import com.galnetec.explorerstent.menu.TentDesignMenu;
import com.galnetec.explorerstent.network.TentOutlinePayload;
import com.galnetec.explorerstent.registry.ModBlocks;
import com.galnetec.explorerstent.registry.ModItems;
import com.mojang.blaze3d.vertex.BufferBuilder.Vertex;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.special.SpecialModelRenderers;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.data.AtlasIds;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueInput;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** What the loaded mod draws on a client: hammer outlines, tent roofs and block panels. */
class ClientRenderingTest {
    /**
     * Roof geometry is looked up under the entity cutout type on the block atlas, both in a full
     * frame and in a single submit.
     */
    private static final RenderType ROOF = RenderTypes.entityCutout(TextureAtlas.LOCATION_BLOCKS);
    /**
     * Flag value passed to the client level's setBlock for every block placed there.
     */
    private static final int KNOWN_SHAPE = 16;

    /**
     * Field initialisers run in order, so the client and its level exist before the server level
     * and player are made.
     */
    private final Minecraft mc = client();
    private final ServerLevel level = Play.flatLevel();
    private final ServerPlayer player = Play.player(level, 0.5, 3.5, Direction.NORTH);

    private static Minecraft client() {
        ModLoader.load(Dist.CLIENT);
        // A fresh ClientLevel replaces any left by an earlier test instance, and the client player
        // is put at (0, 64, 0).
        Minecraft.getInstance().level = new ClientLevel();
        Minecraft.getInstance().player.setPos(0, 64, 0);
        return Minecraft.getInstance();
    }

    /** Copies a server block to the client level with its block entity's update packet, as the game syncs it. */
    private BlockPos toClient(BlockPos pos) {
        mc.level.setBlock(pos, level.getBlockState(pos), KNOWN_SHAPE);
        // Only blocks with a server block entity get a packet; the client block entity is loaded,
        // not created, so setBlock above must already have made it.
        if (level.getBlockEntity(pos) != null) {
            var packet = (ClientboundBlockEntityDataPacket) level.getBlockEntity(pos).getUpdatePacket();
            // Loading the update packet's tag means the client sees exactly what syncing carries.
            mc.level.getBlockEntity(pos).loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(), packet.tag()));
        }
        return pos;
    }

    private static TextureAtlasSprite sprite(String texture) {
        return Minecraft.getInstance().getAtlasManager().getAtlasOrThrow(AtlasIds.BLOCKS).getSprite(Identifier.parse(texture));
    }

    private static boolean in(TextureAtlasSprite sprite, Vertex v) {
        // The bounds are inclusive, so a vertex on the sprite's edge counts as inside.
        return v.u >= sprite.getU(0) && v.u <= sprite.getU(1) && v.v >= sprite.getV(0) && v.v <= sprite.getV(1);
    }

    @Test
    void hammerOutlinesDrawnAfterTranslucentBlocksWithinRange() {
        BlockPos near = new BlockPos(3, 64, 0);
        // Two tent block positions, one 3 blocks away and one 45 away, plus one mark just above
        // the near block.
        PacketDistributor.sendToPlayer(player, new TentOutlinePayload(
                List.of(near.asLong(), new BlockPos(45, 64, 0).asLong()), List.of(near.above().asLong())));
        mc.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.EXPLORERS_HAMMER.get()));
        // Outlines are drawn only while the hammer is in the main hand.
        mc.renderFrame();
        // a box of 12 lines for the near tent block and one for the mark; the far block is skipped
        assertEquals(2 * 24, mc.renderBuffers().bufferSource().drawn(RenderType.lines()).size());
        mc.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        mc.renderFrame();
        // With an empty hand, the same frame draws no lines at all.
        assertEquals(0, mc.renderBuffers().bufferSource().drawn(RenderType.lines()).size());
    }

    @Test
    void pitchedRoofSubmitsFansOpenEdgesAndGablesWithTheSourceBlockSprite() {
        TentDesignMenu menu = Play.openTable(player, 0, 0);
        // The grid is a 5x5 ring of cobblestone block panels with the door in the middle of the
        // last row; the result is then used on the ground at z -8.
        Play.draw(player, menu, Map.of('p', BlockPanelItem.create(Blocks.COBBLESTONE, 1), 'd', new ItemStack(Blocks.OAK_DOOR)),
                "ppppp", "p   p", "p   p", "p   p", "ppdpp");
        Play.use(player, Play.takeResult(player, menu), new BlockPos(0, Play.GROUND, -8), Direction.UP);
        // The apex is the roof block entity with the highest y, copied to the client with its
        // heights.
        BlockPos apex = toClient(level.blockEntities().stream().filter(TentRoofBlockEntity.class::isInstance)
                .map(BlockEntity::getBlockPos).max(Comparator.comparingInt(BlockPos::getY)).orElseThrow());
        TentRoofBlockEntity roof = (TentRoofBlockEntity) mc.level.getBlockEntity(apex);
        List<Vertex> vertices = mc.renderFrame().geometry().get(ROOF).vertices();
        // top and bottom fans of 8 triangles (4 vertices each), two edge quads on each of the 4 open sides
        assertEquals(64 + 4 * 8, vertices.size());
        assertEquals(vertices.size(), vertices.stream().filter(v -> in(sprite("minecraft:block/cobblestone"), v)).count());
        // Vertex y is shifted by the apex's y and by 64 so that it reads as height within the apex
        // block; the peak must equal the centre corner, height(1, 1), and the lowest point sits at
        // -0.125.
        var heights = vertices.stream().mapToDouble(v -> v.y - apex.getY() + 64).summaryStatistics();
        assertEquals(roof.height(1, 1), heights.getMax(), 1e-5);
        assertEquals(-0.125, heights.getMin(), 1e-5);

        // solid blocks, roofs and full panels close an edge; a cut panel leaves it open
        BlockState panel = ModBlocks.BLOCK_PANEL.get().defaultBlockState().setValue(PanelBlock.NORTH, true);
        // North gets stone, south a roof, and east a full panel, which all close their edges; the
        // west panel has only NORTH set, so that edge alone keeps its two quads, giving 64 + 8.
        mc.level.setBlock(apex.relative(Direction.NORTH), Blocks.STONE.defaultBlockState(), KNOWN_SHAPE);
        mc.level.setBlock(apex.relative(Direction.SOUTH), ModBlocks.TENT_ROOF.get().defaultBlockState(), KNOWN_SHAPE);
        mc.level.setBlock(apex.relative(Direction.EAST), panel.setValue(PanelBlock.FULL, true), KNOWN_SHAPE);
        mc.level.setBlock(apex.relative(Direction.WEST), panel, KNOWN_SHAPE);
        assertEquals(64 + 8, submit(roof).size());
        // a gable adds a wall of two quads on each of its sides only, in the gable's texture
        roof.setGable(1, Identifier.parse("minecraft:block/white_wool"));
        assertEquals(64 + 8 + 8, submit(roof).size());
        assertEquals(8, submit(roof).stream().filter(v -> in(sprite("minecraft:block/white_wool"), v)).count());
        // The new mask replaces the old one rather than adding to it: 4 | 8 is two sides, so there
        // are 16 gable vertices, not 24.
        roof.setGable(4 | 8, Identifier.parse("minecraft:block/white_wool"));
        assertEquals(64 + 8 + 2 * 8, submit(roof).size());
    }

    private static List<Vertex> submit(TentRoofBlockEntity roof) {
        // A fresh collector for each call keeps the counts from adding up across calls.
        SubmitNodeCollector collector = new SubmitNodeCollector();
        BlockEntityRenderers.submit(roof, new CameraRenderState(), collector);
        return collector.geometry().get(ROOF).vertices();
    }

    /** The z span, in pixels, of the parts' six quads, each drawn with the grass block's sprite. */
    private static String slab(List<BlockStateModelPart> parts) {
        List<BakedQuad> quads = new ArrayList<>();
        // Quads are gathered for every face and for the unculled list, so a box counts in full
        // whatever culling its faces have.
        for (Direction face : Direction.values()) parts.forEach(part -> quads.addAll(part.getQuads(face)));
        parts.forEach(part -> quads.addAll(part.getQuads(null)));
        // Six quads means exactly one box.
        assertEquals(6, quads.size());
        quads.forEach(quad -> assertEquals(sprite("minecraft:block/grass_block"), quad.materialInfo().sprite()));
        var z = quads.stream().flatMap(q -> Stream.of(q.position0(), q.position1(), q.position2(), q.position3()))
                .mapToDouble(corner -> corner.z() * 16).summaryStatistics();
        return z.getMin() + ".." + z.getMax();
    }

    private List<BlockStateModelPart> parts(BlockState state, BlockPos pos) {
        List<BlockStateModelPart> parts = new ArrayList<>();
        // A seeded random makes any model variant choice repeat between calls.
        mc.getModelManager().getBlockStateModelSet().get(state).collectParts(mc.level, pos, state, RandomSource.create(1), parts);
        return parts;
    }

    @Test
    void blockPanelModelsTintsAndItemComeFromTheSourceBlock() {
        BlockState grass = Blocks.GRASS_BLOCK.defaultBlockState();
        // The panel is used on the top of the ground block, so it lands one block up, and with the
        // player facing north it takes the NORTH side.
        Play.use(player, BlockPanelItem.create(Blocks.GRASS_BLOCK, 1), new BlockPos(0, Play.GROUND, 0), Direction.UP);
        BlockPos pos = toClient(new BlockPos(0, Play.GROUND + 1, 0));
        // Every state of the block, with any sides, posts or FULL, must be served by
        // BlockPanelModel.
        for (BlockState state : ModBlocks.BLOCK_PANEL.get().getStateDefinition().getPossibleStates()) {
            assertInstanceOf(BlockPanelModel.class, mc.getModelManager().getBlockStateModelSet().get(state));
        }
        // the placed panel stands on its north side: one 2-pixel box
        assertEquals("0.0..2.0", slab(parts(mc.level.getBlockState(pos), pos)));
        BlockState full = mc.level.getBlockState(pos).setValue(PanelBlock.FULL, true);
        mc.level.setBlock(pos, full, KNOWN_SHAPE);
        // A FULL panel must give the very same parts as the plain grass block.
        assertEquals(parts(grass, pos), parts(full, pos));

        // The grass tint computed without a world must equal the panel's in-world tint at index 0;
        // the second tint source gives -1.
        int grassTint = mc.getBlockColors().getTintSources(grass).get(0).color(grass);
        assertEquals(grassTint, mc.getBlockColors().getTintSources(full).get(0).colorInWorld(full, mc.level, pos));
        assertEquals(-1, mc.getBlockColors().getTintSources(full).get(1).colorInWorld(full, mc.level, pos));

        SubmitNodeCollector collector = new SubmitNodeCollector();
        // The item is drawn through the special renderer registered under
        // explorerstent:block_panel.
        SpecialModelRenderers.submitItem(Identifier.parse("explorerstent:block_panel"),
                BlockPanelItem.create(Blocks.GRASS_BLOCK, 1), new PoseStack(), collector);
        // The item shows a single 2-pixel slab at z 7..9, with the grass tint at index 0.
        assertEquals("7.0..9.0", slab(collector.blockModels().get(0).parts()));
        assertEquals(grassTint, collector.blockModels().get(0).tints()[0]);
    }
}
