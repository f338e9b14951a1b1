/*
 * Stores a source block id under "Source" in the stack's block entity data, typed for the block
 * panel block entity, and uses it to name the item. create writes the id and source reads it back
 * as that block's default state. getName falls back to the plain item name whenever source gives
 * null.
 */
package com.galnetec.explorerstent.item;

import com.galnetec.explorerstent.registry.ModBlockEntities;
import com.galnetec.explorerstent.registry.ModBlocks;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.component.TypedEntityData;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** A panel item that takes its name from the source block stored in its block entity data. */
public class BlockPanelItem extends BlockItem {
    public BlockPanelItem(Block block, Properties properties) {
        super(block, properties);
    }

    /** A panel visually impersonating {@code source}. */
    public static ItemStack create(Block source, int count) {
        ItemStack stack = new ItemStack(ModBlocks.BLOCK_PANEL_ITEM.get(), count);
        CompoundTag data = new CompoundTag();
        // The registry key is stored as text, and source parses it back with tryParse.
        data.putString("Source", BuiltInRegistries.BLOCK.getKey(source).toString());
        stack.set(DataComponents.BLOCK_ENTITY_DATA, TypedEntityData.of(ModBlockEntities.BLOCK_PANEL.get(), data));
        return stack;
    }

    /** The BlockState the panel should impersonate, or null if undefined. */
    @Nullable
    public static BlockState source(ItemStack stack) {
        // Stacks of other items never have a source.
        if (!(stack.getItem() instanceof BlockPanelItem)) return null;
        TypedEntityData<BlockEntityType<?>> typed = stack.get(DataComponents.BLOCK_ENTITY_DATA);
        if (typed == null) return null;
        // copyTagWithoutId leaves out the type id, so only the stored fields are read. A missing
        // key gives the empty default.
        Identifier id = Identifier.tryParse(typed.copyTagWithoutId().getStringOr("Source", ""));
        // An id that cannot be parsed is treated as air.
        Block source = id == null ? Blocks.AIR : BuiltInRegistries.BLOCK.getValue(id);
        // Air means no source. Otherwise only the default state is returned, so no block state
        // properties are kept.
        return source == Blocks.AIR ? null : source.defaultBlockState();
    }

    @Override
    public Component getName(ItemStack stack) {
        BlockState source = source(stack);
        // For example, a panel that stores the stone block id is named through the block_panel.of
        // translation, filled in with Stone's name.
        return source == null ? super.getName(stack)
                : Component.translatable("item.explorerstent.block_panel.of", source.getBlock().getName());
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag) {
        // The tooltip is the same for every panel and does not show the source block.
        tooltip.accept(Component.translatable("tooltip.explorerstent.block_panel").withStyle(ChatFormatting.DARK_GRAY));
    }
}
