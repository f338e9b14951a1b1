/*
 * Registers the mod's menu types in the game's menu registry under the "explorerstent" namespace
 * through a deferred register, which must be hooked to the mod event bus.
 */
package com.galnetec.explorerstent.registry;

import com.galnetec.explorerstent.menu.TentDesignMenu;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModMenus {
    private ModMenus() {
    }

    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "explorerstent");

    /**
     * The supplier only resolves after registration has run; TentDesignMenu::new must fit
     * MenuType's client-side factory signature.
     */
    public static final Supplier<MenuType<TentDesignMenu>> TENT_DESIGN = MENUS.register(
            "tent_design", () -> new MenuType<>(TentDesignMenu::new, FeatureFlags.DEFAULT_FLAGS)
    );
}
