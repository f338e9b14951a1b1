// Stand-in for Minecraft's net.minecraft.world.item.crafting.CustomRecipe: a crafting recipe written in code.
package net.minecraft.world.item.crafting;

public abstract class CustomRecipe implements CraftingRecipe {
    public abstract RecipeSerializer<? extends CustomRecipe> getSerializer();
}
