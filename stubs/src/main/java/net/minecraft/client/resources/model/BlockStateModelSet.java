// Stand-in for Minecraft's set of baked block state models: the model of each block state.
package net.minecraft.client.resources.model;

import java.util.Map;

import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.world.level.block.state.BlockState;

public record BlockStateModelSet(Map<BlockState, BlockStateModel> models) {
    public BlockStateModel get(BlockState state) {
        // Null if unknown, not Minecraft's missing model.
        return models.get(state);
    }
}
