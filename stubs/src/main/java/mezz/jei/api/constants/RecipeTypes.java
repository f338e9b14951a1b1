// Stand-in for JEI's mezz.jei.api.constants.RecipeTypes: the vanilla categories the mod adds recipes to.
package mezz.jei.api.constants;

import mezz.jei.api.recipe.RecipeType;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;

public final class RecipeTypes {
    public static final RecipeType<RecipeHolder<CraftingRecipe>> CRAFTING =
        new RecipeType<>(Identifier.withDefaultNamespace("crafting"));

    private RecipeTypes() {
    }
}
