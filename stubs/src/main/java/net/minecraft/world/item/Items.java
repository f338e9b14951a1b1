// Stand-in for Minecraft's net.minecraft.world.item.Items: air, sticks, iron ingots and an item for each vanilla block.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockItemTagKey;
import net.minecraft.tags.BlockItemTags;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.Tags;

public final class Items {
    public static final Item AIR = register("air", new BlockItem(Blocks.AIR, new Item.Properties()));
    public static final Item STICK = register("stick", new Item(new Item.Properties()));
    public static final Item IRON_INGOT = register("iron_ingot", new Item(new Item.Properties()));
    public static final Item LADDER;

    static {
        List<Block> vanilla = new ArrayList<>();
        for (Block block : BuiltInRegistries.BLOCK) {
            if (BuiltInRegistries.BLOCK.getKey(block).getNamespace().equals("minecraft")) vanilla.add(block);
        }
        for (Block block : vanilla) {
            if (block == Blocks.AIR) continue;
            Item item = register(BuiltInRegistries.BLOCK.getKey(block).getPath(),
                    new BlockItem(block, new Item.Properties()));
            // Each block item joins the item tags matching its block's tags.
            for (BlockItemTagKey pair : List.of(BlockItemTags.DOORS, BlockItemTags.TRAPDOORS,
                    Tags.BlockItems.GLASS_PANES)) {
                tagLike(pair.block(), pair.item(), block, item);
            }
            // The game fills item tags from data packs, not by copying block tags as done here.
            tagLike(BlockTags.PLANKS, ItemTags.PLANKS, block, item);
            tagLike(BlockTags.WOOL, ItemTags.WOOL, block, item);
            tagLike(BlockTags.DOORS, ItemTags.DOORS, block, item);
            tagLike(BlockTags.TRAPDOORS, ItemTags.TRAPDOORS, block, item);
        }
        LADDER = Blocks.LADDER.asItem();
    }

    private Items() {
    }

    private static void tagLike(TagKey<Block> blockTag, TagKey<Item> itemTag, Block block, Item item) {
        if (BuiltInRegistries.BLOCK.isInTag(blockTag, block)) BuiltInRegistries.ITEM.addToTag(itemTag, item);
    }

    private static Item register(String path, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, Identifier.withDefaultNamespace(path), item);
    }
}
