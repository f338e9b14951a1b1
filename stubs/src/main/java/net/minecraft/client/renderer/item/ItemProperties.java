// Stand-in for Minecraft's net.minecraft.client.renderer.item.ItemProperties: numeric model properties by item and id.
package net.minecraft.client.renderer.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

public final class ItemProperties {
    private static final Map<Item, Map<Identifier, ClampedItemPropertyFunction>> PROPERTIES = new HashMap<>();

    private ItemProperties() {
    }

    public static void register(Item item, Identifier name, ClampedItemPropertyFunction property) {
        PROPERTIES.computeIfAbsent(item, i -> new HashMap<>()).put(name, property);
    }

    public static @Nullable ClampedItemPropertyFunction getProperty(ItemStack stack, Identifier name) {
        // Per-item lookup only; Minecraft also checks properties registered for all items.
        return PROPERTIES.getOrDefault(stack.getItem(), Map.of()).get(name);
    }
}
