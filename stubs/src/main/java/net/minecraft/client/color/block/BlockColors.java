// Stand-in for Minecraft's net.minecraft.client.color.block.BlockColors: the tint layers of each block.
package net.minecraft.client.color.block;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class BlockColors {
    /** The grass colour of a temperate biome; the stand-in has no biomes. */
    private static final int GRASS = 0xFF91BD59;

    private final Map<Block, List<BlockTintSource>> tints = new HashMap<>();

    public BlockColors() {
        // Only the grass block is tinted here, with one fixed colour; the game tints many more
        // blocks, such as leaves and water.
        register(List.of(state -> GRASS), Blocks.GRASS_BLOCK);
    }

    public void register(List<BlockTintSource> sources, Block... blocks) {
        for (Block block : blocks) {
            tints.put(block, List.copyOf(sources));
        }
    }

    public List<BlockTintSource> getTintSources(BlockState state) {
        return tints.getOrDefault(state.getBlock(), List.of());
    }
}
