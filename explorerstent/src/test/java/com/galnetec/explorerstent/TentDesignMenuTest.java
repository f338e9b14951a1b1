/*
 * Exercises the tent design menu through real clicks. It covers which drawings give a tent or a
 * room add-on, that each grid error can be reached, that cells accept one design piece each, that
 * shift-clicks and closing return pieces, that a fresh tent or room can be laid out again, and
 * that a packed tent with contents is refused. The player and menu fields are set by open. result
 * and error build on open and Play.draw, so each call starts a fresh level, player and table. In
 * the drawings, P is a red wool panel, D an oak door, A an add-on door, L a ladder add-on and F
 * oak planks floor; '.' leaves a cell empty.
 */
package com.galnetec.explorerstent;

import static org.junit.jupiter.api.Assertions.*;

import com.galnetec.explorerstent.item.AddOnDoorItem;
import com.galnetec.explorerstent.item.LadderAddOnItem;
import com.galnetec.explorerstent.item.RoomAddOnItem;
import com.galnetec.explorerstent.item.TentItem;
import com.galnetec.explorerstent.menu.TentDesignMenu;
import com.galnetec.explorerstent.registry.ModBlocks;
import com.galnetec.explorerstent.registry.ModItems;
import com.galnetec.explorerstent.tent.TentDesign;
import com.galnetec.explorerstent.tent.TentSavedData;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class TentDesignMenuTest {
    /**
     * A 5x5 ring: 15 panels, with the oak door in the middle of the bottom row.
     */
    private static final String[] RING = {"PPPPP", "P...P", "P...P", "P...P", "PPDPP"};
    private ServerPlayer player;
    private TentDesignMenu menu;

    private TentDesignMenu open() {
        player = Play.player(Play.flatLevel(), 0.5, 3.5, Direction.NORTH);
        return menu = Play.openTable(player, 0, 0);
    }

    private static Map<Character, ItemStack> pieces() {
        return Map.of('P', new ItemStack(ModBlocks.PANEL_ITEMS.get("red_wool_panel").get()),
                'D', new ItemStack(Blocks.OAK_DOOR.asItem()),
                'A', AddOnDoorItem.create(BuiltInRegistries.BLOCK.getKey(Blocks.OAK_DOOR)),
                'L', LadderAddOnItem.create(BuiltInRegistries.BLOCK.getKey(Blocks.OAK_TRAPDOOR)),
                'F', new ItemStack(Blocks.OAK_PLANKS.asItem()));
    }

    private ItemStack result(String... rows) {
        open();
        Play.draw(player, menu, pieces(), rows);
        return menu.getSlot(TentDesignMenu.RESULT_SLOT).getItem();
    }

    private String error(String... rows) {
        result(rows);
        // The design is rebuilt from the grid contents and its error read as a translation key;
        // the cast assumes the error is a MutableComponent.
        return ((MutableComponent) TentDesign.fromGrid(menu.gridItems()).error()).key();
    }

    private int count(Item item) {
        int count = 0;
        // Slots 0 to 35 are the player's main inventory and hotbar.
        for (int slot = 0; slot < 36; slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            if (stack.is(item)) count += stack.getCount();
        }
        return count;
    }

    private boolean gridEmpty() {
        return menu.gridItems().stream().allMatch(ItemStack::isEmpty);
    }

    @Test
    void ringWithDoorGivesTentTakenClearingTheGrid() {
        assertInstanceOf(TentItem.class, result(RING).getItem());
        // Taking the result must also consume the grid and empty the result slot.
        assertTrue(Play.takeResult(player, menu).is(ModItems.TENT.get()));
        assertTrue(gridEmpty());
        assertTrue(menu.getSlot(TentDesignMenu.RESULT_SLOT).getItem().isEmpty());

        // An add-on door in the ring instead of a plain door gives a room add-on that is not
        // upper.
        ItemStack room = result("PPPPP", "P...P", "P...P", "P...P", "PPAPP");
        assertInstanceOf(RoomAddOnItem.class, room.getItem());
        assertFalse(TentDesign.editable(room).isUpper());
        // A ladder in the centre with no door gives the upper kind.
        ItemStack upper = result("PPPPP", "P...P", "P.L.P", "P...P", "PPPPP");
        assertInstanceOf(RoomAddOnItem.class, upper.getItem());
        assertTrue(TentDesign.editable(upper).isUpper());
    }

    @Test
    void eachGridErrorIsReached() {
        // A door alone has no panels, and a closed ring with no door lacks a door.
        assertEquals("gui.explorerstent.tent.needs_panels", error("D"));
        assertEquals("gui.explorerstent.tent.needs_door", error("PPP", "P.P", "PPP"));
        // Two doors on the ring give one_door.
        assertEquals("gui.explorerstent.tent.one_door", error("PDP", "P.P", "PDP"));
        // Floor planks at row 6, below the ring, lie outside the tent.
        assertEquals("gui.explorerstent.tent.floor_outside", error("PPPPP", "P...P", "P...P", "P...P", "PPDPP", "", "F"));
        // A door in the centre of a 3x3 ring sits inside it, not on the edge.
        assertEquals("gui.explorerstent.tent.door_outside", error("PPP", "PDP", "PPP"));
        // A panel at row 5, column 3, just below the door row, gives door_blocked.
        assertEquals("gui.explorerstent.tent.door_blocked", error("PPPPP", "P...P", "P...P", "P...P", "PPDPP", "...P"));
        // A separate panel at row 7 leaves the design in two pieces.
        assertEquals("gui.explorerstent.tent.one_piece", error("PPPPP", "P...P", "P...P", "P...P", "PPDPP", "", "", "P"));
        // A ladder combined with a ground door gives upper.no_door; two ladders give
        // upper.one_ladder; a ladder below a closed ring gives upper.ladder_inside.
        assertEquals("gui.explorerstent.upper.no_door", error("PPPPP", "P...P", "P.L.P", "P...P", "PPDPP"));
        assertEquals("gui.explorerstent.upper.one_ladder", error("PPPPP", "P...P", "PLL.P", "P...P", "PPPPP"));
        assertEquals("gui.explorerstent.upper.ladder_inside", error("PPPPP", "P...P", "P...P", "P...P", "PPPPP", "L"));
        // After the last failing drawing, the result slot must stay empty.
        assertTrue(menu.getSlot(TentDesignMenu.RESULT_SLOT).getItem().isEmpty());
    }

    @Test
    void cellsTakeOneDesignPieceEach() {
        open();
        // A non-design item (four sticks) is refused, so the cell stays empty and all four sticks
        // stay on the cursor.
        menu.setCarried(new ItemStack(Items.STICK, 4));
        menu.clicked(0, 0, ClickType.PICKUP, player);
        assertTrue(menu.getSlot(0).getItem().isEmpty());
        assertEquals(4, menu.getCarried().getCount());
        // Even a full left-click with 16 panels places just one, leaving 15 on the cursor.
        menu.setCarried(new ItemStack(ModBlocks.PANEL_ITEMS.get("wool_panel").get(), 16));
        menu.clicked(0, 0, ClickType.PICKUP, player);
        assertEquals(1, menu.getSlot(0).getItem().getCount());
        assertEquals(15, menu.getCarried().getCount());
    }

    @Test
    void shiftClickAndClosingReturnPieces() {
        result(RING);
        // Shift-clicking a cell sends its one panel to the inventory. The panel is then put back,
        // so the ring is complete again before the result is shift-clicked.
        menu.clicked(0, 0, ClickType.QUICK_MOVE, player);
        assertTrue(menu.getSlot(0).getItem().isEmpty());
        assertEquals(1, count(pieces().get('P').getItem()));
        Play.putPiece(player, menu, pieces().get('P'), 0, 0);
        // Shift-clicking the result moves the tent into the inventory and consumes the grid.
        menu.clicked(TentDesignMenu.RESULT_SLOT, 0, ClickType.QUICK_MOVE, player);
        assertEquals(1, count(ModItems.TENT.get()));
        assertTrue(gridEmpty());

        result(RING);
        // Closing returns the grid: 15 panels and one door, the full contents of RING.
        player.closeContainer();
        assertEquals(15, count(pieces().get('P').getItem()));
        assertEquals(1, count(Blocks.OAK_DOOR.asItem()));
    }

    @Test
    void freshTentOrRoomLaysItsDesignOutAgain() {
        // Two fully filled 5x5 designs: a floored tent with a door, and a floored upper add-on
        // with a ladder in the centre. Each fills all 25 cells.
        for (String[] rows : new String[][]{{"PPPPP", "PFFFP", "PFFFP", "PFFFP", "PPDPP"}, {"PPPPP", "PFFFP", "PFLFP", "PFFFP", "PPPPP"}}) {
            result(rows);
            ItemStack taken = Play.takeResult(player, menu);
            menu.setCarried(taken.copy());
            // Clicking the fresh item onto the result slot consumes it and lays all 25 pieces back
            // out. Taking the result again must give the same saved design.
            menu.clicked(TentDesignMenu.RESULT_SLOT, 0, ClickType.PICKUP, player);
            assertTrue(menu.getCarried().isEmpty());
            assertEquals(25, menu.gridItems().stream().filter(piece -> !piece.isEmpty()).count());
            assertEquals(TentDesign.editable(taken).save(), TentDesign.editable(Play.takeResult(player, menu)).save());
        }
    }

    @Test
    void packedTentWithContentsIsRefused() {
        result(RING);
        ItemStack tent = Play.takeResult(player, menu);
        ServerLevel level = player.level();
        player.closeContainer();
        // Pitches the tent at (0, 63, -6).
        Play.use(player, tent, new BlockPos(0, 63, -6), Direction.UP);
        BlockPos door = TentSavedData.get(level).groups().iterator().next().main().doorPos();
        // The cobblestone goes two blocks north of the door, inside the tent, so the packed tent
        // carries contents.
        level.setBlock(door.relative(Direction.NORTH, 2), Blocks.COBBLESTONE.defaultBlockState(), 3);
        // Breaking the door packs the tent into the player's inventory.
        Play.breakBlock(player, door);
        ItemStack packed = ItemStack.EMPTY;
        // Scans the 36 inventory slots for the tent item; if there are several, the last match is
        // kept.
        for (int slot = 0; slot < 36; slot++) if (player.getInventory().getItem(slot).is(ModItems.TENT.get())) packed = player.getInventory().getItem(slot);
        assertNotNull(TentItem.design(packed));
        // A second table at (10, 10) keeps the new menu clear of the pitched site.
        menu = Play.openTable(player, 10, 10);
        menu.setCarried(packed);
        menu.clicked(TentDesignMenu.RESULT_SLOT, 0, ClickType.PICKUP, player);
        // The refused stack stays on the cursor as the same instance, and no pieces are laid out.
        assertSame(packed, menu.getCarried());
        assertTrue(gridEmpty());
    }
}
