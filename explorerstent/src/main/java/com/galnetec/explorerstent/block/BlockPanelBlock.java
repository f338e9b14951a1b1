/*
 * A panel block whose source block state is kept in a BlockPanelBlockEntity rather than in its own
 * block state. Replacement, drops, pick-block and the static sourceAt lookup all read that source
 * through the block entity at the position. When no such block entity is present, replacement is
 * refused, drops and pick-block give nothing, and sourceAt returns null. The side flags from
 * PanelBlock decide how many panels a drop holds.
 */
package com.galnetec.explorerstent.block;

import com.galnetec.explorerstent.blockentity.BlockPanelBlockEntity;
import com.galnetec.explorerstent.item.BlockPanelItem;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

import org.jetbrains.annotations.Nullable;

public class BlockPanelBlock extends PanelBlock implements EntityBlock {
    public BlockPanelBlock(BlockBehaviour.Properties properties) {
        super(null, properties);
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BlockPanelBlockEntity(pos, state);
    }

    @Override
    protected boolean canBeReplaced(BlockState state, BlockPlaceContext context) {
        // Merging another panel into this position needs the parent's permission, a source named
        // by the held item, and the same source block as the panel already here. Only blocks are
        // compared, not full states, so a different state of the same block still merges.
        if (!super.canBeReplaced(state, context)) return false;
        BlockState held = BlockPanelItem.source(context.getItemInHand());
        return context.getLevel().getBlockEntity(context.getClickedPos()) instanceof BlockPanelBlockEntity panel
                && held != null && panel.source().getBlock() == held.getBlock();
    }

    @Override
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        BlockEntity blockEntity = params.getOptionalParameter(LootContextParams.BLOCK_ENTITY);
        if (!(blockEntity instanceof BlockPanelBlockEntity panel)) return List.of();

        // Each horizontal side whose flag is set adds one, so north and east set gives
        // create(source, 2); with no side set nothing drops.
        int sides = 0;
        for (Direction side : Direction.Plane.HORIZONTAL) if (state.getValue(sideProperty(side))) sides++;
        return sides == 0 ? List.of() : List.of(BlockPanelItem.create(panel.source().getBlock(), sides));
    }

    @Override
    protected ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state, boolean includeData) {
        // Pick-block always gives a single-panel item of the stored source, whatever number of
        // sides is set.
        return level.getBlockEntity(pos) instanceof BlockPanelBlockEntity panel
                ? BlockPanelItem.create(panel.source().getBlock(), 1)
                : ItemStack.EMPTY;
    }

    @Nullable
    public static BlockState sourceAt(BlockGetter level, BlockPos pos) {
        return level.getBlockEntity(pos) instanceof BlockPanelBlockEntity panel ? panel.source() : null;
    }
}
