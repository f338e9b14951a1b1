/*
 * Checks panels placed in a level. A placed panel records which sides of its cell it covers. A
 * second matching panel aimed at the same cell adds a side instead of taking a new cell, and
 * breaking the merged cell yields one stack with one item per side. Block panels keep their source
 * block in a block entity, which must come back from a full save, from the client update tag and
 * from pick-block. Wool and wood panels have no block entity and merge only with their own block.
 * Shapes are compared as box sets, including after rotation and in the FULL state.
 */
package com.galnetec.explorerstent.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.explorerstent.Play;
import com.galnetec.explorerstent.blockentity.BlockPanelBlockEntity;
import com.galnetec.explorerstent.item.BlockPanelItem;
import com.galnetec.explorerstent.registry.ModBlocks;

import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.phys.shapes.Shapes;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PanelBlockTest {
    /**
     * WALL holds the stone the panels lean on; CELL, one block east, is where every panel lands,
     * because the clicked east face of WALL always opens into CELL.
     */
    private static final BlockPos WALL = new BlockPos(0, Play.GROUND + 1, 0);
    private static final BlockPos CELL = WALL.relative(Direction.EAST);

    @BeforeAll
    static void load() {
        Play.load();
    }

    /**
     * Places two of {@code panel} against the east face of a wall, tries {@code other} into that cell, then the
     * second {@code panel}; {@code merged} looks at the level before the cell is broken. Returns the one drop, of two.
     */
    private static ItemStack placeMergeBreak(ItemStack panel, ItemStack other, Consumer<ServerLevel> merged) {
        ServerLevel level = Play.flatLevel();
        level.setBlock(WALL, Blocks.STONE.defaultBlockState(), 3);
        ServerPlayer player = Play.player(level, 4.5, 0.5, Direction.WEST);
        Play.use(player, panel, WALL, Direction.EAST);
        // The expected first state is the stack's own block with only WEST set, the side touching
        // the wall, so the helper works for every panel kind.
        BlockState west = ((BlockItem) panel.getItem()).getBlock().defaultBlockState().setValue(PanelBlock.WEST, true);
        assertEquals(west, level.getBlockState(CELL));
        Block otherBlock = ((BlockItem) other.getItem()).getBlock();
        // Clicking CELL's east face with a panel that must not merge sends it on to the next cell
        // east and leaves CELL unchanged, as the two asserts after this confirm.
        Play.use(player, other, CELL, Direction.EAST);
        assertEquals(west, level.getBlockState(CELL));
        assertTrue(level.getBlockState(CELL.relative(Direction.EAST)).is(otherBlock));
        // The second use of the original stack targets the same face but merges, adding EAST; with
        // a starting count of 2, the stack is then empty.
        Play.use(player, panel, CELL, Direction.EAST);
        assertEquals(west.setValue(PanelBlock.EAST, true), level.getBlockState(CELL));
        assertTrue(panel.isEmpty());
        // The callback runs while the merged block and any block entity still exist, before
        // breaking removes them.
        merged.accept(level);
        Play.breakBlock(player, CELL);
        assertTrue(level.getBlockState(CELL).isAir());
        // Only item entities count; the other panel, standing one cell further east, is never
        // broken and drops nothing.
        List<ItemStack> drops = level.entities().stream().filter(ItemEntity.class::isInstance).map(e -> ((ItemEntity) e).getItem()).toList();
        // A merged two-sided cell must give exactly one stack of count 2, not two stacks of one.
        assertEquals(List.of(2), drops.stream().map(ItemStack::getCount).toList());
        return drops.get(0);
    }

    @Test
    void cobblestonePanelStandsAgainstTheWallKeepsItsSourceMergesAndDropsOnePerSide() {
        // Two cobblestone block panels against one stone block panel: the same item with a
        // different source must not merge.
        ItemStack drop = placeMergeBreak(BlockPanelItem.create(Blocks.COBBLESTONE, 2), BlockPanelItem.create(Blocks.STONE, 1), level -> {
            BlockState state = level.getBlockState(CELL);
            BlockPanelBlockEntity panel = (BlockPanelBlockEntity) level.getBlockEntity(CELL);
            // Both the full save and the update tag sent to clients are loaded into a fresh block
            // entity, and each must give back the cobblestone source.
            for (CompoundTag tag : List.of(panel.saveWithFullMetadata(level.registryAccess()), panel.getUpdateTag(level.registryAccess()))) {
                BlockPanelBlockEntity loaded = new BlockPanelBlockEntity(CELL, state);
                loaded.loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(), tag));
                assertEquals(Blocks.COBBLESTONE, loaded.source().getBlock());
            }
            // Pick-block on the two-sided cell gives a single panel with the same source, not one
            // per side.
            ItemStack picked = state.getCloneItemStack(level, CELL, true);
            assertEquals(Blocks.COBBLESTONE, BlockPanelItem.source(picked).getBlock());
            assertEquals(1, picked.getCount());
        });
        assertEquals(Blocks.COBBLESTONE, BlockPanelItem.source(drop).getBlock());
    }

    @Test
    void woolAndWoodPanelsMergeOnlyWithTheirOwnKindAndDropOnePerSide() {
        Block red = ModBlocks.PANELS.get("red_wool_panel").get();
        Block oak = ModBlocks.PANELS.get(ModBlocks.woodPanelName(WindowWood.OAK)).get();
        // Each pair is the placed kind, then the other kind: red wool against plain wool, then oak
        // wood against red wool; neither other kind may merge.
        for (Block[] pair : new Block[][] {{red, ModBlocks.PANELS.get("wool_panel").get()}, {oak, red}}) {
            // These panels keep no block entity, so the callback only asserts there is none.
            ItemStack drop = placeMergeBreak(new ItemStack(pair[0], 2), new ItemStack(pair[1]), level -> assertNull(level.getBlockEntity(CELL)));
            assertTrue(drop.is(pair[0].asItem()));
        }
    }

    @Test
    void onTheGroundAPanelTakesTheFacedSideAndInAPanelsCellTheSideAgainstTheClickedWall() {
        ServerLevel level = Play.flatLevel();
        level.setBlock(WALL, Blocks.STONE.defaultBlockState(), 3);
        // The player faces east here, so a panel with no wall to lean on takes the EAST side of
        // its cell.
        ServerPlayer player = Play.player(level, 4.5, 0.5, Direction.EAST);
        Block red = ModBlocks.PANELS.get("red_wool_panel").get();
        // Clicking the top face of the ground under CELL puts the panel in CELL, and its side
        // comes from the player's facing.
        Play.use(player, new ItemStack(red), CELL.below(), Direction.UP);
        BlockState east = red.defaultBlockState().setValue(PanelBlock.EAST, true);
        assertEquals(east, level.getBlockState(CELL));
        // The wall's east face opens into the same CELL, so this panel merges and takes WEST, the
        // side against the clicked wall, not the faced side.
        Play.use(player, new ItemStack(red), WALL, Direction.EAST);
        assertEquals(east.setValue(PanelBlock.WEST, true), level.getBlockState(CELL));
    }

    @Test
    void shapeFollowsSidesPostsAndFullAndTurnsWithTheBlock() {
        ServerLevel level = Play.flatLevel();
        // NORTH gives a 2-pixel slab along z 0..2, and POST_SE a 2x2 post in the south-east corner
        // at x and z 14..16.
        BlockState wall = ModBlocks.PANELS.get("wool_panel").get().defaultBlockState()
                .setValue(PanelBlock.NORTH, true).setValue(PanelBlock.POST_SE, true);
        level.setBlock(CELL, wall, 3);
        // Comparing sets of boxes makes the check independent of the order the boxes come in.
        assertEquals(Set.copyOf(Shapes.or(Block.box(0, 0, 0, 16, 16, 2), Block.box(14, 0, 14, 16, 16, 16)).toAabbs()),
                Set.copyOf(level.getBlockState(CELL).getShape(level, CELL).toAabbs()));
        // A quarter turn clockwise maps north to east and the south-east post to south-west, and
        // leaves every other property as it was.
        BlockState turned = wall.rotate(Rotation.CLOCKWISE_90);
        assertEquals(wall.setValue(PanelBlock.NORTH, false).setValue(PanelBlock.POST_SE, false)
                .setValue(PanelBlock.EAST, true).setValue(PanelBlock.POST_SW, true), turned);
        // FULL overrides the sides and posts and gives a full cube.
        assertTrue(Block.isShapeFullBlock(wall.setValue(PanelBlock.FULL, true).getShape(level, CELL)));
    }
}
