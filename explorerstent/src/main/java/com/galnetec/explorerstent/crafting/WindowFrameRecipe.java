/*
 * A code-driven recipe for a window frame: a glass pane in the centre of a 3x3 grid, ringed by
 * eight of one plank item. The result stores both the plank block's id and the pane block's id.
 * matches and assemble share result, which forwards to singleFrame.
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
        // The centre slot must hold a glass pane that is a BlockItem. The top-left slot fixes the
        // wood, which must be a planks BlockItem.
        if (input.width() != 3 || input.height() != 3) return ItemStack.EMPTY;
        final ItemStack glass = input.getItem(1, 1);
        final ItemStack wood = input.getItem(0, 0);
        if (!glass.is(Tags.BlockItems.GLASS_PANES.item())) return ItemStack.EMPTY;
        if (!(glass.getItem() instanceof BlockItem)) return ItemStack.EMPTY;
        if (!wood.is(ItemTags.PLANKS)) return ItemStack.EMPTY;
        if (!(wood.getItem() instanceof BlockItem)) return ItemStack.EMPTY;
        // Checks the eight ring slots and skips the centre. Each must be the same item as the
        // top-left slot, so mixing oak and birch planks yields nothing.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                if (row == 1 && col == 1) continue;
                if (!input.getItem(col, row).is(wood.getItem())) return ItemStack.EMPTY;
            }
        }
        // Both casts hold because both items passed the BlockItem checks above. Oak planks around
        // a plain glass pane, for example, pass minecraft:oak_planks and minecraft:glass_pane.
        return WindowFrameItem.create(
            BuiltInRegistries.BLOCK.getKey(((BlockItem) wood.getItem()).getBlock()),
            BuiltInRegistries.BLOCK.getKey(((BlockItem) glass.getItem()).getBlock())
        );
    }

    @Override
    public RecipeSerializer<WindowFrameRecipe> getSerializer() {
        return ModRecipes.WINDOW_FRAME.get();
    }

    /**
     * The class has no fields, so any two instances are equal, and hashCode agrees through the
     * class hash.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof WindowFrameRecipe;
    }

    @Override
    public int hashCode() {
        return WindowFrameRecipe.class.hashCode();
    }
}
