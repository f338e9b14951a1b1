/*
 * Tests room add-ons and supplies helpers that PrybarTest also uses. design draws a room at an
 * Explorer's Crafting Table; pitched builds a 5x5 tent; room makes a ring-shaped room with an
 * add-on door; sneakUse, flattenWithHatch and group handle the setup. The tests attach a room to a
 * plain wall under one shared roof and refuse corners, the main door and blocked space. They also
 * build an upper floor with a ladder on a flat roof and turn a room sneak-used on a hatch trapdoor
 * into an upper floor.
 */
package com.galnetec.explorerstent.item;

import static org.junit.jupiter.api.Assertions.*;

import com.galnetec.explorerstent.Play;
import com.galnetec.explorerstent.block.PanelBlock;
import com.galnetec.explorerstent.block.TentLadderBlock;
import com.galnetec.explorerstent.block.TentRoofBlock;
import com.galnetec.explorerstent.registry.ModBlocks;
import com.galnetec.explorerstent.registry.ModItems;
import com.galnetec.explorerstent.tent.TentLayout;
import com.galnetec.explorerstent.tent.TentSavedData;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import org.junit.jupiter.api.Test;

class RoomAddOnTest {
    /**
     * Both drawings use ten rows; the first five are empty and the rest are padded five spaces,
     * which sets where the 5x5 ring falls in the grid. RING has its door D in the middle of the
     * bottom edge. UPPER has no door and a ladder add-on L at the centre.
     */
    static final String[] RING = {"", "", "", "", "", "     PPPPP", "     P   P", "     P   P", "     P   P", "     PPDPP"};
    static final String[] UPPER = {"", "", "", "", "", "     PPPPP", "     P   P", "     P L P", "     P   P", "     PPPPP"};
    /**
     * The middle of the tent's east wall, one block above the floor. A room attached here faces
     * east and opens its door at (3, 64, -9).
     */
    static final BlockPos EAST_WALL = new BlockPos(3, 65, -9);

    /** Draws {@code rows} at a table at (x, 14) and takes the result, as a player does. */
    static ItemStack design(ServerPlayer player, int x, ItemStack door, String... rows) {
        // Each design gets its own table at (x, 14). Callers use x = 0 for the tent and 10 or 14
        // for rooms.
        var menu = Play.openTable(player, x, 14);
        // door may be ItemStack.EMPTY when the drawing has no D, as for UPPER. The L key is a
        // ladder add-on made with an oak trapdoor.
        Play.draw(player, menu, Map.of('P', new ItemStack(ModBlocks.PANEL_ITEMS.get("red_wool_panel").get()),
                'D', door, 'L', LadderAddOnItem.create(id(Blocks.OAK_TRAPDOOR))), rows);
        ItemStack result = Play.takeResult(player, menu);
        // The table menu is closed before the stack is returned, so later uses happen with no
        // table menu open.
        player.closeContainer();
        return result;
    }

    /** A player by a 5x5 tent pitched with its door at (0, 64, -6) facing south: walls x -3..3, z -12..-6. */
    static ServerPlayer pitched() {
        // The player stands three blocks south of the door cell facing north. Using the tent on
        // the top face of (0, 63, -6) puts the door at (0, 64, -6).
        ServerPlayer player = Play.player(Play.flatLevel(), 0.5, -3.5, Direction.NORTH);
        ItemStack tent = design(player, 0, new ItemStack(Blocks.OAK_DOOR.asItem()), RING);
        Play.use(player, tent, new BlockPos(0, 63, -6), Direction.UP);
        return player;
    }

    static ItemStack room(ServerPlayer player, int tableX) {
        return design(player, tableX, AddOnDoorItem.create(id(Blocks.OAK_DOOR)), RING);
    }

    /**
     * Sneak is switched off again afterwards, so every caller starts and ends without sneaking.
     */
    static void sneakUse(ServerPlayer player, ItemStack stack, BlockPos pos, Direction face) {
        player.setShiftKeyDown(true);
        Play.use(player, stack, pos, face);
        player.setShiftKeyDown(false);
    }

    /** Flattens the tent's roof with the hammer and adds a hatch by its west wall at x = -2, z = -9. */
    static void flattenWithHatch(ServerPlayer player) {
        // Sneak-using the hammer on the peak at (0, 70, -9) flattens the roof. The ladder add-on
        // used on the west wall's east face then puts the hatch at x = -2.
        sneakUse(player, new ItemStack(ModItems.EXPLORERS_HAMMER.get()), new BlockPos(0, 70, -9), Direction.UP);
        Play.use(player, LadderAddOnItem.create(id(Blocks.OAK_TRAPDOOR)), new BlockPos(-3, 64, -9), Direction.EAST);
    }

    static net.minecraft.resources.Identifier id(Block block) {
        return BuiltInRegistries.BLOCK.getKey(block);
    }

    static TentSavedData.TentGroup group(ServerPlayer player) {
        // Takes the first group and assumes the test world holds exactly this one tent; it throws
        // if no tent was pitched.
        return TentSavedData.get((ServerLevel) player.level()).groups().get(0);
    }

    @Test
    void roomOnPlainWallOpensDoorwayUnderOneRoof() {
        ServerPlayer player = pitched();
        ServerLevel level = (ServerLevel) player.level();
        ItemStack room = room(player, 10);
        Play.use(player, room, EAST_WALL, Direction.EAST);
        // Attaching uses up the room stack.
        assertTrue(room.isEmpty());
        assertEquals(1, group(player).rooms().size());
        assertInstanceOf(DoorBlock.class, level.getBlockState(new BlockPos(3, 64, -9)).getBlock());
        assertInstanceOf(PanelBlock.class, level.getBlockState(new BlockPos(8, 66, -9)).getBlock());
        // The ridge runs across the joined wall: neither 5x5 roof alone reaches y = 70 there.
        assertInstanceOf(TentRoofBlock.class, level.getBlockState(new BlockPos(3, 70, -9)).getBlock());
    }

    @Test
    void roomRefusedOnCornerDoorOrBlockedSpace() {
        ServerPlayer player = pitched();
        ItemStack room = room(player, 10);
        // (3, 65, -6) is the south-east corner, not a plain wall cell, so the room is refused.
        Play.use(player, room, new BlockPos(3, 65, -6), Direction.EAST);
        assertEquals("message.explorerstent.room_on_wall", Play.lastMessage(player));
        // Clearing the messages makes the next assertion see a fresh refusal and not the previous
        // one again.
        player.overlayMessages().clear();
        sneakUse(player, room, new BlockPos(0, 64, -6), Direction.SOUTH);
        assertEquals("message.explorerstent.room_on_wall", Play.lastMessage(player));
        // A block in the space the room would fill: it is refused with no_room, the stack keeps
        // its one item, and the wall cell stays a panel.
        player.level().setBlock(new BlockPos(6, 64, -9), Blocks.COBBLESTONE.defaultBlockState(), 3);
        Play.use(player, room, EAST_WALL, Direction.EAST);
        assertEquals("message.explorerstent.no_room", Play.lastMessage(player));
        assertEquals(1, room.getCount());
        assertTrue(group(player).rooms().isEmpty());
        assertInstanceOf(PanelBlock.class, player.level().getBlockState(new BlockPos(3, 64, -9)).getBlock());
    }

    @Test
    void upperFloorOnFlatRoofBuildsLadderAndFloorAbove() {
        ServerPlayer player = pitched();
        ServerLevel level = (ServerLevel) player.level();
        ItemStack upper = design(player, 10, ItemStack.EMPTY, UPPER);
        sneakUse(player, new ItemStack(ModItems.EXPLORERS_HAMMER.get()), new BlockPos(0, 70, -9), Direction.UP);
        // The upper floor is used on the flat roof above the tent's centre row. A ladder fills y
        // 64 to 66 below it, a trapdoor sits in the roof at y 67, and the floor's walls rise to y
        // 70.
        Play.use(player, upper, new BlockPos(0, 67, -9), Direction.UP);
        assertTrue(upper.isEmpty());
        for (int y = 64; y < 67; y++) {
            assertInstanceOf(TentLadderBlock.class, level.getBlockState(new BlockPos(0, y, -9)).getBlock());
        }
        assertInstanceOf(TrapDoorBlock.class, level.getBlockState(new BlockPos(0, 67, -9)).getBlock());
        assertInstanceOf(PanelBlock.class, level.getBlockState(new BlockPos(-3, 70, -9)).getBlock());
        assertEquals(TentLayout.Mode.UPPER, group(player).rooms().get(0).mode());
    }

    @Test
    void upperFloorRefusedOffFlatRoofOrOverBlockedLadder() {
        ServerPlayer player = pitched();
        ItemStack upper = design(player, 10, ItemStack.EMPTY, UPPER);
        // The roof is still sloped here, so the upper floor is refused until the hammer flattens
        // it.
        Play.use(player, upper, new BlockPos(0, 70, -9), Direction.UP);
        assertEquals("message.explorerstent.upper_on_flat_roof", Play.lastMessage(player));
        sneakUse(player, new ItemStack(ModItems.EXPLORERS_HAMMER.get()), new BlockPos(0, 70, -9), Direction.UP);
        // A block in the ladder's column at y 65 blocks the ladder. The stack is kept and no room
        // is recorded.
        player.level().setBlock(new BlockPos(0, 65, -9), Blocks.COBBLESTONE.defaultBlockState(), 3);
        Play.use(player, upper, new BlockPos(0, 67, -9), Direction.UP);
        assertEquals("message.explorerstent.upper_ladder_blocked", Play.lastMessage(player));
        assertEquals(1, upper.getCount());
        assertTrue(group(player).rooms().isEmpty());
    }

    @Test
    void roomSneakUsedOnHatchTrapdoorBecomesUpperFloor() {
        ServerPlayer player = pitched();
        flattenWithHatch(player);
        assertInstanceOf(TrapDoorBlock.class, player.level().getBlockState(new BlockPos(-2, 67, -9)).getBlock());
        // A plain RING room sneak-used on the hatch trapdoor becomes an UPPER room. Its door cell
        // is one block above the trapdoor, at (-2, 68, -9), and its walls are built around that
        // cell.
        sneakUse(player, room(player, 10), new BlockPos(-2, 67, -9), Direction.UP);
        var room = group(player).rooms().get(0);
        assertEquals(TentLayout.Mode.UPPER, room.mode());
        assertEquals(new BlockPos(-2, 68, -9), room.layout().doorCell());
        assertInstanceOf(PanelBlock.class, player.level().getBlockState(new BlockPos(-5, 69, -11)).getBlock());
    }
}
