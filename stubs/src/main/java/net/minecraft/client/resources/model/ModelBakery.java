// Stand-in for Minecraft's net.minecraft.client.resources.model.ModelBakery: bakes a cube model for every block state.
package net.minecraft.client.resources.model;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.model.geom.builders.UVPair;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.geometry.QuadCollection;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;

/**
 * Every state of every block gets one shared full cube with a single texture named after the block
 * id. The game instead bakes block models from the blockstate and model JSON files of its resource
 * packs.
 */
public final class ModelBakery {
    /** Corners of each face (DOWN, UP, NORTH, SOUTH, WEST, EAST) as x,y,z triples: top-left, bottom-left, bottom-right, top-right. */
    private static final int[][] CORNERS = {
            {0, 0, 1, 0, 0, 0, 1, 0, 0, 1, 0, 1}, {0, 1, 0, 0, 1, 1, 1, 1, 1, 1, 1, 0},
            {1, 1, 0, 1, 0, 0, 0, 0, 0, 0, 1, 0}, {0, 1, 1, 0, 0, 1, 1, 0, 1, 1, 1, 1},
            {0, 1, 0, 0, 0, 0, 0, 0, 1, 0, 1, 1}, {1, 1, 1, 1, 0, 1, 1, 0, 0, 1, 1, 0}};
    /** Sprite u/v of the four corners in the same order. */
    private static final float[][] UVS = {{0, 0}, {0, 1}, {1, 1}, {1, 0}};

    private ModelBakery() {
    }

    public record BakingResult(Map<BlockState, BlockStateModel> blockStateModels) {
    }

    /** Every state of every registered block gets its block's cube, textured with {@code <ns>:block/<path>}. */
    public static BakingResult bake(TextureAtlas blocks) {
        Map<BlockState, BlockStateModel> models = new ConcurrentHashMap<>();
        for (Block block : BuiltInRegistries.BLOCK) {
            Identifier id = BuiltInRegistries.BLOCK.getKey(block);
            BlockStateModel cube = cube(blocks.getSprite(Identifier.fromNamespaceAndPath(id.getNamespace(), "block/" + id.getPath())));
            for (BlockState state : block.getStateDefinition().getPossibleStates()) {
                models.put(state, cube);
            }
        }
        return new BakingResult(models);
    }

    private static BlockStateModel cube(TextureAtlasSprite sprite) {
        BakedQuad.MaterialInfo material = new BakedQuad.MaterialInfo(sprite);
        QuadCollection.Builder quads = new QuadCollection.Builder();
        for (Direction face : Direction.values()) {
            int[] c = CORNERS[face.ordinal()];
            Vector3f[] corners = new Vector3f[4];
            long[] uvs = new long[4];
            for (int i = 0; i < 4; i++) {
                corners[i] = new Vector3f(c[i * 3], c[i * 3 + 1], c[i * 3 + 2]);
                uvs[i] = UVPair.pack(sprite.getU(UVS[i][0]), sprite.getV(UVS[i][1]));
            }
            quads.addCulledFace(face, new BakedQuad(corners[0], corners[1], corners[2], corners[3],
                    uvs[0], uvs[1], uvs[2], uvs[3], face, material));
        }
        BlockStateModelPart part = new SimpleModelWrapper(quads.build(), true, new Material.Baked(sprite));
        return new BlockStateModel() {
            @Override
            public void collectParts(RandomSource random, List<BlockStateModelPart> parts) {
                parts.add(part);
            }

            @Override
            public Material.Baked particleMaterial() {
                return part.particleMaterial();
            }

            @Override
            public int materialFlags() {
                return 0;
            }
        };
    }
}
