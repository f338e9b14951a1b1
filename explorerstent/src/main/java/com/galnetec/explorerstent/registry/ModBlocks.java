/*
 * Declares the mod's blocks and their block items in two deferred registers under the
 * explorerstent namespace. Field initializers and the static block run in source order: the
 * crafting table comes first, then one panel per dye color, one per WindowWood value, then the
 * block panel, tent ladder, roof and window. Panel blocks and items are also collected in
 * insertion-ordered maps keyed by name, for other code to iterate. The tent ladder, roof and
 * window get no items and no loot tables here.
 */
package com.galnetec.explorerstent.registry;

import com.galnetec.explorerstent.block.BlockPanelBlock;
import com.galnetec.explorerstent.block.ExplorersCraftingTableBlock;
import com.galnetec.explorerstent.block.PanelBlock;
import com.galnetec.explorerstent.block.TentLadderBlock;
import com.galnetec.explorerstent.block.TentRoofBlock;
import com.galnetec.explorerstent.block.TentWindowBlock;
import com.galnetec.explorerstent.block.WindowWood;
import com.galnetec.explorerstent.item.BlockPanelItem;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlocks {
    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("explorerstent");
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("explorerstent");

    public static final DeferredBlock<ExplorersCraftingTableBlock> EXPLORERS_CRAFTING_TABLE =
            BLOCKS.registerBlock(
                    "explorers_crafting_table",
                    ExplorersCraftingTableBlock::new,
                    () -> BlockBehaviour.Properties.of()
                            .strength(2.5F)
                            .sound(SoundType.WOOD)
                            .noOcclusion()
            );

    public static final DeferredItem<BlockItem> EXPLORERS_CRAFTING_TABLE_ITEM =
            ITEMS.registerSimpleBlockItem(EXPLORERS_CRAFTING_TABLE);

    /**
     * These maps must be initialized before the static block below, because registerPanel writes
     * into them while it runs; moved later, they would still be null at that point. LinkedHashMap
     * keeps registration order, dye colors first, then woods.
     */
    public static final Map<String, DeferredBlock<PanelBlock>> PANELS = new LinkedHashMap<>();
    public static final Map<String, DeferredItem<BlockItem>> PANEL_ITEMS = new LinkedHashMap<>();
    public static final DeferredBlock<BlockPanelBlock> BLOCK_PANEL;
    public static final DeferredItem<BlockPanelItem> BLOCK_PANEL_ITEM;
    public static final DeferredBlock<TentLadderBlock> TENT_LADDER;
    public static final DeferredBlock<TentRoofBlock> TENT_ROOF;
    public static final DeferredBlock<TentWindowBlock> TENT_WINDOW;

    static {
        // Each dye color yields a panel textured with the matching vanilla wool; for example, RED
        // gives red_wool_panel with texture minecraft:block/red_wool.
        for (DyeColor color : DyeColor.values()) {
            registerPanel(
                    woolPanelName(color),
                    Identifier.withDefaultNamespace("block/" + color.getSerializedName() + "_wool"),
                    BlockBehaviour.Properties.of()
                            .mapColor(color.getMapColor())
                            .strength(0.8F)
                            .sound(SoundType.WOOL)
                            .ignitedByLava()
                            .noOcclusion()
            );
        }

        for (WindowWood wood : WindowWood.values()) {
            BlockBehaviour.Properties properties = BlockBehaviour.Properties.of()
                    .mapColor(MapColor.WOOD)
                    .strength(1.5F)
                    .sound(wood.sound())
                    .noOcclusion();
            // Properties builder calls change the object in place, so discarding the return value
            // is fine; only burning woods become lava-ignitable.
            if (wood.burns()) {
                properties.ignitedByLava();
            }
            registerPanel(woodPanelName(wood), wood.texture(), properties);
        }

        BLOCK_PANEL = BLOCKS.registerBlock(
                "block_panel",
                BlockPanelBlock::new,
                () -> BlockBehaviour.Properties.of()
                        .mapColor(MapColor.STONE)
                        .strength(1.5F)
                        .sound(SoundType.STONE)
                        .noOcclusion()
        );
        // The factory reads BLOCK_PANEL only when the item is built, which NeoForge does after
        // block registration, so the block already exists then.
        BLOCK_PANEL_ITEM = ITEMS.registerItem(
                "block_panel",
                properties -> new BlockPanelItem(BLOCK_PANEL.get(), properties),
                Item.Properties::new
        );

        // Copies every vanilla ladder property but drops its loot table, so breaking it drops
        // nothing.
        TENT_LADDER = BLOCKS.registerBlock(
                "tent_ladder",
                TentLadderBlock::new,
                () -> BlockBehaviour.Properties.ofFullCopy(Blocks.LADDER).noLootTable()
        );

        // forceSolidOn keeps the roof counted as solid even though noOcclusion is set.
        TENT_ROOF = BLOCKS.registerBlock(
                "tent_roof",
                TentRoofBlock::new,
                () -> BlockBehaviour.Properties.of()
                        .mapColor(MapColor.WOOL)
                        .strength(0.8F)
                        .sound(SoundType.WOOL)
                        .noOcclusion()
                        .forceSolidOn()
                        .noLootTable()
        );

        TENT_WINDOW = BLOCKS.registerBlock(
                "tent_window",
                TentWindowBlock::new,
                () -> BlockBehaviour.Properties.of()
                        .strength(0.8F)
                        .sound(SoundType.GLASS)
                        .noOcclusion()
                        .noLootTable()
        );
    }

    private static void registerPanel(
            String name,
            Identifier texture,
            BlockBehaviour.Properties properties
    ) {
        // The supplier hands back the single Properties object the caller built, and the texture
        // is captured for the PanelBlock constructor that runs when the registry event builds the
        // block.
        DeferredBlock<PanelBlock> panel = BLOCKS.registerBlock(
                name,
                props -> new PanelBlock(texture, props),
                () -> properties
        );
        // DeferredRegister rejects a repeated name before this put, so each key maps to exactly
        // one panel and its item.
        PANELS.put(name, panel);
        PANEL_ITEMS.put(name, ITEMS.registerSimpleBlockItem(panel));
    }

    /**
     * White is the unprefixed case: WHITE gives wool_panel, while BLUE gives blue_wool_panel.
     */
    public static String woolPanelName(DyeColor color) {
        return color == DyeColor.WHITE ? "wool_panel" : color.getSerializedName() + "_wool_panel";
    }

    /**
     * Lookups in PANELS must build names through these two methods, since the maps are keyed by
     * exactly these strings.
     */
    public static String woodPanelName(WindowWood wood) {
        return wood.getSerializedName() + "_wood_panel";
    }

    /**
     * Builds an identifier in the explorerstent namespace; for example, id("tent_roof") gives
     * explorerstent:tent_roof.
     */
    public static Identifier id(String name) {
        return Identifier.fromNamespaceAndPath("explorerstent", name);
    }

    private ModBlocks() {
    }
}
