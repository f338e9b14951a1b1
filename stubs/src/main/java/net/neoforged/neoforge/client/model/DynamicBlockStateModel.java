// Stand-in for NeoForge's net.neoforged.neoforge.client.model.DynamicBlockStateModel: a model whose parts need the level.
package net.neoforged.neoforge.client.model;

import java.util.List;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public interface DynamicBlockStateModel extends BlockStateModel {
    @Override
    void collectParts(BlockAndTintGetter level, BlockPos pos, BlockState state, RandomSource random,
                      List<BlockStateModelPart> parts);

    @Override
    default void collectParts(RandomSource random, List<BlockStateModelPart> parts) {
        throw new UnsupportedOperationException("A dynamic model collects its parts in a level");
    }
}
