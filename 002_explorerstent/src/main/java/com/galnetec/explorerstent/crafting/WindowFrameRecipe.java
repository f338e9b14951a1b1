/*
 * Implements the window-frame crafting rule in code: one glass pane surrounded by eight identical
 * planks yields a frame keyed by the wood and glass block ids. matches and assemble both compute
 * the same result, so getting a non-empty stack back is the whole match test.
 */
package com.galnetec.explorerstent.crafting;

import com.galnetec.explorerstent.item.WindowFrameItem;
import com.galnetec.explorerstent.registry.ModRecipes;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.Tags;

public class WindowFrameRecipe extends CustomRecipe {
    @Override
    public boolean matches(CraftingInput input, Level level) {
        return !result(input).isEmpty();
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        return result(input);
    }

    private static ItemStack result(CraftingInput input) {
        return singleFrame(input);
    }

    private static ItemStack singleFrame(CraftingInput input) {
        // A crafting input covers only the occupied slots, so just a completely filled 3×3 grid
        // reaches the checks below.
        if (input.width() != 3 || input.height() != 3) {
            return ItemStack.EMPTY;
        }
        ItemStack glass = input.getItem(1, 1);
        // The top-left slot decides which wood every other border slot must hold.
        ItemStack wood = input.getItem(0, 0);
        if (!glass.is(Tags.Items.GLASS_PANES) || !(glass.getItem() instanceof BlockItem)) {
            return ItemStack.EMPTY;
        }
        if (!wood.is(ItemTags.PLANKS) || !(wood.getItem() instanceof BlockItem)) {
            return ItemStack.EMPTY;
        }
        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 3; x++) {
                if (x == 1 && y == 1) {
                    continue;
                }
                // Items are compared directly rather than by tag, so oak in the corner with one
                // spruce plank on an edge returns empty.
                if (!input.getItem(x, y).is(wood.getItem())) {
                    return ItemStack.EMPTY;
                }
            }
        }
        return WindowFrameItem.create(
                BuiltInRegistries.BLOCK.getKey(((BlockItem) wood.getItem()).getBlock()),
                BuiltInRegistries.BLOCK.getKey(((BlockItem) glass.getItem()).getBlock()));
    }

    @Override
    public RecipeSerializer<WindowFrameRecipe> getSerializer() {
        return ModRecipes.WINDOW_FRAME.get();
    }

    @Override
    public boolean equals(Object other) {
        // The recipe holds no state, so every instance is equal to every other and all share one
        // hash.
        return other instanceof WindowFrameRecipe;
    }

    @Override
    public int hashCode() {
        return WindowFrameRecipe.class.hashCode();
    }
}
