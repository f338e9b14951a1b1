/*
 * Tests the prybar on tents built by RoomAddOnTest's helpers, which are imported statically.
 * Sneak-use packs a room, together with the blocks inside it, into a room add-on that restores
 * both when attached again. It also turns a window frame, an add-on door or a hatch back into the
 * item that made it, and packs an upper floor along with its hatch. Plain use leaves a window
 * alone. The prybar refuses the main door, a room that another room is attached to, and a room
 * whose roof is blocked. found and at read the results back from the inventory and the world.
 */
package com.galnetec.explorerstent.item;

import static com.galnetec.explorerstent.item.RoomAddOnTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.galnetec.explorerstent.Play;
import com.galnetec.explorerstent.block.PanelBlock;
import com.galnetec.explorerstent.block.TentWindowBlock;
import com.galnetec.explorerstent.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import org.junit.jupiter.api.Test;

class PrybarTest {
    /**
     * The door cell that a room attached at EAST_WALL opens in the tent's east wall. A door stands
     * here while the room exists, and a panel after it is packed.
     */
    static final BlockPos ROOM_DOOR = new BlockPos(3, 64, -9);

    static ItemStack prybar() {
        return new ItemStack(ModItems.EXPLORERS_PRYBAR.get());
    }

    /** The first stack of {@code item} in the player's inventory, or empty. */
    static ItemStack found(ServerPlayer player, Item item) {
        // Slots 0 to 35 are the hotbar and main inventory, so armour and offhand stacks are never
        // found.
        for (int slot = 0; slot < 36; slot++) {
            if (player.getInventory().getItem(slot).is(item)) return player.getInventory().getItem(slot);
        }
        return ItemStack.EMPTY;
    }

    static Block at(ServerPlayer player, BlockPos pos) {
        return player.level().getBlockState(pos).getBlock();
    }

    @Test
    void prybarPacksRoomWithContentsThatComeBackOnAttach() {
        ServerPlayer player = pitched();
        Play.use(player, room(player, 10), EAST_WALL, Direction.EAST);
        // A block inside the room's space. It must vanish with the pack and come back when the
        // packed stack is attached again.
        player.level().setBlock(new BlockPos(6, 64, -10), Blocks.COBBLESTONE.defaultBlockState(), 3);
        sneakUse(player, prybar(), ROOM_DOOR, Direction.EAST);
        assertEquals("message.explorerstent.room_packed", Play.lastMessage(player));
        assertTrue(group(player).rooms().isEmpty());
        assertInstanceOf(PanelBlock.class, at(player, ROOM_DOOR));
        assertTrue(player.level().getBlockState(new BlockPos(6, 64, -10)).isAir());
        ItemStack packed = found(player, ModItems.ROOM_ADD_ON.get());
        // The packed stack is attached to the same wall, which restores the room and its
        // cobblestone.
        Play.use(player, packed, EAST_WALL, Direction.EAST);
        assertEquals(1, group(player).rooms().size());
        assertEquals(Blocks.COBBLESTONE, at(player, new BlockPos(6, 64, -10)));
    }

    @Test
    void prybarGivesBackWindowFrameAndAddOnDoor() {
        ServerPlayer player = pitched();
        BlockPos window = new BlockPos(-3, 65, -9);
        BlockPos door = new BlockPos(-3, 64, -10);
        Play.use(player, WindowFrameItem.create(id(Blocks.OAK_PLANKS), id(Blocks.GLASS_PANE)), window, Direction.WEST);
        Play.use(player, AddOnDoorItem.create(id(Blocks.OAK_DOOR)), door, Direction.WEST);
        assertInstanceOf(TentWindowBlock.class, at(player, window));
        assertInstanceOf(DoorBlock.class, at(player, door));
        // Without sneaking, the prybar leaves the window in place.
        Play.use(player, prybar(), window, Direction.WEST);
        assertInstanceOf(TentWindowBlock.class, at(player, window));
        sneakUse(player, prybar(), window, Direction.WEST);
        // Clicking the door's upper half is enough: both halves turn back to panels, as the next
        // assertions check.
        sneakUse(player, prybar(), door.above(), Direction.WEST);
        assertInstanceOf(PanelBlock.class, at(player, window));
        assertInstanceOf(PanelBlock.class, at(player, door));
        assertInstanceOf(PanelBlock.class, at(player, door.above()));
        // The returned items keep what they were made of: the window frame's wood and the add-on
        // door's door.
        assertEquals(id(Blocks.OAK_PLANKS), WindowFrameItem.window(found(player, ModItems.WINDOW_FRAME.get())).wood());
        assertEquals(id(Blocks.OAK_DOOR), AddOnDoorItem.door(found(player, ModItems.ADD_ON_DOOR.get())));
    }

    @Test
    void prybarOnHatchGivesBackLadderOrPacksTheUpperFloor() {
        ServerPlayer player = pitched();
        flattenWithHatch(player);
        // Prying the hatch's ladder at (-2, 65, -9) removes the hatch, clears the ladder and
        // returns a ladder add-on that carries the oak trapdoor.
        sneakUse(player, prybar(), new BlockPos(-2, 65, -9), Direction.WEST);
        assertTrue(group(player).hatches().isEmpty());
        assertTrue(player.level().getBlockState(new BlockPos(-2, 65, -9)).isAir());
        assertEquals(id(Blocks.OAK_TRAPDOOR), LadderAddOnItem.trapdoor(found(player, ModItems.LADDER_ADD_ON.get())));
        ItemStack upper = design(player, 10, ItemStack.EMPTY, UPPER);
        Play.use(player, upper, new BlockPos(0, 67, -9), Direction.UP);
        // Prying an upper floor at its trapdoor packs the whole floor. Its hatch goes with it, and
        // one of its wall cells high above the tent becomes air.
        sneakUse(player, prybar(), new BlockPos(0, 67, -9), Direction.UP);
        assertEquals("message.explorerstent.room_packed", Play.lastMessage(player));
        assertTrue(group(player).rooms().isEmpty() && group(player).hatches().isEmpty());
        assertTrue(player.level().getBlockState(new BlockPos(-3, 70, -9)).isAir());
        assertTrue(RoomAddOnItem.design(found(player, ModItems.ROOM_ADD_ON.get())).isUpper());
    }

    @Test
    void prybarRefusesMainDoorDependedRoomAndBlockedRoof() {
        ServerPlayer player = pitched();
        // The upper half of the main door, whose lower half stands at (0, 64, -6), cannot be
        // pried.
        sneakUse(player, prybar(), new BlockPos(0, 65, -6), Direction.SOUTH);
        assertEquals("message.explorerstent.break_main_door", Play.lastMessage(player));
        assertInstanceOf(DoorBlock.class, at(player, new BlockPos(0, 64, -6)));
        Play.use(player, room(player, 10), EAST_WALL, Direction.EAST);
        // A block on the joined roof above the room stops it from being packed.
        player.level().setBlock(new BlockPos(2, 68, -9), Blocks.COBBLESTONE.defaultBlockState(), 3);
        sneakUse(player, prybar(), ROOM_DOOR, Direction.EAST);
        assertEquals("message.explorerstent.roof_blocked", Play.lastMessage(player));
        // A second room is attached to the first room's north wall, so the first room now has a
        // room beyond it and is refused with remove_outer_rooms. Both rooms and the door stay.
        Play.use(player, room(player, 14), new BlockPos(6, 65, -12), Direction.NORTH);
        assertEquals(2, group(player).rooms().size());
        sneakUse(player, prybar(), ROOM_DOOR, Direction.EAST);
        assertEquals("message.explorerstent.remove_outer_rooms", Play.lastMessage(player));
        assertEquals(2, group(player).rooms().size());
        assertInstanceOf(DoorBlock.class, at(player, ROOM_DOOR));
    }
}
