/*
 * A three-block crafting table laid out on the ground as an L of CORNER, RIGHT_END and BACK_END
 * parts that share one FACING. Placement puts the clicked block down as the RIGHT_END after
 * checking the two other positions, and setPlacedBy then fills those in on the server. Every
 * interaction and break first maps its part back to the corner with getCornerPos, so all three
 * blocks act as one table. Using any part opens the tent design menu bound to the corner, and
 * breaking any part removes the other parts.
 */
package com.galnetec.explorerstent.block;

import com.galnetec.explorerstent.menu.TentDesignMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;

import org.jetbrains.annotations.Nullable;

public class ExplorersCraftingTableBlock extends Block {
    /**
     * FACING is the player's horizontal facing at placement and is copied unchanged to all three
     * parts.
     */
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final EnumProperty<ExplorersCraftingTablePart> PART =
            EnumProperty.create("part", ExplorersCraftingTablePart.class);

    public ExplorersCraftingTableBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(PART, ExplorersCraftingTablePart.CORNER));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, PART);
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        // Only FACING turns; each block keeps its PART, because part positions are always derived
        // from FACING around the corner.
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Direction facing = context.getHorizontalDirection();
        BlockPos clickedPos = context.getClickedPos();
        // Trace for facing NORTH and click at (0,0,0): the right end is the click, the corner is
        // one step west at (-1,0,0), and the back end is one step south of the corner at (-1,0,1).
        BlockPos cornerPos = getCornerPos(clickedPos, facing, ExplorersCraftingTablePart.RIGHT_END);
        BlockPos backEndPos = getBackEndPos(cornerPos, facing);
        Level level = context.getLevel();
        BlockState placed = defaultBlockState()
                .setValue(FACING, facing)
                .setValue(PART, ExplorersCraftingTablePart.RIGHT_END);

        // Only the corner and back-end positions are tested here. Returning null cancels the whole
        // placement, so the table never goes down with parts missing. isUnobstructed checks
        // entities against the placed state's collision shape.
        for (BlockPos partPos : new BlockPos[]{cornerPos, backEndPos}) {
            if (!level.getBlockState(partPos).canBeReplaced(context)
                    || !level.isUnobstructed(placed, partPos, CollisionContext.empty())) {
                return null;
            }
        }

        return placed;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // The other parts are written only on the server.
        if (level.isClientSide()) return;

        Direction facing = state.getValue(FACING);
        // The corner is rebuilt from the part actually placed, so this works for whichever part
        // the state names.
        BlockPos cornerPos = getCornerPos(pos, facing, state.getValue(PART));
        for (ExplorersCraftingTablePart part : ExplorersCraftingTablePart.values()) {
            BlockPos partPos = switch (part) {
                case CORNER -> cornerPos;
                case RIGHT_END -> getRightEndPos(cornerPos, facing);
                case BACK_END -> getBackEndPos(cornerPos, facing);
            };

            // The placed position already holds its own part and is not written again.
            if (!partPos.equals(pos)) {
                // UPDATE_ALL notifies neighbours and sends the change to clients.
                level.setBlock(partPos, state.setValue(PART, part), Block.UPDATE_ALL);
            }
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // The menu opens only on the server, but SUCCESS is returned on both sides so the click is
        // consumed on the client too.
        if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer) {
            // The level access always points at the corner, so every part opens the same menu
            // context.
            BlockPos cornerPos = getCornerPos(pos, state.getValue(FACING), state.getValue(PART));
            serverPlayer.openMenu(new SimpleMenuProvider(
                    (containerId, inventory, menuPlayer) -> new TentDesignMenu(
                            containerId, inventory, ContainerLevelAccess.create(level, cornerPos)),
                    Component.translatable("container.explorerstent.tent_design")));
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public boolean onDestroyedByPlayer(BlockState state, Level level, BlockPos pos, Player player, ItemStack toolStack, boolean willHarvest, FluidState fluid) {
        // The other parts are cleared on the server before the parent handles this block.
        if (!level.isClientSide()) removeOtherParts(level, pos, state);
        return super.onDestroyedByPlayer(state, level, pos, player, toolStack, willHarvest, fluid);
    }

    private void removeOtherParts(Level level, BlockPos brokenPos, BlockState brokenState) {
        Direction facing = brokenState.getValue(FACING);
        ExplorersCraftingTablePart brokenPart = brokenState.getValue(PART);
        BlockPos cornerPos = getCornerPos(brokenPos, facing, brokenPart);

        // All three positions are visited; removePartIfPresent skips the broken one.
        removePartIfPresent(level, cornerPos, brokenPos);
        removePartIfPresent(level, getRightEndPos(cornerPos, facing), brokenPos);
        removePartIfPresent(level, getBackEndPos(cornerPos, facing), brokenPos);
    }

    private void removePartIfPresent(Level level, BlockPos targetPos, BlockPos brokenPos) {
        if (targetPos.equals(brokenPos)) {
            return;
        }

        BlockState targetState = level.getBlockState(targetPos);
        // A position holding anything other than this table is left alone. removeBlock clears the
        // position without dropping loot, so only the broken part yields drops.
        if (targetState.is(this)) {
            level.removeBlock(targetPos, false);
        }
    }

    // The three parts form an L on the ground: the right end sits to the
    // player's right of the corner, the back end sits behind the corner.
    private static BlockPos getCornerPos(BlockPos pos, Direction facing, ExplorersCraftingTablePart part) {
        // Steps from the given part back to the corner: the right end steps to the player's left,
        // the back end steps forward along FACING.
        return switch (part) {
            case CORNER -> pos;
            case RIGHT_END -> pos.relative(getAcrossDirection(facing).getOpposite());
            case BACK_END -> pos.relative(getDownDirection(facing).getOpposite());
        };
    }

    private static BlockPos getRightEndPos(BlockPos cornerPos, Direction facing) {
        return cornerPos.relative(getAcrossDirection(facing));
    }

    private static BlockPos getBackEndPos(BlockPos cornerPos, Direction facing) {
        return cornerPos.relative(getDownDirection(facing));
    }

    private static Direction getAcrossDirection(Direction facing) {
        // Depth stays aligned to player facing; width is always player right.
        // Right of NORTH is EAST, right of EAST is SOUTH, and so on around the compass.
        return facing.getClockWise();
    }

    /**
     * The opposite of FACING points back toward the player, which is where the back end lies
     * relative to the corner.
     */
    private static Direction getDownDirection(Direction facing) {
        return facing.getOpposite();
    }
}
