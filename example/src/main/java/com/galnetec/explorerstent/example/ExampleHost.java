/*
 * Runs a scripted dedicated-server session from start to finish and prints the result of each
 * step. main builds a stone floor and a player, then acts only through two helpers. use simulates
 * a right-click on a block face with the main-hand item, and tentSlot finds the tent item in the
 * inventory. The design step depends on the menu slot layout described on HOTBAR. The pitch step
 * reads back the same TentSavedData object after the door is broken, so its groups show the
 * packing.
 */
package com.galnetec.explorerstent.example;

import com.galnetec.explorerstent.registry.ModBlocks;
import com.galnetec.explorerstent.registry.ModItems;
import com.galnetec.explorerstent.tent.TentSavedData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

/**
 * The example host: loads the mod through the stand-in loader and, as a player would, places the
 * Explorer's Crafting Table, designs a small tent in its menu, pitches it and breaks its door.
 */
public final class ExampleHost {
    /** Menu slot of hotbar slot 0: 225 grid cells, the result, then 27 inventory slots. */
    private static final int HOTBAR = 253;

    public static void main(String[] args) {
        ModLoader.load(Dist.DEDICATED_SERVER);
        System.out.println("Loaded mods: " + ModLoader.load(Dist.DEDICATED_SERVER).mods().keySet());

        ServerLevel level = new ServerLevel();
        // Lays a stone floor at y 63 over x and z from -16 to 16, which is 33 by 33 blocks. Flag 2
        // sends the change to clients without updating neighbours.
        for (int x = -16; x <= 16; x++) {
            for (int z = -16; z <= 16; z++) {
                level.setBlock(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState(), 2);
            }
        }
        ServerPlayer player = new ServerPlayer(level);
        // Puts the player on the floor three blocks south of the table cell, so a player facing
        // north clicks ahead.
        player.setPos(0.5, 64, 3.5);
        player.setYRot(180); // facing north

        // Place the table on the stone in front of the player.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModBlocks.EXPLORERS_CRAFTING_TABLE_ITEM.get()));
        // Clicking the top of stone (0, 63, 0) puts the table's right end at (0, 64, 0). The loop
        // prints the three cells the table should fill.
        use(player, new BlockPos(0, 63, 0), Direction.UP);
        for (BlockPos pos : new BlockPos[]{new BlockPos(0, 64, 0), new BlockPos(-1, 64, 0), new BlockPos(-1, 64, 1)}) {
            System.out.println("Table at " + pos + ": " + level.getBlockState(pos));
        }

        // Open the design menu and draw a 5x5 ring of wool panels with an oak door in its south edge.
        use(player, new BlockPos(0, 64, 0), Direction.UP);
        // After the click on the table, the player's open menu is the design menu.
        AbstractContainerMenu menu = player.containerMenu;
        System.out.println("Opened: " + player.menuTitle().getString());
        // Puts sixteen panels in hotbar slot 0, one per cell of the 5x5 ring. The door takes one
        // ring cell, so one panel is left over.
        player.getInventory().setItem(0, new ItemStack(ModBlocks.PANEL_ITEMS.get("red_wool_panel").get(), 16));
        player.getInventory().setItem(1, new ItemStack(Blocks.OAK_DOOR.asItem()));
        // Picks up the whole panel stack onto the cursor. Each right-click (button 1) in the loop
        // then drops one panel into a grid cell.
        menu.clicked(HOTBAR, 0, ClickType.PICKUP, player);
        // Rows and columns 5 to 9 form the 5x5 block in the middle of the 15-wide grid. The menu
        // slot is row * 15 + col, so the skipped door cell (9, 7) is slot 142.
        for (int row = 5; row <= 9; row++) {
            for (int col = 5; col <= 9; col++) {
                boolean edge = row == 5 || row == 9 || col == 5 || col == 9;
                if (edge && !(row == 9 && col == 7)) menu.clicked(row * 15 + col, 1, ClickType.PICKUP, player);
            }
        }
        // Returns the one panel still on the cursor to hotbar slot 0.
        menu.clicked(HOTBAR, 0, ClickType.PICKUP, player);
        // Picks up the door from hotbar slot 1 (menu slot 254) and drops it into slot 142, the gap
        // in the south edge.
        menu.clicked(HOTBAR + 1, 0, ClickType.PICKUP, player);
        menu.clicked(9 * 15 + 7, 0, ClickType.PICKUP, player);
        // Slot 225 is the result slot, read here to show what the design produced.
        System.out.println("Design result: " + menu.getSlot(225).getItem().getHoverName().getString());
        // Shift-click moves the designed tent from the result slot into the player's inventory.
        menu.clicked(225, 0, ClickType.QUICK_MOVE, player);
        player.closeContainer();

        // Pitch the tent a few blocks north, then break its door to pack it up again.
        int tentSlot = tentSlot(player);
        // Pitching needs the tent in the main hand, so the tent moves there from its inventory
        // slot. This depends on tentSlot finding it; tentSlot returns -1 when no tent is held.
        player.setItemInHand(InteractionHand.MAIN_HAND, player.getInventory().getItem(tentSlot));
        player.getInventory().setItem(tentSlot, ItemStack.EMPTY);
        // Moves the player north so the stone at (0, 63, -6) lies ahead for the pitch.
        player.setPos(0.5, 64, -3.5);
        use(player, new BlockPos(0, 63, -6), Direction.UP);
        TentSavedData data = TentSavedData.get(level);
        System.out.println("Tents pitched: " + data.groups().size());
        // Reads the door position from the main part of the first group, which is the only tent
        // pitched.
        BlockPos door = data.groups().iterator().next().main().doorPos();
        System.out.println("Door at " + door + ": " + level.getBlockState(door));
        System.out.println("Tent blocks: " + data.groups().iterator().next().structurePositions().size());

        // Breaks the door through the game mode, as a player would. The prints that follow show
        // the group count, what the door cell now holds, and whether a tent item is back in the
        // inventory.
        player.gameMode.destroyBlock(door);
        System.out.println("After breaking the door: " + data.groups().size() + " tents, door cell holds "
                + level.getBlockState(door));
        for (Component message : player.overlayMessages()) {
            System.out.println("Message: " + message.getString());
        }
        System.out.println("Inventory holds the packed tent: " + (tentSlot(player) >= 0));
    }

    private static int tentSlot(ServerPlayer player) {
        // Scans the 36 inventory slots, hotbar included, and returns the first that holds a tent
        // item, or -1 if none does.
        for (int slot = 0; slot < 36; slot++) {
            if (player.getInventory().getItem(slot).is(ModItems.TENT.get())) return slot;
        }
        return -1;
    }

    private static void use(ServerPlayer player, BlockPos pos, Direction face) {
        // Aims at the block centre on the given face with inside set to false, the same hit a
        // player's click would produce. The item used is whatever is in the main hand.
        BlockHitResult hit = new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5), face, pos, false);
        player.gameMode.useItemOn(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND, hit);
    }
}
