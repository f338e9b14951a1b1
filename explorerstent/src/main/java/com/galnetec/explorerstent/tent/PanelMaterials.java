package com.galnetec.explorerstent.tent;

import com.galnetec.explorerstent.block.PanelBlock;
import com.galnetec.explorerstent.item.BlockPanelItem;
import com.galnetec.explorerstent.registry.ModBlocks;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The wall material of a panel grid cell, stored as an id. Panels built from
 * an arbitrary block use the reserved {@code block_panel/<namespace>/<path>}
 * path, so the source block can be read back from the id.
 */
public final class PanelMaterials {
    /**
     * Material ids of block panels all start with this path; source() relies on it to tell them
     * from panel block ids.
     */
    private static final String BLOCK_PANEL_PREFIX = "block_panel/";

    private PanelMaterials() {
    }

    /// The cell's wall material: the block panel id of the source block for
    /// block panels, the panel block's id otherwise, {@code null} for anything
    /// that is no wall.
    public static @Nullable Identifier of(ItemStack stack) {
        // Checked before the PanelBlock test, so a block panel is keyed by its source block rather
        // than by the item's own block.
        BlockState source = BlockPanelItem.source(stack);
        if (source != null) {
            return blockPanel(source.getBlock());
        }
        return stack.getItem() instanceof BlockItem item && item.getBlock() instanceof PanelBlock
                ? BuiltInRegistries.BLOCK.getKey(item.getBlock()) : null;
    }

    /// The reserved material id of a block's panel.
    public static Identifier blockPanel(Block source) {
        Identifier id = BuiltInRegistries.BLOCK.getKey(source);
        // Example: minecraft:oak_planks becomes explorerstent:block_panel/minecraft/oak_planks.
        return Identifier.fromNamespaceAndPath("explorerstent",
                BLOCK_PANEL_PREFIX + id.getNamespace() + "/" + id.getPath());
    }

    /// The source block of a {@link #blockPanel} material, else {@code null}.
    public static @Nullable Block source(Identifier material) {
        if (!material.getNamespace().equals("explorerstent")
                || !material.getPath().startsWith(BLOCK_PANEL_PREFIX)) {
            return null;
        }
        String rest = material.getPath().substring(BLOCK_PANEL_PREFIX.length());
        // A namespace cannot hold '/', so the first slash always ends it; the block path after it
        // may contain further slashes.
        int slash = rest.indexOf('/');
        if (slash < 0) {
            return null;
        }
        Identifier source = Identifier.tryBuild(rest.substring(0, slash), rest.substring(slash + 1));
        Block block = source == null ? Blocks.AIR : BuiltInRegistries.BLOCK.getValue(source);
        // An unknown or invalid block falls back to stone.
        return block == Blocks.AIR ? Blocks.STONE : block;
    }

    /// The panel block showing a material: the block panel for block
    /// materials, the panel block of that id otherwise, the wool panel as
    /// fallback.
    public static Block panelBlock(Identifier material) {
        // Block panel ids are not block registry keys, so they must be caught before the registry
        // lookup.
        if (source(material) != null) {
            return ModBlocks.BLOCK_PANEL.get();
        }
        Block block = BuiltInRegistries.BLOCK.getValue(material);
        return block instanceof PanelBlock ? block
                : ModBlocks.PANELS.get("wool_panel").get();
    }
}
