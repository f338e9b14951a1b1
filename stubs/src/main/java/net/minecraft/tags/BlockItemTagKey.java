// Stand-in for Minecraft's net.minecraft.tags.BlockItemTagKey: a block tag and an item tag of the same name.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public record BlockItemTagKey(TagKey<Block> block, TagKey<Item> item) {
    public static BlockItemTagKey create(Identifier location) {
        return new BlockItemTagKey(TagKey.create(Registries.BLOCK, location), TagKey.create(Registries.ITEM, location));
    }
}
