/*
 * Tests pitching and packing a tent drawn from TENT. design draws TENT at a table and takes the
 * tent item, and pitched uses it in front of a player facing north. Pitching builds a plank floor
 * inside, full panel walls, the door and a hip roof, and records one tent group. It changes
 * nothing when there is no room. Breaking the main door packs the tent together with its contents
 * and marked blocks. Pitching it again facing another way turns every offset and facing, as the
 * last test traces.
 */
package com.galnetec.explorerstent.tent;

import static org.junit.jupiter.api.Assertions.*;

import com.galnetec.explorerstent.Play;
import com.galnetec.explorerstent.block.PanelBlock;
import com.galnetec.explorerstent.blockentity.BlockPanelBlockEntity;
import com.galnetec.explorerstent.blockentity.TentRoofBlockEntity;
import com.galnetec.explorerstent.item.BlockPanelItem;
import com.galnetec.explorerstent.menu.TentDesignMenu;
import com.galnetec.explorerstent.registry.ModBlocks;
import com.galnetec.explorerstent.registry.ModItems;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

class TentPitchTest {
    /** A 5x5 ring of red and blue wool panels, planks inside, the door ('D') in its south edge. */
    static final String[] TENT = {"RBRBR", "BPPPB", "RPPPR", "BPPPB", "RBDBR"};

    /** Draws {@link #TENT} at the Explorer's Crafting Table with {@code door} as its door and takes the result. */
    static ItemStack design(ServerPlayer player, ItemStack door) {
        // The table stands at (20, 20), well away from the tents pitched near the origin.
        TentDesignMenu menu = Play.openTable(player, 20, 20);
        Play.draw(player, menu, Map.of('R', new ItemStack(panel("red")), 'B', new ItemStack(panel("blue")),
                'P', new ItemStack(Blocks.OAK_PLANKS.asItem()), 'D', door), TENT);
        ItemStack result = Play.takeResult(player, menu);
        player.closeContainer();
        return result;
    }

    /** A tent of {@link #TENT} pitched with its door at (x, 64, z) by a player facing north. */
    static ServerPlayer pitched(ServerLevel level, int x, int z) {
        // The player stands three blocks south of the door cell, facing north, so the tent extends
        // north from the door.
        ServerPlayer player = Play.player(level, x + 0.5, z + 3.5, Direction.NORTH);
        Play.use(player, design(player, new ItemStack(Blocks.OAK_DOOR.asItem())), new BlockPos(x, 63, z), Direction.UP);
        return player;
    }

    static Block panel(String colour) {
        return ModBlocks.PANELS.get(colour + "_wool_panel").get();
    }

    static BlockState at(ServerLevel level, int x, int y, int z) {
        return level.getBlockState(new BlockPos(x, y, z));
    }

    /**
     * Strips each translation key up to and including "explorerstent." and an optional "tent.".
     * For example, a key ending in "explorerstent.tent.how_to" becomes "how_to", and
     * "message.explorerstent.no_room" becomes "no_room".
     */
    static List<String> keys(List<Component> lines) {
        return lines.stream().map(line -> ((MutableComponent) line).key().replaceAll(".*explorerstent\\.(tent\\.)?", "")).toList();
    }

    static ItemStack find(ServerPlayer player, Item item) {
        // Searches slots 0 to 35, the hotbar and main inventory, and returns the first matching
        // stack.
        for (int slot = 0; slot < 36; slot++) if (player.getInventory().getItem(slot).is(item)) return player.getInventory().getItem(slot);
        return ItemStack.EMPTY;
    }

    @Test
    void pitchBuildsFloorWallsDoorAndRoof() {
        ServerLevel level = Play.flatLevel();
        ServerPlayer player = Play.player(level, 0.5, 3.5, Direction.NORTH);
        ItemStack tent = design(player, new ItemStack(Blocks.OAK_DOOR.asItem()));
        // The tooltip of the drawn tent must name its floor, its wood floor, its door and how to
        // use it.
        List<String> keys = keys(tent.getTooltipLines(Item.TooltipContext.EMPTY, player, TooltipFlag.NORMAL));
        assertTrue(keys.containsAll(List.of("floor", "wood_floor", "door", "how_to")), keys.toString());

        Play.use(player, tent, new BlockPos(0, 63, 0), Direction.UP);
        assertTrue(tent.isEmpty());
        for (int x = -3; x <= 3; x++) {
            for (int z = -6; z <= 0; z++) {
                // Inside covers x -2..2 and z -5..-1: planks at y 63. The ring keeps the stone of
                // the flat level.
                boolean inside = x > -3 && x < 3 && z > -6 && z < 0;
                assertSame(inside ? Blocks.OAK_PLANKS : Blocks.STONE, at(level, x, 63, z).getBlock());
                // For ring cells, the panels must be full from y 64 to 67. The loop stops at once
                // at y = 64 for inside cells and for the door column at (0, 0), so neither is
                // checked there.
                for (int y = 64; y < 68 && !inside && !(x == 0 && z == 0 && y < 66); y++) {
                    assertTrue(at(level, x, y, z).getValue(PanelBlock.FULL));
                }
            }
        }
        // The wall at x = -3 shows the red and blue panels of the drawing alternating along it.
        assertSame(panel("red"), at(level, -3, 64, -5).getBlock());
        assertSame(panel("blue"), at(level, -3, 64, -4).getBlock());
        assertEquals(Direction.SOUTH, at(level, 0, 64, 0).getValue(DoorBlock.FACING));
        assertTrue(at(level, 0, 65, 0).is(Blocks.OAK_DOOR));
        // Hip roof: the rim at 68, the cell over the centre at 70.
        TentRoofBlockEntity rim = (TentRoofBlockEntity) level.getBlockEntity(new BlockPos(-2, 68, -5));
        // The roof takes its texture from the red panel. The rim cell's first height is 0 and its
        // last is 16, and with no gable sides the roof is a hip.
        assertEquals(((PanelBlock) panel("red")).texture(), rim.texture());
        assertTrue(rim.heights()[0] == 0 && rim.heights()[8] == 16 && rim.gableSides() == 0);
        assertInstanceOf(TentRoofBlockEntity.class, level.getBlockEntity(new BlockPos(0, 70, -3)));
        assertEquals(1, TentSavedData.get(level).groups().size());
    }

    @Test
    void pitchWithoutRoomChangesNothing() {
        ServerLevel level = Play.flatLevel();
        ServerPlayer player = Play.player(level, 0.5, 3.5, Direction.NORTH);
        ItemStack tent = design(player, new ItemStack(Blocks.OAK_DOOR.asItem()));
        // A block inside the tent's space refuses the first pitch. The second pitch, at y 316, is
        // refused with no_room as well.
        level.setBlock(new BlockPos(1, 66, -3), Blocks.COBBLESTONE.defaultBlockState(), 3);
        Play.use(player, tent, new BlockPos(0, 63, 0), Direction.UP);
        Play.use(player, tent, new BlockPos(0, 316, 0), Direction.UP);
        assertEquals(List.of("no_room", "no_room"), keys(player.overlayMessages()));
        // Both refusals keep the stack, leave the floor and door cell untouched, and record no
        // group.
        assertEquals(1, tent.getCount());
        assertTrue(at(level, 0, 63, -3).is(Blocks.STONE) && at(level, 0, 64, 0).isAir() && TentSavedData.get(level).groups().isEmpty());
    }

    @Test
    void packTakesContentsAlongAndPitchesThemTurned() {
        ServerLevel level = Play.flatLevel();
        ServerPlayer player = pitched(level, 0, 0);
        // Adds contents: a cobblestone block panel on the floor, a trapdoor on the floor, and a
        // ladder on the east wall's outside face at (4, 64, -3). A cobblestone block outside the
        // west wall is then marked with the hammer.
        Play.use(player, BlockPanelItem.create(Blocks.COBBLESTONE, 1), new BlockPos(1, 63, -3), Direction.UP);
        Play.use(player, new ItemStack(Blocks.OAK_TRAPDOOR.asItem()), new BlockPos(-1, 63, -3), Direction.UP);
        Play.use(player, new ItemStack(Blocks.LADDER.asItem()), new BlockPos(3, 64, -3), Direction.EAST);
        Play.use(player, new ItemStack(Blocks.COBBLESTONE.asItem()), new BlockPos(-4, 63, -3), Direction.UP);
        Play.use(player, new ItemStack(ModItems.EXPLORERS_HAMMER.get()), new BlockPos(-4, 64, -3), Direction.UP);

        // Breaking the main door returns false and packs the tent instead. Everything from x -4 to
        // 4, y 64 to 72 and z -6 to 0 turns to air, the marked block outside included, and the
        // floor row goes back to stone.
        assertFalse(Play.breakBlock(player, new BlockPos(0, 64, 0)));
        assertEquals("message.explorerstent.packed", Play.lastMessage(player));
        assertTrue(TentSavedData.get(level).groups().isEmpty());
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(-4, 63, -6), new BlockPos(4, 72, 0))) {
            assertSame(pos.getY() == 63 ? Blocks.STONE : Blocks.AIR, level.getBlockState(pos).getBlock(), pos.toString());
        }

        // Pitched again facing east: a local (x, z) offset from the door turns to (z, -x); the trapdoor faced south.
        ServerPlayer other = Play.player(level, 14.5, 10.5, Direction.WEST);
        // The packed tent landed in the first player's inventory and is pitched by the other
        // player. Worked example: the ladder at offset (4, -3) from the door turns to (-3, -4) and
        // lands at (12 - 3, 10 - 4) = (9, 6), with its facing turned from east to north.
        Play.use(other, find(player, ModItems.TENT.get()), new BlockPos(12, 63, 10), Direction.UP);
        assertEquals(Direction.EAST, at(level, 12, 64, 10).getValue(DoorBlock.FACING));
        assertTrue(at(level, 9, 64, 9).getValue(PanelBlock.WEST) && !at(level, 9, 64, 9).getValue(PanelBlock.NORTH));
        assertSame(Blocks.COBBLESTONE, ((BlockPanelBlockEntity) level.getBlockEntity(new BlockPos(9, 64, 9))).source().getBlock());
        assertEquals(Direction.EAST, at(level, 9, 64, 11).getValue(TrapDoorBlock.FACING));
        assertEquals(Direction.NORTH, at(level, 9, 64, 6).getValue(LadderBlock.FACING));
        // The marked cobblestone at offset (-4, -3) turns to (-3, 4), so it lands at (9, 14) and
        // is marked again in the new group.
        assertTrue(at(level, 9, 64, 14).is(Blocks.COBBLESTONE) && TentSavedData.get(level).groups().get(0).marked().contains(new BlockPos(9, 64, 14)));
    }
}
