// Stand-in for Minecraft's net.minecraft.world.inventory.MenuType: the kind of a menu, which makes it on the client.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.flag.FeatureFlagSet;

public class MenuType<T extends AbstractContainerMenu> {
    private final MenuSupplier<T> constructor;

    public MenuType(MenuSupplier<T> constructor, FeatureFlagSet requiredFeatures) {
        // Drops requiredFeatures, which the game keeps for its feature checks.
        this.constructor = constructor;
    }

    /** The menu as the client builds it from the open-screen packet. */
    public T create(int containerId, Inventory inventory) {
        return constructor.create(containerId, inventory);
    }

    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory inventory);
    }
}
