/*
 * Tests the three-cell crafting table. It covers placing the table from its item, refusing
 * placement when a cell is taken, removing all three cells when any one is broken, turning its
 * facing with rotation, and opening the same design menu, tied to the corner, from every cell.
 * Each test builds a fresh flat level with a player at (0.5, 3.5) facing north, then clicks the
 * top of stone (0, 63, 0).
 */
package com.galnetec.explorerstent;

import static com.galnetec.explorerstent.block.ExplorersCraftingTableBlock.FACING;
import static com.galnetec.explorerstent.block.ExplorersCraftingTableBlock.PART;
import static org.junit.jupiter.api.Assertions.*;

import com.galnetec.explorerstent.block.ExplorersCraftingTablePart;
import com.galnetec.explorerstent.menu.TentDesignMenu;
import com.galnetec.explorerstent.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

class CraftingTableTest {
    /**
     * Clicking (0, 63, 0) from the south puts the right end above that stone, the corner one block
     * west of it, and the back end south of the corner.
     */
    private static final BlockPos RIGHT = new BlockPos(0, 64, 0), CORNER = new BlockPos(-1, 64, 0), BACK = new BlockPos(-1, 64, 1);

    private static ItemStack place(ServerPlayer player) {
        // Returns the used stack so callers can see whether placement consumed it.
        ItemStack table = new ItemStack(ModBlocks.EXPLORERS_CRAFTING_TABLE_ITEM.get());
        Play.use(player, table, new BlockPos(0, 63, 0), Direction.UP);
        return table;
    }

    @Test
    void placesAnLBreaksAsAWholeAndRotates() {
        ServerLevel level = Play.flatLevel();
        ServerPlayer player = Play.player(level, 0.5, 3.5, Direction.NORTH);
        // A successful placement uses up the single table item.
        assertTrue(place(player).isEmpty());
        ExplorersCraftingTablePart[] parts = {ExplorersCraftingTablePart.RIGHT_END, ExplorersCraftingTablePart.CORNER, ExplorersCraftingTablePart.BACK_END};
        BlockPos[] cells = {RIGHT, CORNER, BACK};
        for (int i = 0; i < 3; i++) {
            BlockState state = level.getBlockState(cells[i]);
            assertTrue(state.is(ModBlocks.EXPLORERS_CRAFTING_TABLE.get()));
            assertEquals(parts[i], state.getValue(PART));
            assertEquals(Direction.NORTH, state.getValue(FACING));
        }
        // A clockwise quarter turn changes FACING from NORTH to EAST.
        assertEquals(Direction.EAST, level.getBlockState(BACK).rotate(Rotation.CLOCKWISE_90).getValue(FACING));

        for (BlockPos broken : cells) {
            // Each cell in turn is broken from a fresh placement, and every time all three cells
            // must become air.
            place(player);
            assertTrue(Play.breakBlock(player, broken));
            for (BlockPos cell : cells) assertTrue(level.getBlockState(cell).isAir(), broken + " left " + cell);
        }
    }

    @Test
    void takenCornerOrBackEndRefusesTheWholeTable() {
        for (BlockPos taken : new BlockPos[]{CORNER, BACK}) {
            ServerLevel level = Play.flatLevel();
            ServerPlayer player = Play.player(level, 0.5, 3.5, Direction.NORTH);
            // Flag 3 updates both neighbours and clients. The cobblestone blocks the whole table,
            // so the stack keeps its one item and even the free right end stays air.
            level.setBlock(taken, Blocks.COBBLESTONE.defaultBlockState(), 3);
            assertEquals(1, place(player).getCount());
            assertTrue(level.getBlockState(RIGHT).isAir());
            assertTrue(level.getBlockState(taken).is(Blocks.COBBLESTONE));
        }
    }

    @Test
    void everyPartOpensTheDesignMenuAtTheCorner() {
        ServerLevel level = Play.flatLevel();
        ServerPlayer player = Play.player(level, 0.5, 3.5, Direction.NORTH);
        place(player);
        for (BlockPos part : new BlockPos[]{RIGHT, CORNER, BACK}) {
            player.closeContainer();
            // Clicking any cell with an empty hand opens the design menu.
            Play.use(player, ItemStack.EMPTY, part, Direction.UP);
            TentDesignMenu menu = assertInstanceOf(TentDesignMenu.class, player.containerMenu);
            assertEquals("container.explorerstent.tent_design", ((MutableComponent) player.menuTitle()).key());
            assertEquals("Explorer's Crafting Table", player.menuTitle().getString());
            assertTrue(menu.stillValid(player));
        }
        TentDesignMenu menu = (TentDesignMenu) player.containerMenu;
        // The menu's access is the corner: the other cells may go, the corner may not.
        level.removeBlock(RIGHT, false);
        level.removeBlock(BACK, false);
        assertTrue(menu.stillValid(player));
        // Breaking the corner through the player makes the open menu invalid.
        Play.breakBlock(player, CORNER);
        assertFalse(menu.stillValid(player));
    }
}
