/*
 * Tests the three add-on items on a live tent. A tent is designed and pitched fresh before every
 * test. Each nested class then crafts its item by running the registered recipe on a 3x3 grid,
 * uses it on chosen cells of the tent, and checks both the blocks in the level and what
 * TentSavedData records for the group. The refused helper covers failures: a refused use must show
 * a given message and keep the stack. The fixed positions are cells of that one tent, so they must
 * change if the drawn pattern or the pitch point changes.
 */
package com.galnetec.explorerstent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.explorerstent.block.TentWindowBlock;
import com.galnetec.explorerstent.block.WindowGlass;
import com.galnetec.explorerstent.block.WindowWood;
import com.galnetec.explorerstent.item.AddOnDoorItem;
import com.galnetec.explorerstent.item.LadderAddOnItem;
import com.galnetec.explorerstent.item.WindowFrameItem;
import com.galnetec.explorerstent.registry.ModBlocks;
import com.galnetec.explorerstent.registry.ModItems;
import com.galnetec.explorerstent.tent.TentSavedData;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Half;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

/** Jobs 16-18: the add-on door, the window frame and the ladder add-on, crafted and used on a pitched tent. */
class AddOnItemsTest {
    /**
     * Shorthand for an empty grid cell in the craft calls.
     */
    private static final ItemStack E = ItemStack.EMPTY;
    /** West wall (plain), the inner corner of the L, the north-west post, the main door, a stone block off the tent. */
    private static final BlockPos WEST_WALL = new BlockPos(-3, 65, -9), CORNER = new BlockPos(3, 65, -10),
            POST = new BlockPos(-3, 65, -12), DOOR = new BlockPos(0, 65, -6), OFF_TENT = new BlockPos(20, 63, 20);

    /**
     * Reset by pitchTent before every test, so no two tests share a level or a tent.
     */
    ServerLevel level;
    ServerPlayer player;
    TentSavedData.TentGroup tent;

    /** Designs an L-shaped wool tent in the table's menu and pitches it with its door at (0, 64, -6) facing south. */
    @BeforeEach
    void pitchTent() {
        level = Play.flatLevel();
        player = Play.player(level, 0.5, 3.5, Direction.NORTH);
        var menu = Play.openTable(player, 10, 10);
        // Draws the pattern row by row: P is a wool panel, D the oak door, and dots stay empty.
        // Two rows of 5 and three of 9 make the L, and the door is the third cell of the last row.
        Play.draw(player, menu, Map.of('P', new ItemStack(ModBlocks.PANEL_ITEMS.get("red_wool_panel").get()),
                'D', new ItemStack(Blocks.OAK_DOOR.asItem())),
                "PPPPP", "P...P", "P...PPPPP", "P.......P", "PPDPPPPPP");
        ItemStack tentItem = Play.takeResult(player, menu);
        player.closeContainer();
        // Moves the player north so the stone at (0, 63, -6) lies ahead for the pitch.
        player.setPos(0.5, 64, -3.5);
        Play.use(player, tentItem, new BlockPos(0, 63, -6), Direction.UP);
        // The only group in the saved data is this tent, and the tests read its records through
        // this reference.
        tent = TentSavedData.get(level).groups().get(0);
    }

    static ItemStack item(String id) {
        // Looks an item up by id, for example minecraft:spruce_door.
        return new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(id)));
    }

    /** Crafts a 3x3 grid (row by row) with the recipe read through the serializer registered as {@code explorerstent:type}. */
    ItemStack craft(String type, ItemStack... grid) {
        // Parses the recipe from an empty compound through the serializer's codec, so no recipe
        // file is needed. getOrThrow fails the test if parsing fails.
        var recipe = (CraftingRecipe) BuiltInRegistries.RECIPE_SERIALIZER.getValue(Identifier.fromNamespaceAndPath("explorerstent", type))
                .codec().codec().parse(NbtOps.INSTANCE, new CompoundTag()).getOrThrow();
        CraftingInput input = CraftingInput.of(3, 3, Arrays.asList(grid));
        // A grid the recipe rejects gives E, so refused grids show up as isEmpty.
        return recipe.matches(input, level) ? recipe.assemble(input) : E;
    }

    /** Uses {@code stack} on {@code pos} and checks it is refused with {@code key}, which reads as English, keeping the stack. */
    void refused(ItemStack stack, BlockPos pos, Direction face, String key) {
        Play.use(player, stack, pos, face);
        assertEquals("message.explorerstent." + key, Play.lastMessage(player));
        // Fails if the key has no translation, because the displayed text would then be the key
        // itself.
        assertNotEquals("message.explorerstent." + key, player.overlayMessages().get(player.overlayMessages().size() - 1).getString());
        // Every stack passed here holds one item, so a count of 1 means the refused use consumed
        // nothing.
        assertEquals(1, stack.getCount());
    }

    @Nested
    class AddOnDoor {
        @Test
        void craftedDoorOpensAnExtraDoorInAPlainWall() {
            // Puts the door in the first cell and the hammer in the last, showing that position in
            // the grid does not matter.
            ItemStack door = craft("add_on_door", item("minecraft:spruce_door"), E, E, E, E, E, E, E, new ItemStack(ModItems.EXPLORERS_HAMMER.get()));
            assertEquals(Identifier.parse("minecraft:spruce_door"), AddOnDoorItem.door(door));
            // WEST_WALL is the upper of two wall cells; a door clicked onto its west face fills
            // that cell and the one below.
            Play.use(player, door, WEST_WALL, Direction.WEST);
            assertTrue(door.isEmpty());
            // Extra doors are keyed by their lower half, one block under the clicked cell, and
            // record the door id and the side they face.
            BlockPos lower = WEST_WALL.below();
            assertEquals(new TentSavedData.ExtraDoor(Identifier.parse("minecraft:spruce_door"), Direction.WEST), tent.doors().get(lower));
            for (BlockPos half : List.of(lower, WEST_WALL)) {
                BlockState state = level.getBlockState(half);
                assertEquals(Blocks.SPRUCE_DOOR, state.getBlock());
                assertEquals(Direction.WEST, state.getValue(DoorBlock.FACING));
                // Comparing by identity works because half is always one of the two list elements.
                assertEquals(half == lower ? DoubleBlockHalf.LOWER : DoubleBlockHalf.UPPER, state.getValue(DoorBlock.HALF));
            }
        }

        @Test
        void recipeAndWallRulesRefuse() {
            ItemStack hammer = new ItemStack(ModItems.EXPLORERS_HAMMER.get()), door = item("minecraft:spruce_door");
            // With no hammer, the door alone crafts nothing.
            assertTrue(craft("add_on_door", door, E, E, E, E, E, E, E, E).isEmpty());
            // With two doors, the second breaks the match even though a hammer is present.
            assertTrue(craft("add_on_door", door, door, E, E, hammer, E, E, E, E).isEmpty());
            // A stray stick rejects the grid.
            assertTrue(craft("add_on_door", door, item("minecraft:stick"), E, E, hammer, E, E, E, E).isEmpty());
            ItemStack addOn = AddOnDoorItem.create(Identifier.parse("minecraft:spruce_door"));
            // Sneaking stays on for all the refused uses that follow.
            player.setShiftKeyDown(true);
            // The L's inner corner, a corner post and the main door are all refused for lack of
            // room; the stone off the tent fails the wall check instead.
            for (BlockPos pos : List.of(CORNER, POST, DOOR)) refused(addOn, pos, Direction.UP, "door_no_space");
            refused(addOn, OFF_TENT, Direction.UP, "door_on_wall");
            // No refused use may leave an extra door record behind.
            assertTrue(tent.doors().isEmpty());
        }
    }

    @Nested
    class WindowFrame {
        @Test
        void craftedFramesSetJoinedWindowsInAPlainWall() {
            ItemStack p = item("minecraft:birch_planks");
            // Eight birch planks surround one red pane in the centre.
            ItemStack frame = craft("window_frame", p, p, p, p, item("minecraft:red_stained_glass_pane"), p, p, p, p);
            assertEquals(new WindowFrameItem.Window(Identifier.parse("minecraft:birch_planks"), Identifier.parse("minecraft:red_stained_glass_pane")),
                    WindowFrameItem.window(frame));
            // Two frames, one for each neighbouring wall cell.
            frame.setCount(2);
            // The cell south of WEST_WALL on the same wall, so the two windows share an edge.
            BlockPos south = WEST_WALL.relative(Direction.SOUTH);
            Play.use(player, frame, WEST_WALL, Direction.WEST);
            Play.use(player, frame, south, Direction.WEST);
            assertTrue(frame.isEmpty());
            for (BlockPos pos : List.of(WEST_WALL, south)) {
                BlockState window = level.getBlockState(pos);
                assertEquals(ModBlocks.TENT_WINDOW.get(), window.getBlock());
                // The pane sits against the wall's face toward the inside, as the wall's panel does.
                assertEquals(Direction.EAST, window.getValue(TentWindowBlock.SIDE));
                assertEquals(WindowWood.BIRCH, window.getValue(TentWindowBlock.WOOD));
                assertEquals(WindowGlass.RED, window.getValue(TentWindowBlock.GLASS));
                // Windows are recorded on the group's main part, keyed by their own position.
                assertTrue(tent.main().windows().containsKey(pos));
            }
            // Clockwise from east is south: the edge the two windows share loses its frame, the outer ones keep theirs.
            assertEquals(List.of(false, true), List.of(level.getBlockState(WEST_WALL).getValue(TentWindowBlock.FRAME_CLOCKWISE),
                    level.getBlockState(WEST_WALL).getValue(TentWindowBlock.FRAME_COUNTERCLOCKWISE)));
            assertEquals(List.of(true, false), List.of(level.getBlockState(south).getValue(TentWindowBlock.FRAME_CLOCKWISE),
                    level.getBlockState(south).getValue(TentWindowBlock.FRAME_COUNTERCLOCKWISE)));
        }

        @Test
        void recipeAndWallRulesRefuse() {
            ItemStack p = item("minecraft:birch_planks"), pane = item("minecraft:red_stained_glass_pane");
            // One spruce plank among the birch spoils the ring.
            assertTrue(craft("window_frame", p, p, p, p, pane, p, p, p, item("minecraft:spruce_planks")).isEmpty());
            // A full glass block in the middle is not a pane.
            assertTrue(craft("window_frame", p, p, p, p, item("minecraft:glass"), p, p, p, p).isEmpty());
            ItemStack frame = WindowFrameItem.create(Identifier.parse("minecraft:birch_planks"), Identifier.parse("minecraft:red_stained_glass_pane"));
            frame.setCount(2);
            // One window goes in first, so WEST_WALL is already taken when the refused uses below
            // try it again.
            Play.use(player, frame, WEST_WALL, Direction.WEST);
            player.setShiftKeyDown(true);
            // A cell that already has a window, the main door and the inner corner all give
            // window_no_space.
            for (BlockPos pos : List.of(WEST_WALL, DOOR, CORNER)) refused(frame, pos, Direction.UP, "window_no_space");
            refused(frame, OFF_TENT, Direction.UP, "window_on_wall");
            // Only the first, accepted window is recorded.
            assertEquals(1, tent.main().windows().size());
        }
    }

    @Nested
    class LadderAddOn {
        /** The north wall from inside, above the ladder's foot at (0, 64, -11). */
        final BlockPos northWall = new BlockPos(0, 65, -12);

        /**
         * Sneak-using the hammer on the roof at (0, 68, -7) flattens it. Sneaking is switched off
         * again so later ladder uses are plain clicks.
         */
        void flattenRoof() {
            player.setShiftKeyDown(true);
            Play.use(player, new ItemStack(ModItems.EXPLORERS_HAMMER.get()), new BlockPos(0, 68, -7), Direction.UP);
            player.setShiftKeyDown(false);
            assertTrue(tent.main().flat());
        }

        @Test
        void craftedLadderBuildsAHatchInAFlatRoof() {
            // A trapdoor in the top middle cell with a ladder under it twice, all in the centre
            // column.
            ItemStack ladder = craft("ladder_add_on", E, item("minecraft:spruce_trapdoor"), E, E, item("minecraft:ladder"), E, E, item("minecraft:ladder"), E);
            assertEquals(Identifier.parse("minecraft:spruce_trapdoor"), LadderAddOnItem.trapdoor(ladder));
            flattenRoof();
            // Clicks the north wall's inside face, which faces south, so the ladder faces south
            // and stands in the cell in front of the wall.
            Play.use(player, ladder, northWall, Direction.SOUTH);
            assertTrue(ladder.isEmpty());
            // One block south of the wall cell and one block lower, so the ladder column starts on
            // the floor.
            BlockPos foot = new BlockPos(0, 64, -11);
            assertEquals(new TentSavedData.Hatch(Identifier.parse("minecraft:spruce_trapdoor"), Direction.SOUTH), tent.hatches().get(foot));
            // Three ladder blocks fill y 64 to 66, and the trapdoor at y 67, top half, closes the
            // roof above them.
            for (int dy = 0; dy < 3; dy++) {
                assertEquals(ModBlocks.TENT_LADDER.get().defaultBlockState().setValue(LadderBlock.FACING, Direction.SOUTH), level.getBlockState(foot.above(dy)));
            }
            BlockState hatch = level.getBlockState(foot.above(3));
            assertEquals(Blocks.SPRUCE_TRAPDOOR, hatch.getBlock());
            assertEquals(Half.TOP, hatch.getValue(TrapDoorBlock.HALF));
        }

        @Test
        void recipeAndPlacementRulesRefuse() {
            ItemStack ladder = LadderAddOnItem.create(Identifier.parse("minecraft:spruce_trapdoor"));
            ItemStack trapdoor = item("minecraft:spruce_trapdoor"), rung = item("minecraft:ladder");
            // Trapdoor below the ladders: the order within the column matters.
            assertTrue(craft("ladder_add_on", rung, E, E, rung, E, E, trapdoor, E, E).isEmpty());
            // A single ladder is not enough.
            assertTrue(craft("ladder_add_on", trapdoor, E, E, rung, E, E, E, E, E).isEmpty());
            // Before the roof is flat, the ladder is refused even on the correct face.
            refused(ladder, northWall, Direction.SOUTH, "ladder_needs_flat");
            flattenRoof();
            // The floor's top face, the wall's outer north face and a block off the tent all count
            // as not being on a wall.
            refused(ladder, new BlockPos(0, 63, -9), Direction.UP, "ladder_on_wall");
            refused(ladder, northWall, Direction.NORTH, "ladder_on_wall");
            refused(ladder, OFF_TENT, Direction.NORTH, "ladder_on_wall");
            // Stone at (0, 66, -11), the third cell of the ladder column, leaves no room for the
            // ladder.
            level.setBlock(new BlockPos(0, 66, -11), Blocks.STONE.defaultBlockState(), 2);
            refused(ladder, northWall, Direction.SOUTH, "ladder_no_space");
            assertTrue(tent.hatches().isEmpty());
        }
    }
}
