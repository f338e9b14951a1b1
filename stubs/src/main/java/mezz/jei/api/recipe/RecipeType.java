// Stand-in for JEI's recipe type: names the category recipes are shown under, typed by the recipe object.
package mezz.jei.api.recipe;

import net.minecraft.resources.Identifier;

public record RecipeType<T>(Identifier uid) {
}
