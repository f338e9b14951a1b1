/*
 * Defines the single creative tab listing the mod's items. Its display callback runs whenever the
 * tab contents are rebuilt, and the order of accept calls sets the displayed order. The tab shows
 * the crafting table, a sample window frame, the hammer and prybar, and a sample ladder add-on. It
 * then shows every wool and wood panel in registration order, then one block panel per qualifying
 * registered block.
 */
package com.galnetec.explorerstent.registry;

import com.galnetec.explorerstent.crafting.BlockPanelRecipe;
import com.galnetec.explorerstent.item.BlockPanelItem;
import com.galnetec.explorerstent.item.LadderAddOnItem;
import com.galnetec.explorerstent.item.WindowFrameItem;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "explorerstent");

    public static final Supplier<CreativeModeTab> EXPLORERS_TENT_TAB =
            CREATIVE_MODE_TABS.register("explorers_tent", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.explorerstent.explorers_tent"))
                    .icon(() -> new ItemStack(ModBlocks.EXPLORERS_CRAFTING_TABLE_ITEM.get()))
                    .displayItems((parameters, output) -> {
                        output.accept(ModBlocks.EXPLORERS_CRAFTING_TABLE_ITEM.get());
                        // Shows one window frame variant, built from the vanilla oak planks and
                        // glass pane identifiers.
                        output.accept(WindowFrameItem.create(
                                Identifier.withDefaultNamespace("oak_planks"),
                                Identifier.withDefaultNamespace("glass_pane")
                        ));
                        output.accept(ModItems.EXPLORERS_HAMMER.get());
                        output.accept(ModItems.EXPLORERS_PRYBAR.get());
                        output.accept(LadderAddOnItem.create(Identifier.withDefaultNamespace("oak_trapdoor")));
                        ModBlocks.PANEL_ITEMS.values().forEach(panel -> output.accept(panel.get()));
                        // Scans every registered block, other mods' included. A block is listed
                        // only if it has an item form, that item is enabled by the current feature
                        // flags, and BlockPanelRecipe accepts it as panel material. Each match
                        // adds a block panel stack with a count of one.
                        for (Block block : BuiltInRegistries.BLOCK) {
                            if (block.asItem() != Items.AIR
                                    && block.asItem().isEnabled(parameters.enabledFeatures())
                                    && BlockPanelRecipe.isPanelMaterial(block)) {
                                output.accept(BlockPanelItem.create(block, 1));
                            }
                        }
                    })
                    .build());

    private ModCreativeTabs() {
    }
}
