// Stand-in for the JEI runtime's plugin loading: finds the @JeiPlugin classes and calls them as JEI does once the
// mods are loaded, keeping what they register so it can be read back.
package mezz.jei.library.load;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.ingredients.subtypes.ISubtypeInterpreter;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.ISubtypeRegistration;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModLoader;

public final class PluginLoader implements ISubtypeRegistration, IRecipeRegistration {
    private final Map<Identifier, IModPlugin> plugins = new LinkedHashMap<>();
    private final Map<Item, ISubtypeInterpreter<ItemStack>> subtypeInterpreters = new LinkedHashMap<>();
    private final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();

    /** Runs every plugin on the classpath; call it after ModLoader.load, as JEI starts after the mods. */
    public static PluginLoader load() {
        PluginLoader loader = new PluginLoader();
        for (Class<?> type : ModLoader.findAnnotated(JeiPlugin.class)) {
            IModPlugin plugin;
            try {
                plugin = (IModPlugin) type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot construct JEI plugin " + type.getName(), e);
            }
            if (loader.plugins.putIfAbsent(plugin.getPluginUid(), plugin) != null) {
                throw new IllegalStateException("Two JEI plugins with uid " + plugin.getPluginUid());
            }
        }
        // Any exception thrown by a plugin's registration propagates out of load and stops the
        // remaining plugins, whereas JEI catches and logs each plugin's errors and goes on with
        // the rest.
        loader.plugins.values().forEach(plugin -> plugin.registerItemSubtypes(loader));
        loader.plugins.values().forEach(plugin -> plugin.registerRecipes(loader));
        return loader;
    }

    @Override
    public void registerSubtypeInterpreter(Item item, ISubtypeInterpreter<ItemStack> interpreter) {
        subtypeInterpreters.put(item, interpreter);
    }

    @Override
    public <T> void addRecipes(RecipeType<T> recipeType, List<T> recipes) {
        this.recipes.computeIfAbsent(recipeType, type -> new ArrayList<>()).addAll(recipes);
    }

    public Map<Identifier, IModPlugin> plugins() {
        return plugins;
    }

    public Map<Item, ISubtypeInterpreter<ItemStack>> subtypeInterpreters() {
        return subtypeInterpreters;
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> recipes(RecipeType<T> recipeType) {
        return (List<T>) recipes.getOrDefault(recipeType, List.of());
    }
}
