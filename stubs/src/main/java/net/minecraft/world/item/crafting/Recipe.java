// Stand-in for Minecraft's net.minecraft.world.item.crafting.Recipe: matches an input and makes a result.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<I> {
    boolean matches(I input, Level level);

    ItemStack assemble(I input);

    record CommonInfo(boolean showNotification) {
    }
}
