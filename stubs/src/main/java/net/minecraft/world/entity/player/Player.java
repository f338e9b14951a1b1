// Stand-in for Minecraft's net.minecraft.world.entity.player.Player: inventory, abilities, menus and messages.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.Prediction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final List<Component> overlayMessages = new ArrayList<>();
    public final InventoryMenu inventoryMenu = new InventoryMenu(inventory);
    public AbstractContainerMenu containerMenu = inventoryMenu;

    protected Player(Level level) {
        super(level);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    /**
     * Read from the instabuild flag in this stub; Minecraft's players answer from their game mode.
     */
    public boolean isCreative() {
        return abilities.instabuild;
    }

    /** Sneaking makes a use act on the item instead of the block. */
    public boolean isSecondaryUseActive() {
        return isShiftKeyDown();
    }

    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelectedItem() : inventory.getItem(Inventory.SLOT_OFFHAND);
    }

    @Override
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.setSelectedItem(stack);
        else inventory.setItem(Inventory.SLOT_OFFHAND, stack);
    }

    /** The message shown above the hotbar; the stand-in keeps them for reading. */
    public void sendOverlayMessage(Component message) {
        overlayMessages.add(message);
    }

    public List<Component> overlayMessages() {
        return overlayMessages;
    }

    /** Closes the open menu, back to the player's own inventory. */
    public void closeContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }

    public @Nullable ItemEntity drop(ItemStack stack, boolean throwRandomly) {
        return drop(stack, throwRandomly, Prediction.SERVER_ONLY);
    }

    /** Throws the stack from the player's eyes into the level, with the usual pickup delay. */
    public @Nullable ItemEntity drop(ItemStack stack, boolean throwRandomly, Prediction prediction) {
        // Both throwRandomly and prediction are ignored and the item gets no motion, where
        // Minecraft's Player throws it forward, or in a random direction when throwRandomly is
        // true; the height is fixed at 1.32 above the feet, where Minecraft uses the eye height
        // minus 0.3, which is lower while sneaking.
        if (stack.isEmpty()) return null;
        ItemEntity entity = new ItemEntity(level(), getX(), getY() + 1.32, getZ(), stack);
        entity.setPickUpDelay(40);
        level().addFreshEntity(entity);
        return entity;
    }
}
