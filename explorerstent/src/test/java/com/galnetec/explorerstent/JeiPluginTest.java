/*
 * Checks that the JEI integration is found once the mod loads, that it gives subtype keys to
 * exactly four items, and that every crafting recipe it shows matches the mod's own recipe.
 * Play.load runs before PluginLoader.load, so the plugin lookup sees the loaded mod. Subtype keys
 * are read through key. The shown recipes are gathered into a map keyed by recipe id. Each
 * expected recipe is then taken out of the map by crafts, which checks it against the mod's recipe
 * on the same grid. The map must be empty at the end, so JEI may show no recipe beyond the
 * expected ones.
 */
package com.galnetec.explorerstent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.explorerstent.crafting.AddOnDoorRecipe;
import com.galnetec.explorerstent.crafting.BlockPanelRecipe;
import com.galnetec.explorerstent.crafting.LadderAddOnRecipe;
import com.galnetec.explorerstent.crafting.WindowFrameRecipe;
import com.galnetec.explorerstent.item.AddOnDoorItem;
import com.galnetec.explorerstent.item.BlockPanelItem;
import com.galnetec.explorerstent.item.LadderAddOnItem;
import com.galnetec.explorerstent.item.WindowFrameItem;
import com.galnetec.explorerstent.registry.ModBlocks;
import com.galnetec.explorerstent.registry.ModItems;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.ingredients.subtypes.UidContext;
import mezz.jei.library.load.PluginLoader;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockItemTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.Tags;

import org.junit.jupiter.api.Test;

class JeiPluginTest {
    /**
     * Builds an id in the "minecraft" namespace, so id("oak_door") names the vanilla oak door.
     */
    private static Identifier id(String path) {
        return Identifier.withDefaultNamespace(path);
    }

    /** The namespace and path of the item's block, as "minecraft/stone". */
    private static String block(Item item) {
        // The cast fails with ClassCastException for an item that is not a BlockItem. The ':' to
        // '/' swap turns "minecraft:stone" into the path segment used in the recipe ids checked
        // below.
        return BuiltInRegistries.BLOCK.getKey(((BlockItem) item).getBlock()).toString().replace(':', '/');
    }

    /** The crafting table's 3x3 grid, row by row, as the game hands it to recipes; null is an empty slot. */
    private static CraftingInput grid(Item... slots) {
        // Callers always pass nine items, so the first three fill the top row and the middle one
        // is the centre cell.
        return CraftingInput.of(3, 3, Arrays.stream(slots).map(item -> item == null ? ItemStack.EMPTY : new ItemStack(item)).toList());
    }

    @Test
    void jeiFindsThePluginWithItsSubtypesAndCraftingRecipes() {
        Play.load();
        PluginLoader jei = PluginLoader.load();
        // The message supplier prints the plugin map only when the assertion fails.
        assertTrue(jei.plugins().containsKey(ModBlocks.id("jei")), jei.plugins()::toString);

        // Exact set equality, so a subtype interpreter registered for any other item also fails
        // the test.
        assertEquals(Set.of(ModBlocks.BLOCK_PANEL_ITEM.get(), ModItems.ADD_ON_DOOR.get(), ModItems.LADDER_ADD_ON.get(),
                ModItems.WINDOW_FRAME.get()), jei.subtypeInterpreters().keySet());
        // The key depends on the stored block, not on the count: stone at counts 1 and 3 shares a
        // key, while cobblestone differs.
        Object stone = key(jei, BlockPanelItem.create(Blocks.STONE, 1));
        assertNotNull(stone);
        assertEquals(stone, key(jei, BlockPanelItem.create(Blocks.STONE, 3)));
        assertNotEquals(stone, key(jei, BlockPanelItem.create(Blocks.COBBLESTONE, 1)));
        // A bare panel stack with no stored block gets a null key.
        assertNull(key(jei, new ItemStack(ModBlocks.BLOCK_PANEL_ITEM.get())));
        assertNotEquals(key(jei, WindowFrameItem.create(id("oak_planks"), id("glass_pane"))),
                key(jei, WindowFrameItem.create(id("spruce_planks"), id("glass_pane"))));
        assertNotEquals(key(jei, AddOnDoorItem.create(id("oak_door"))), key(jei, AddOnDoorItem.create(id("iron_door"))));
        assertNotEquals(key(jei, LadderAddOnItem.create(id("oak_trapdoor"))), key(jei, LadderAddOnItem.create(id("iron_trapdoor"))));

        // Keyed by the full recipe id string; a duplicate id would overwrite the earlier entry.
        Map<String, CraftingRecipe> shown = new HashMap<>();
        for (RecipeHolder<CraftingRecipe> holder : jei.recipes(RecipeTypes.CRAFTING)) shown.put(holder.id().location().toString(), holder.value());
        assertTrue(shown.keySet().containsAll(Set.of("explorerstent:jei/block_panel/minecraft/stone", "explorerstent:jei/add_on_door/minecraft/iron_door",
                "explorerstent:jei/ladder_add_on/minecraft/oak_trapdoor", "explorerstent:jei/window_frame/minecraft/oak_planks/minecraft/glass_pane")));
        Item stick = Items.STICK, iron = Items.IRON_INGOT, ladder = Items.LADDER, hammer = ModItems.EXPLORERS_HAMMER.get();
        // Every registered block that has an item and passes isPanelMaterial must have a shown
        // recipe: sticks in the corners, the block on the four edges, iron in the centre.
        for (Block block : BuiltInRegistries.BLOCK) {
            Item b = block.asItem();
            if (b != Items.AIR && BlockPanelRecipe.isPanelMaterial(block)) {
                crafts(shown, "block_panel/" + block(b), new BlockPanelRecipe(), grid(stick, b, stick, b, iron, b, stick, b, stick));
            }
        }
        // Door grid: hammer in the top-right cell (index 2), door in the bottom-left cell (index
        // 6).
        for (Holder<Item> door : BuiltInRegistries.ITEM.getTagOrEmpty(BlockItemTags.DOORS.item())) {
            crafts(shown, "add_on_door/" + block(door.value()), new AddOnDoorRecipe(),
                    grid(null, null, hammer, null, null, null, door.value(), null, null));
        }
        // Trapdoor grid: trapdoor in the top-right cell, ladders in the middle-right and
        // bottom-right cells (indexes 5 and 8).
        for (Holder<Item> trapdoor : BuiltInRegistries.ITEM.getTagOrEmpty(BlockItemTags.TRAPDOORS.item())) {
            crafts(shown, "ladder_add_on/" + block(trapdoor.value()), new LadderAddOnRecipe(),
                    grid(null, null, trapdoor.value(), null, null, ladder, null, null, ladder));
        }
        // One window frame recipe is expected for every planks and glass pane pair, so the count
        // is the product of the two tag sizes.
        for (Holder<Item> planks : BuiltInRegistries.ITEM.getTagOrEmpty(ItemTags.PLANKS)) {
            for (Holder<Item> pane : BuiltInRegistries.ITEM.getTagOrEmpty(Tags.BlockItems.GLASS_PANES.item())) {
                Item w = planks.value();
                crafts(shown, "window_frame/" + block(w) + "/" + block(pane.value()),
                        new WindowFrameRecipe(), grid(w, w, w, w, pane.value(), w, w, w, w));
            }
        }
        // Every expected recipe has been removed by now, so anything left over is a recipe JEI
        // shows but the test did not expect.
        assertEquals(Set.of(), shown.keySet());
    }

    /**
     * Only call this with the four items checked above: for any other item the map lookup gives
     * null and the call throws NullPointerException.
     */
    private static Object key(PluginLoader jei, ItemStack stack) {
        return jei.subtypeInterpreters().get(stack.getItem()).getSubtypeData(stack, UidContext.Ingredient);
    }

    /** The recipe JEI shows under {@code path} takes {@code input} and gives what the mod's own recipe crafts from it. */
    private static void crafts(Map<String, CraftingRecipe> shown, String path, CraftingRecipe own, CraftingInput input) {
        CraftingRecipe recipe = shown.remove("explorerstent:jei/" + path);
        assertNotNull(recipe, path);
        // The shown recipe and the mod's recipe must both accept the same grid before their
        // outputs are compared.
        assertTrue(own.matches(input, null) && recipe.matches(input, null), path);
        // ItemStack has no value equality, so the text forms are compared; this covers the item,
        // the count and the stored data.
        assertEquals(own.assemble(input).toString(), recipe.assemble(input).toString(), path);
    }
}
