// Stand-in for Minecraft's net.minecraft.tags.ItemTags: the item tags the mod reads.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

/**
 * Declares only four of Minecraft's many item tags.
 */
public final class ItemTags {
    public static final TagKey<Item> WOOL = create("wool");
    public static final TagKey<Item> PLANKS = create("planks");
    public static final TagKey<Item> DOORS = BlockItemTags.DOORS.item();
    public static final TagKey<Item> TRAPDOORS = BlockItemTags.TRAPDOORS.item();

    private ItemTags() {
    }

    private static TagKey<Item> create(String name) {
        return TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
    }
}
