/*
 * A thin window pane set against one horizontal face of its block, with wood and glass variants
 * and four frame-edge flags. withFrames turns each edge on only where the neighbour in that
 * direction is not a matching window, so neighbouring windows on the same side with the same wood
 * and glass share one outer frame. getShape picks a two-pixel slab on the SIDE face.
 */
package com.galnetec.explorerstent.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class TentWindowBlock extends Block {
    /**
     * SIDE reuses HORIZONTAL_FACING, so it only takes the four horizontal values.
     */
    public static final EnumProperty<Direction> SIDE = BlockStateProperties.HORIZONTAL_FACING;
    public static final EnumProperty<WindowWood> WOOD = EnumProperty.create("wood", WindowWood.class);
    public static final EnumProperty<WindowGlass> GLASS = EnumProperty.create("glass", WindowGlass.class);
    public static final BooleanProperty FRAME_TOP = BooleanProperty.create("frame_top");
    public static final BooleanProperty FRAME_BOTTOM = BooleanProperty.create("frame_bottom");
    /**
     * Clockwise and counterclockwise are taken from SIDE seen from above; for SIDE NORTH the
     * clockwise edge faces EAST.
     */
    public static final BooleanProperty FRAME_CLOCKWISE = BooleanProperty.create("frame_cw");
    public static final BooleanProperty FRAME_COUNTERCLOCKWISE = BooleanProperty.create("frame_ccw");

    /**
     * Pane thickness in pixels of a 16-pixel block.
     */
    private static final int T = 2;
    /**
     * Full width and height, filling z from 0 to 2 against the north face.
     */
    private static final VoxelShape NORTH = Block.box(0, 0, 0, 16, 16, T);
    private static final VoxelShape SOUTH = Block.box(0, 0, 16 - T, 16, 16, 16);
    private static final VoxelShape WEST = Block.box(0, 0, 0, T, 16, 16);
    private static final VoxelShape EAST = Block.box(16 - T, 0, 0, 16, 16, 16);

    public TentWindowBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any()
                .setValue(SIDE, Direction.NORTH)
                .setValue(WOOD, WindowWood.OAK)
                .setValue(GLASS, WindowGlass.CLEAR)
                .setValue(FRAME_TOP, true)
                .setValue(FRAME_BOTTOM, true)
                .setValue(FRAME_CLOCKWISE, true)
                .setValue(FRAME_COUNTERCLOCKWISE, true));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(SIDE, WOOD, GLASS, FRAME_TOP, FRAME_BOTTOM, FRAME_CLOCKWISE, FRAME_COUNTERCLOCKWISE);
    }

    /**
     * Returns a new state and writes nothing to the level; the caller must place it. A window with
     * a matching window above and below gets FRAME_TOP and FRAME_BOTTOM false and keeps its side
     * edges unless matched there too.
     */
    public static BlockState withFrames(BlockGetter level, BlockPos pos, BlockState state) {
        Direction side = state.getValue(SIDE);
        return state
                .setValue(FRAME_TOP, !joins(level, pos.above(), state))
                .setValue(FRAME_BOTTOM, !joins(level, pos.below(), state))
                .setValue(FRAME_CLOCKWISE, !joins(level, pos.relative(side.getClockWise()), state))
                .setValue(FRAME_COUNTERCLOCKWISE, !joins(level, pos.relative(side.getCounterClockWise()), state));
    }

    private static boolean joins(BlockGetter level, BlockPos pos, BlockState window) {
        BlockState other = level.getBlockState(pos);
        // All of SIDE, WOOD and GLASS must match; a window on another face or of another wood or
        // glass still gets a frame edge.
        return other.getBlock() instanceof TentWindowBlock
                && other.getValue(SIDE) == window.getValue(SIDE)
                && other.getValue(WOOD) == window.getValue(WOOD)
                && other.getValue(GLASS) == window.getValue(GLASS);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return switch (state.getValue(SIDE)) {
            case NORTH -> NORTH;
            case SOUTH -> SOUTH;
            case WEST -> WEST;
            case EAST -> EAST;
            // Unreachable because SIDE holds only horizontals; it keeps the switch total.
            default -> NORTH;
        };
    }
}
