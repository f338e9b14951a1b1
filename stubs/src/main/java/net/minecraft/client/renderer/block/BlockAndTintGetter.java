// Stand-in for Minecraft's net.minecraft.client.renderer.block.BlockAndTintGetter: a level as models and tints read it.
package net.minecraft.client.renderer.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.model.data.ModelData;

public interface BlockAndTintGetter extends BlockGetter {
    /** The model data of the block entity at the position, empty without one. */
    default ModelData getModelData(BlockPos pos) {
        BlockEntity blockEntity = getBlockEntity(pos);
        return blockEntity == null ? ModelData.EMPTY : blockEntity.getModelData();
    }
}
