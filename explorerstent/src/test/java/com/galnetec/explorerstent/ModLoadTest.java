/*
 * Checks the loaded mod from several sides. Every public registry holder must resolve to a value
 * registered under its own id. The creative tab must list its stacks in a fixed order. Names and
 * tooltips must read as set English text, with fallbacks when the stored block is missing or of
 * the wrong kind. Every translation key written as a literal in the main sources, and every mod
 * block or item name, must have an English translation. Most tests call Play.load directly; the
 * naming test goes through Play to get a level, a player and an open design menu.
 */
package com.galnetec.explorerstent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.explorerstent.crafting.BlockPanelRecipe;
import com.galnetec.explorerstent.item.AddOnDoorItem;
import com.galnetec.explorerstent.item.BlockPanelItem;
import com.galnetec.explorerstent.item.LadderAddOnItem;
import com.galnetec.explorerstent.item.WindowFrameItem;
import com.galnetec.explorerstent.registry.ModBlockEntities;
import com.galnetec.explorerstent.registry.ModBlocks;
import com.galnetec.explorerstent.registry.ModCreativeTabs;
import com.galnetec.explorerstent.registry.ModItems;
import com.galnetec.explorerstent.registry.ModMenus;
import com.galnetec.explorerstent.registry.ModRecipes;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.registries.DeferredHolder;

import org.junit.jupiter.api.Test;

class ModLoadTest {
    private static Identifier id(String path) {
        return Identifier.withDefaultNamespace(path);
    }

    /**
     * Uses an empty context, no player and the normal flag, and flattens each line to plain text
     * so tests can compare strings.
     */
    private static List<String> tooltip(ItemStack stack) {
        return stack.getTooltipLines(Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL).stream()
                .map(Component::getString).toList();
    }

    @Test
    void loadingTheModRegistersEveryEntryAndResolvesEveryHolder() throws Exception {
        assertInstanceOf(ExplorersTent.class, Play.load().mods().get("explorerstent"));
        List<Registry<?>> registries = List.of(BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM, BuiltInRegistries.BLOCK_ENTITY_TYPE,
                BuiltInRegistries.MENU, BuiltInRegistries.RECIPE_SERIALIZER, BuiltInRegistries.CREATIVE_MODE_TAB);
        List<String> ids = new ArrayList<>();
        for (Class<?> type : List.of(ModBlocks.class, ModItems.class, ModBlockEntities.class, ModMenus.class,
                ModRecipes.class, ModCreativeTabs.class)) {
            // getFields lists only public fields, and get(null) reads them as static. A field
            // holding a Map, such as the panel item table, contributes each of its values.
            for (Field field : type.getFields()) {
                Object value = field.get(null);
                for (Object entry : value instanceof Map<?, ?> map ? map.values() : List.of(value)) {
                    // Public values that are not holders, such as plain constants, are skipped.
                    if (!(entry instanceof DeferredHolder<?, ?> holder)) continue;
                    Object registered = holder.get();
                    // The holder's id must come back from at least one of the six registries for
                    // the resolved value. The failure message lists the ids checked so far.
                    assertTrue(registries.stream().anyMatch(r -> holder.getId().equals(keyOf(r, registered))), ids::toString);
                    ids.add(holder.getId().getPath());
                }
            }
        }
        // A spot check that some known entries were actually reached, so the loop cannot pass by
        // finding nothing.
        assertTrue(ids.containsAll(List.of("tent_roof", "tent", "tent_design", "ladder_add_on", "explorers_tent")), ids::toString);
    }

    @SuppressWarnings("unchecked")
    private static <T> Identifier keyOf(Registry<T> registry, Object value) {
        // Defaulted registries such as BLOCK and ITEM can give a default key for an unregistered
        // value. The round trip through getValue by identity rejects that case and returns null.
        Identifier key = registry.getKey((T) value);
        return key != null && registry.getValue(key) == value ? key : null;
    }

    @Test
    void creativeTabListsTheToolsPanelsAndOneBlockPanelPerMaterial() {
        Play.load();
        assertTrue(BuiltInRegistries.CREATIVE_MODE_TAB.containsKey(ModBlocks.id("explorers_tent")));
        // The expected order is: crafting table, oak/glass window frame, hammer, prybar, oak
        // trapdoor ladder add-on, then every panel item in PANEL_ITEMS iteration order, then one
        // block panel for each material block in registry order.
        List<ItemStack> expected = new ArrayList<>(List.of(new ItemStack(ModBlocks.EXPLORERS_CRAFTING_TABLE_ITEM.get()),
                WindowFrameItem.create(id("oak_planks"), id("glass_pane")), new ItemStack(ModItems.EXPLORERS_HAMMER.get()),
                new ItemStack(ModItems.EXPLORERS_PRYBAR.get()), LadderAddOnItem.create(id("oak_trapdoor"))));
        ModBlocks.PANEL_ITEMS.values().forEach(panel -> expected.add(new ItemStack(panel.get())));
        for (Block block : BuiltInRegistries.BLOCK) {
            // Blocks whose item is air's item have no item form and are skipped.
            if (block.asItem() != Blocks.AIR.asItem() && BlockPanelRecipe.isPanelMaterial(block)) expected.add(BlockPanelItem.create(block, 1));
        }
        String listed = ModCreativeTabs.EXPLORERS_TENT_TAB.get().getDisplayItems().toString();
        // The comparison is on text because stacks lack value equality; any change in order fails
        // it.
        assertEquals(expected.toString(), listed);
        // Spot-checks that stone appears and chest does not, as quoted ids in the listing.
        assertTrue(listed.contains("\"minecraft:stone\"") && !listed.contains("\"minecraft:chest\""), listed);
        assertEquals("Explorer's Tent", ModCreativeTabs.EXPLORERS_TENT_TAB.get().getDisplayName().getString());
    }

    @Test
    void itemsAreNamedAndDescribedInEnglish() {
        // The player stands at (0.5, 64, 3.5) facing north. The design table goes on the stone at
        // (0, 63, 0).
        ServerPlayer player = Play.player(Play.flatLevel(), 0.5, 3.5, Direction.NORTH);
        var menu = Play.openTable(player, 0, 0);
        ItemStack panel = new ItemStack(ModBlocks.PANEL_ITEMS.get("wool_panel").get());
        // A 5x5 ring of wool panels with the door in the middle of the bottom row. The 'L' entry
        // is unused here because no row contains 'L'. The expected "Floor: 25 blocks" equals the 5
        // by 5 footprint.
        Play.draw(player, menu, Map.of('P', panel, 'D', new ItemStack(Blocks.OAK_DOOR.asItem()),
                'L', LadderAddOnItem.create(id("oak_trapdoor"))), "PPPPP", "P   P", "P   P", "P   P", "PPDPP");
        assertEquals(List.of("Tent", "Floor: 25 blocks", "Door: Oak Door", "Use on the ground to pitch; break the door to pack"),
                tooltip(menu.getSlot(225).getItem()));
        // Taking the result empties the grid, so the next drawing starts on a blank grid.
        Play.takeResult(player, menu);
        // With no door and a ladder add-on in the centre, the design becomes the upper floor
        // add-on.
        Play.draw(player, menu, Map.of('P', panel, 'L', LadderAddOnItem.create(id("oak_trapdoor"))),
                "PPPPP", "P   P", "P L P", "P   P", "PPPPP");
        assertEquals("Upper Floor Add-on", menu.getSlot(225).getItem().getHoverName().getString());
        assertEquals(List.of("Stone Panel", "Sticks, iron and four of any full block"),
                tooltip(BlockPanelItem.create(Blocks.STONE, 1)));
        assertEquals(List.of("Add-on Door", "Door: Spruce Door", "Use on a tent wall to add a door"),
                tooltip(AddOnDoorItem.create(id("spruce_door"))));
        assertEquals(List.of("Ladder Add-on", "Birch Trapdoor", "Use on the inside of a flat-roofed tent wall"),
                tooltip(LadderAddOnItem.create(id("birch_trapdoor"))));
        assertEquals(List.of("Window Frame", "Oak Planks and Glass Pane", "Use on a plain tent wall"),
                tooltip(WindowFrameItem.create(id("oak_planks"), id("glass_pane"))));
        assertEquals(List.of("Explorer's Hammer",
                "Use on blocks by a tent to mark them; sneak-use on a roof to flatten or slope it"),
                tooltip(new ItemStack(ModItems.EXPLORERS_HAMMER.get())));
    }

    @Test
    void namesAndTooltipsFallBackWhenTheStoredBlockIsMissingOrNotOfItsKind() {
        Play.load();
        // A panel stack with no stored block falls back to the generic "Block Panel" name but
        // keeps the recipe hint.
        assertEquals(List.of("Block Panel", "Sticks, iron and four of any full block"),
                tooltip(new ItemStack(ModBlocks.BLOCK_PANEL_ITEM.get())));
        // Stone is not a door, so the door line is dropped.
        assertEquals(List.of("Add-on Door", "Use on a tent wall to add a door"), tooltip(AddOnDoorItem.create(id("stone"))));
        // A ladder add-on with no stored trapdoor still names Oak Trapdoor.
        assertEquals(List.of("Ladder Add-on", "Oak Trapdoor", "Use on the inside of a flat-roofed tent wall"),
                tooltip(new ItemStack(ModItems.LADDER_ADD_ON.get())));
        // A window frame with no stored blocks, and a room add-on, show only their names.
        assertEquals(List.of("Window Frame"), tooltip(new ItemStack(ModItems.WINDOW_FRAME.get())));
        assertEquals(List.of("Room Add-on"), tooltip(new ItemStack(ModItems.ROOM_ADD_ON.get())));
    }

    @Test
    void everyKeyTheCodeUsesAndEveryRegisteredNameReadsAsEnglish() throws Exception {
        Play.load();
        // Matches quoted literals such as "gui.explorerstent.tent.needs_door": one of the listed
        // prefixes, then ".explorerstent.", then lowercase letters, underscores and dots.
        Pattern literal = Pattern.compile("\"((?:message|tooltip|gui|container|itemGroup|item|block)\\.explorerstent\\.[a-z_.]+)\"");
        List<String> keys = new ArrayList<>();
        // The path is relative, so it resolves against the working directory, which must be the
        // module root.
        try (Stream<Path> files = Files.walk(Path.of("src/main/java"))) {
            for (Path file : files.filter(f -> f.toString().endsWith(".java")).toList()) {
                Matcher matcher = literal.matcher(Files.readString(file));
                while (matcher.find()) keys.add(matcher.group(1));
            }
        }
        // The lower bound guards against a scan that silently finds nothing, for example when run
        // from the wrong directory.
        assertTrue(keys.size() > 60, "keys found: " + keys.size());
        BuiltInRegistries.BLOCK.forEach(block -> keys.add(block.getDescriptionId()));
        BuiltInRegistries.ITEM.forEach(item -> keys.add(item.getDescriptionId()));
        // Block and item names from other namespaces are dropped, so only the mod's keys are
        // checked.
        keys.removeIf(key -> !key.contains(".explorerstent."));
        // An untranslated key comes back unchanged as its own text, so the assertion collects
        // exactly the keys that lack English text and lists them when it fails.
        assertEquals(List.of(), keys.stream().filter(key -> Component.translatable(key).getString().equals(key)).toList());
    }
}
