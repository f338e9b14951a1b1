/*
 * Entry point for the mod id explorerstent. NeoForge passes the mod event bus to the constructor,
 * which attaches every deferred register so its entries are registered when the bus fires.
 */
package com.galnetec.explorerstent;

import com.galnetec.explorerstent.registry.ModBlockEntities;
import com.galnetec.explorerstent.registry.ModBlocks;
import com.galnetec.explorerstent.registry.ModCreativeTabs;
import com.galnetec.explorerstent.registry.ModItems;
import com.galnetec.explorerstent.registry.ModMenus;
import com.galnetec.explorerstent.registry.ModRecipes;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

@Mod("explorerstent")
public final class ExplorersTent {
    public ExplorersTent(IEventBus modBus) {
        // Block items live in ModBlocks.ITEMS, separate from ModItems.ITEMS, so both registers
        // must be attached.
        ModBlocks.BLOCKS.register(modBus);
        ModBlocks.ITEMS.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModBlockEntities.BLOCK_ENTITY_TYPES.register(modBus);
        ModMenus.MENUS.register(modBus);
        ModRecipes.SERIALIZERS.register(modBus);
        ModCreativeTabs.CREATIVE_MODE_TABS.register(modBus);
    }
}
