/*
 * Builds a test world and acts in it the way the server would for a real player. It loads the mod,
 * lays a flat stone floor, places a player, and then drives item use, block breaking and menu
 * clicks. openTable places the design table and right-clicks it, so that the player's container
 * menu becomes the design menu. putPiece and draw fill that menu's grid through ordinary clicks,
 * and takeResult lifts the result off the cursor. pitchTent chains these steps into one known tent
 * layout. flatLevel calls load itself; player and the other helpers expect a level that is already
 * built.
 */
package com.galnetec.explorerstent;

import com.galnetec.explorerstent.menu.TentDesignMenu;
import com.galnetec.explorerstent.registry.ModBlocks;
import com.galnetec.explorerstent.tent.TentSavedData;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

/** Test helper: the mod loaded as the game loads it, a flat stone world, and a player's actions in it. */
public final class Play {
    /**
     * The y of the stone layer; players stand at GROUND + 1 and blocks are placed on top of it.
     */
    public static final int GROUND = 63;

    private Play() {
    }

    public static ModLoader load() {
        return ModLoader.load(Dist.DEDICATED_SERVER);
    }

    /** A server level with stone at y = 63 from -24 to 24 on x and z. */
    public static ServerLevel flatLevel() {
        load();
        ServerLevel level = new ServerLevel();
        // 49 by 49 columns, both ends inclusive.
        for (int x = -24; x <= 24; x++) {
            for (int z = -24; z <= 24; z++) {
                level.setBlock(new BlockPos(x, GROUND, z), Blocks.STONE.defaultBlockState(), 2);
            }
        }
        return level;
    }

    /** A survival player standing at (x, 64, z) facing {@code facing}. */
    public static ServerPlayer player(ServerLevel level, double x, double z, Direction facing) {
        ServerPlayer player = new ServerPlayer(level);
        player.setPos(x, GROUND + 1, z);
        // get2DDataValue gives 0 to 3, so multiplying by 90 gives the yaw in degrees; NORTH, for
        // example, gives 2 * 90 = 180.
        player.setYRot(facing.get2DDataValue() * 90);
        return player;
    }

    /** Uses {@code stack} (put in the main hand) on the {@code face} of the block at {@code pos}. */
    public static InteractionResult use(ServerPlayer player, ItemStack stack, BlockPos pos, Direction face) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // Hits the centre of the block on the given face, like a right-click aimed at that face.
        BlockHitResult hit = new BlockHitResult(
                new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5), face, pos, false);
        // Goes through the game mode's useItemOn, the same path a real right-click takes, so block
        // placement and menu opening behave as in play.
        return player.gameMode.useItemOn(player, player.level(), stack, InteractionHand.MAIN_HAND, hit);
    }

    public static boolean breakBlock(ServerPlayer player, BlockPos pos) {
        return player.gameMode.destroyBlock(pos);
    }

    /** The last overlay message's key, or null when none was sent. */
    public static String lastMessage(ServerPlayer player) {
        List<Component> messages = player.overlayMessages();
        // The cast assumes the last message is a MutableComponent; its key is returned.
        return messages.isEmpty() ? null : ((net.minecraft.network.chat.MutableComponent) messages.get(messages.size() - 1)).key();
    }

    /** Places the Explorer's Crafting Table on the stone at (x, 63, z) and opens its design menu. */
    public static TentDesignMenu openTable(ServerPlayer player, int x, int z) {
        // The first use places the table on top of the stone, at y 64. The second use, with an
        // empty hand, right-clicks that table, which is what opens the menu read on the next line.
        use(player, new ItemStack(ModBlocks.EXPLORERS_CRAFTING_TABLE_ITEM.get()), new BlockPos(x, GROUND, z), Direction.UP);
        use(player, ItemStack.EMPTY, new BlockPos(x, GROUND + 1, z), Direction.UP);
        return (TentDesignMenu) player.containerMenu;
    }

    /** Puts one of {@code piece} into grid cell (col, row) as a player does: pick it up, right-click the cell, put the rest back. */
    public static void putPiece(ServerPlayer player, AbstractContainerMenu menu, ItemStack piece, int col, int row) {
        // The piece is put in inventory slot 0, which the menu shows as slot 253.
        player.getInventory().setItem(0, piece.copy());
        int hotbar = 253;
        // The first click picks up the whole stack, the right click drops exactly one item into
        // the cell, and the last click puts the rest back. For example, col 2 and row 4 go to cell
        // index 62.
        menu.clicked(hotbar, 0, ClickType.PICKUP, player);
        menu.clicked(row * 15 + col, 1, ClickType.PICKUP, player);
        menu.clicked(hotbar, 0, ClickType.PICKUP, player);
        // Clearing slot 0 discards the leftover, so repeated calls never pile pieces up in the
        // inventory.
        player.getInventory().setItem(0, ItemStack.EMPTY);
    }

    /**
     * Lays {@code rows} out in the grid from its top-left corner, one character a cell: a key of
     * {@code pieces} puts that piece there, anything else leaves the cell empty.
     */
    public static void draw(ServerPlayer player, AbstractContainerMenu menu, java.util.Map<Character, ItemStack> pieces, String... rows) {
        // Rows may have different lengths. An empty row string skips that row, which lets callers
        // reach lower rows.
        for (int row = 0; row < rows.length; row++) {
            for (int col = 0; col < rows[row].length(); col++) {
                ItemStack piece = pieces.get(rows[row].charAt(col));
                if (piece != null) putPiece(player, menu, piece, col, row);
            }
        }
    }

    /** Takes the result out of the menu with a left click, as a player does; the carried stack is returned. */
    public static ItemStack takeResult(ServerPlayer player, AbstractContainerMenu menu) {
        menu.clicked(TentDesignMenu.RESULT_SLOT, 0, ClickType.PICKUP, player);
        ItemStack taken = menu.getCarried();
        // Clearing the cursor leaves the carried stack with the caller only, so it is not also
        // left on the menu.
        menu.setCarried(ItemStack.EMPTY);
        return taken;
    }

    /**
     * Designs a 5x5 red wool tent with its door in the middle of the south edge at a table at (0, 14) and pitches
     * it facing north: walls x -3..3 and z -8..-2 from y 64 to 67, door at (0, 64, -2), interior x -2..2, z -7..-3.
     */
    public static TentSavedData.TentGroup pitchTent(ServerPlayer player) {
        // The table is placed at (0, 63, 14), well away from the tent site.
        player.setPos(0.5, GROUND + 1, 10.5);
        player.setYRot(180);
        TentDesignMenu menu = openTable(player, 0, 14);
        draw(player, menu, java.util.Map.of('w', new ItemStack(ModBlocks.PANEL_ITEMS.get("red_wool_panel").get()),
                'd', new ItemStack(Blocks.OAK_DOOR.asItem())), "wwwww", "w   w", "w   w", "w   w", "wwdww");
        ItemStack tent = takeResult(player, menu);
        // The grid is already empty after the result is taken, so closing only drops the menu
        // before the tent is used.
        player.closeContainer();
        player.setPos(0.5, GROUND + 1, 0.5);
        // The tent is used on the stone at (0, 63, -2), which gives the door position (0, 64, -2)
        // stated above.
        use(player, tent, new BlockPos(0, GROUND, -2), Direction.UP);
        // Returns the first group in the level's saved tent data.
        return TentSavedData.get(player.level()).groups().get(0);
    }
}
