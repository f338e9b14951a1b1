/*
 * A code-driven recipe that makes a ladder add-on from a trapdoor stacked above two ladders. The
 * result records the trapdoor block's registry id. matches and assemble both call result, so they
 * cannot disagree.
 */
package com.galnetec.explorerstent.crafting;

import com.galnetec.explorerstent.item.LadderAddOnItem;
import com.galnetec.explorerstent.registry.ModRecipes;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.BlockItemTags;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.TrapDoorBlock;

public class LadderAddOnRecipe extends CustomRecipe {
    @Override
    public boolean matches(CraftingInput input, Level level) {
        return !result(input).isEmpty();
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        return result(input);
    }

    private static ItemStack result(CraftingInput input) {
        // Only a grid exactly one column wide and three rows tall can match.
        if (input.width() != 1 || input.height() != 3) return ItemStack.EMPTY;
        final ItemStack trapdoor = input.getItem(0, 0);
        // The tag test comes first, and the instanceof checks follow, because being in the tag
        // does not by itself make the item a TrapDoorBlock item.
        if (!trapdoor.is(BlockItemTags.TRAPDOORS.item())) return ItemStack.EMPTY;
        if (trapdoor.getItem() instanceof BlockItem item &&
            item.getBlock() instanceof TrapDoorBlock &&
            input.getItem(0, 1).is(Items.LADDER) &&
            input.getItem(0, 2).is(Items.LADDER)) {
            // The registry key of the trapdoor block is passed on. An oak trapdoor, for example,
            // gives minecraft:oak_trapdoor.
            return LadderAddOnItem.create(
                BuiltInRegistries.BLOCK.getKey(item.getBlock())
            );
        }
        return ItemStack.EMPTY;
    }

    @Override
    public RecipeSerializer<LadderAddOnRecipe> getSerializer() {
        return ModRecipes.LADDER_ADD_ON.get();
    }

    /**
     * The class has no fields, so all instances are equal, and hashCode matches by using the class
     * hash.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof LadderAddOnRecipe;
    }

    @Override
    public int hashCode() {
        return LadderAddOnRecipe.class.hashCode();
    }
}
