/*
 * Places thin wall panels that merge within one cell. Each placement turns on one of four side
 * flags. A later panel of the same item can join the same cell, through canBeReplaced and
 * getStateForPlacement, while that side is still free. placedSide picks the side for both methods,
 * and placement here never sets posts or FULL. The shape is the union of the boxes that are set,
 * rotate keeps sides and posts aligned when a state is turned, and drops return one item per side.
 */
package com.galnetec.explorerstent.block;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * A thin panel: up to four 2-pixel sides against the cell's faces, 2x2 corner posts, or a whole
 * block when FULL is set (tent walls).
 */
public class PanelBlock extends Block {
    /**
     * Side flags: each adds a 2-pixel slab against that face of the cell.
     */
    public static final BooleanProperty NORTH = BooleanProperty.create("north");
    public static final BooleanProperty SOUTH = BooleanProperty.create("south");
    public static final BooleanProperty EAST = BooleanProperty.create("east");
    public static final BooleanProperty WEST = BooleanProperty.create("west");
    /**
     * Corner flags: each adds a 2x2-pixel full-height column in that corner.
     */
    public static final BooleanProperty POST_NE = BooleanProperty.create("post_ne");
    public static final BooleanProperty POST_SE = BooleanProperty.create("post_se");
    public static final BooleanProperty POST_SW = BooleanProperty.create("post_sw");
    public static final BooleanProperty POST_NW = BooleanProperty.create("post_nw");
    /**
     * Overrides every other flag in getShape, making the cell a whole block, and stops any further
     * merging.
     */
    public static final BooleanProperty FULL = BooleanProperty.create("full");

    /** The same boxes BlockPanelModel draws, in pixels. */
    private static final VoxelShape NORTH_SHAPE = Block.box(0, 0, 0, 16, 16, 2);
    private static final VoxelShape SOUTH_SHAPE = Block.box(0, 0, 14, 16, 16, 16);
    private static final VoxelShape WEST_SHAPE = Block.box(0, 0, 0, 2, 16, 16);
    private static final VoxelShape EAST_SHAPE = Block.box(14, 0, 0, 16, 16, 16);
    /**
     * Each post box is the overlap of the two side boxes meeting at that corner. For example, NE
     * is NORTH's box cut down to EAST's x range of 14 to 16.
     */
    private static final VoxelShape NE_SHAPE = Block.box(14, 0, 0, 16, 16, 2);
    private static final VoxelShape SE_SHAPE = Block.box(14, 0, 14, 16, 16, 16);
    private static final VoxelShape SW_SHAPE = Block.box(0, 0, 14, 2, 16, 16);
    private static final VoxelShape NW_SHAPE = Block.box(0, 0, 0, 2, 16, 2);

    @Nullable
    private final Identifier texture;

    public PanelBlock(@Nullable Identifier texture, BlockBehaviour.Properties properties) {
        super(properties);
        this.texture = texture;
        // A fresh panel starts with every flag off; placement then turns on one side.
        registerDefaultState(stateDefinition.any()
                .setValue(NORTH, false).setValue(SOUTH, false).setValue(EAST, false).setValue(WEST, false)
                .setValue(POST_NE, false).setValue(POST_SE, false).setValue(POST_SW, false).setValue(POST_NW, false)
                .setValue(FULL, false));
    }

    /** The texture every face uses; null for block panels, which take their source block's. */
    @Nullable
    public Identifier texture() {
        return texture;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(NORTH, SOUTH, EAST, WEST, POST_NE, POST_SE, POST_SW, POST_NW, FULL);
    }

    /**
     * Maps a horizontal direction to its flag. Any other direction, UP and DOWN included, maps to
     * NORTH.
     */
    public static BooleanProperty sideProperty(Direction side) {
        return switch (side) {
            case SOUTH -> SOUTH;
            case EAST -> EAST;
            case WEST -> WEST;
            default -> NORTH;
        };
    }

    /** The corner post between a north/south side and an east/west side. */
    public static BooleanProperty postProperty(Direction ns, Direction ew) {
        // Any ns other than NORTH counts as south, and any ew other than EAST counts as west.
        // Callers must pass the north/south direction first.
        if (ns == Direction.NORTH) return ew == Direction.EAST ? POST_NE : POST_NW;
        return ew == Direction.EAST ? POST_SE : POST_SW;
    }

    /**
     * The side a placement sets: against the clicked block, or, when the click lands inside this
     * cell (merging) or on a top or bottom face, the side the click points to.
     */
    private static Direction placedSide(BlockPlaceContext context) {
        Direction face = context.getClickedFace();
        // A click on a top or bottom face uses the direction the player faces, so a panel placed
        // from above while facing north gets its NORTH side.
        if (face.getAxis().isVertical()) return context.getHorizontalDirection();
        // When merging, the clicked face of the existing cell is the side. Otherwise the panel
        // goes into the neighbouring cell, against the block clicked. For example, clicking a
        // block's east face sets the new cell's WEST side.
        return context.replacingClickedOnBlock() ? face : face.getOpposite();
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // getClickedPos is the cell the panel goes into. If that cell already holds this block,
        // the new side is added to its flags rather than to the default state.
        BlockState existing = context.getLevel().getBlockState(context.getClickedPos());
        boolean merging = existing.is(this);
        BlockState base = merging ? existing : defaultBlockState();
        return base.setValue(sideProperty(placedSide(context)), true);
    }

    /** A second panel of this item merges into the cell on a side that is not set yet. */
    @Override
    protected boolean canBeReplaced(BlockState state, BlockPlaceContext context) {
        // Only the same item merges, never into a FULL cell and never onto a side already set. A
        // cell with NORTH accepts a panel whose side is EAST, but not a second NORTH.
        return context.getItemInHand().is(asItem()) && !state.getValue(FULL)
                && !state.getValue(sideProperty(placedSide(context)));
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        if (state.getValue(FULL)) return Shapes.block();
        // With no flags set the shape stays empty, so the cell has no outline or collision.
        VoxelShape shape = Shapes.empty();
        if (state.getValue(NORTH)) shape = Shapes.or(shape, NORTH_SHAPE);
        if (state.getValue(SOUTH)) shape = Shapes.or(shape, SOUTH_SHAPE);
        if (state.getValue(WEST)) shape = Shapes.or(shape, WEST_SHAPE);
        if (state.getValue(EAST)) shape = Shapes.or(shape, EAST_SHAPE);
        if (state.getValue(POST_NE)) shape = Shapes.or(shape, NE_SHAPE);
        if (state.getValue(POST_SE)) shape = Shapes.or(shape, SE_SHAPE);
        if (state.getValue(POST_SW)) shape = Shapes.or(shape, SW_SHAPE);
        if (state.getValue(POST_NW)) shape = Shapes.or(shape, NW_SHAPE);
        return shape;
    }

    /** Sides and posts turn with the block, so a panel packed in a tent comes back turned. */
    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        BlockState turned = state;
        for (Direction side : Direction.Plane.HORIZONTAL) {
            // Reads each value from the original state while writing to the copy, so a side that
            // has already moved is never read again. CLOCKWISE_90 moves NORTH's value to EAST.
            turned = turned.setValue(sideProperty(rotation.rotate(side)), state.getValue(sideProperty(side)));
        }
        for (Direction ns : new Direction[]{Direction.NORTH, Direction.SOUTH}) {
            for (Direction ew : new Direction[]{Direction.EAST, Direction.WEST}) {
                Direction a = rotation.rotate(ns);
                Direction b = rotation.rotate(ew);
                // postProperty needs the north/south direction first, and a quarter turn moves
                // that direction onto the X axis, so the pair is swapped. Under CLOCKWISE_90, NE
                // becomes EAST and SOUTH, giving POST_SE.
                BooleanProperty post = a.getAxis() == Direction.Axis.Z ? postProperty(a, b) : postProperty(b, a);
                turned = turned.setValue(post, state.getValue(postProperty(ns, ew)));
            }
        }
        return turned;
    }

    /** One item per side set. */
    @Override
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        int sides = 0;
        // Posts and FULL are not counted. A cell with NORTH, EAST and POST_NE drops two items, and
        // one with only posts drops nothing.
        for (Direction side : Direction.Plane.HORIZONTAL) if (state.getValue(sideProperty(side))) sides++;
        return sides == 0 ? List.of() : List.of(new ItemStack(asItem(), sides));
    }
}
