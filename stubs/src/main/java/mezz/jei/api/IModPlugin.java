// Stand-in for JEI's mezz.jei.api.IModPlugin: the registration steps JEI calls on a plugin.
package mezz.jei.api;

import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.ISubtypeRegistration;
import net.minecraft.resources.Identifier;

public interface IModPlugin {
    Identifier getPluginUid();

    default void registerItemSubtypes(ISubtypeRegistration registration) {
    }

    default void registerRecipes(IRecipeRegistration registration) {
    }
}
