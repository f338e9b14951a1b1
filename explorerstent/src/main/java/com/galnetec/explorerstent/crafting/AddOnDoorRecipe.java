/*
 * Crafts an add-on door from any grid holding exactly one door and one hammer. matches and
 * assemble both run the same scan in result, so a grid matches exactly when that scan returns a
 * non-empty stack.
 */
package com.galnetec.explorerstent.crafting;

import com.galnetec.explorerstent.item.AddOnDoorItem;
import com.galnetec.explorerstent.registry.ModItems;
import com.galnetec.explorerstent.registry.ModRecipes;
import com.galnetec.explorerstent.tent.TentDesign;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/**
 * One door and the Explorer's Hammer, anywhere in the grid and nothing else.
 */
public class AddOnDoorRecipe extends CustomRecipe {
    @Override
    public boolean matches(CraftingInput input, Level level) {
        return !result(input).isEmpty();
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        return result(input);
    }

    private static ItemStack result(CraftingInput input) {
        ItemStack door = ItemStack.EMPTY;
        int hammers = 0;
        // Scans every cell; only what is present matters, not where it is.
        for (int y = 0; y < input.height(); y++) {
            for (int x = 0; x < input.width(); x++) {
                ItemStack stack = input.getItem(x, y);
                if (stack.isEmpty()) continue;
                if (stack.is(ModItems.EXPLORERS_HAMMER.get())) {
                    // Hammers are counted here rather than rejected, so two hammers are caught by
                    // the check after the loop.
                    hammers++;
                } else if (door.isEmpty() && TentDesign.isDoor(stack)) {
                    door = stack;
                } else {
                    // Any other item ends the scan at once with no result.
                    return ItemStack.EMPTY;
                }
            }
        }
        // Also gives nothing for an empty grid, or for a door with no hammer.
        if (door.isEmpty() || hammers != 1) return ItemStack.EMPTY;
        // The add-on door records the door's block id.
        return AddOnDoorItem.create(BuiltInRegistries.BLOCK.getKey(((BlockItem) door.getItem()).getBlock()));
    }

    @Override
    public RecipeSerializer<AddOnDoorRecipe> getSerializer() {
        return ModRecipes.ADD_ON_DOOR.get();
    }

    @Override
    public boolean equals(Object other) {
        // The recipe holds no fields, so every instance is equal and they all share one hash.
        return other instanceof AddOnDoorRecipe;
    }

    @Override
    public int hashCode() {
        return AddOnDoorRecipe.class.hashCode();
    }
}
