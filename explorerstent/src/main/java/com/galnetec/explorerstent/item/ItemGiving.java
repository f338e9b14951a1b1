/*
 * Puts a stack into a player's inventory and drops whatever does not fit from the player, with no
 * pickup delay.
 */
package com.galnetec.explorerstent.item;

import net.minecraft.util.Prediction;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class ItemGiving {
    private ItemGiving() {}

    public static void give(Player player, ItemStack stack) {
        Inventory inventory = player.getInventory();
        // fits is true when there is an empty slot or a slot that can take more of this stack.
        boolean fits = inventory.getFreeSlot() >= 0 || inventory.getSlotWithRemainingSpace(stack) >= 0;
        // add shrinks the stack as it inserts, so an empty stack means everything went in.
        if (fits && inventory.add(stack) && stack.isEmpty()) {
            return;
        }
        // Whatever didn't fit is dropped at the player without pickup delay.
        if (!stack.isEmpty()) {
            // drop can return null, so the pickup delay is cleared only on an actual entity.
            ItemEntity dropped = player.drop(stack, false, Prediction.SERVER_ONLY);
            if (dropped != null) dropped.setNoPickUpDelay();
        }
    }
}
