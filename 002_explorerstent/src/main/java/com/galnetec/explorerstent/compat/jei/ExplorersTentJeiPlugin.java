/*
 * Feeds JEI with crafting previews for the mod's data-carrying items and tells JEI how to tell
 * their variants apart. registerItemSubtypes attaches one interpreter to four items, so stacks
 * that differ only in their data show as separate entries. registerRecipes walks the block
 * registry and several item tags and builds one shaped or shapeless crafting recipe per accepted
 * material, door, trapdoor or planks-and-pane pair. All of them share INFO, get their id from
 * holder, and go to JEI in a single addRecipes call under the vanilla crafting type.
 */
package com.galnetec.explorerstent.compat.jei;

import com.galnetec.explorerstent.crafting.BlockPanelRecipe;
import com.galnetec.explorerstent.item.AddOnDoorItem;
import com.galnetec.explorerstent.item.BlockPanelItem;
import com.galnetec.explorerstent.item.LadderAddOnItem;
import com.galnetec.explorerstent.item.WindowFrameItem;
import com.galnetec.explorerstent.registry.ModBlocks;
import com.galnetec.explorerstent.registry.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.ingredients.subtypes.ISubtypeInterpreter;
import mezz.jei.api.ingredients.subtypes.UidContext;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.ISubtypeRegistration;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockItemTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.TypedEntityData;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapedRecipePattern;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.common.Tags;

@JeiPlugin
public class ExplorersTentJeiPlugin implements IModPlugin {
    /**
     * Identifies this plugin to JEI; it uses the same namespace that holder uses for recipe ids.
     */
    private static final Identifier UID = Identifier.fromNamespaceAndPath("explorerstent", "jei");

    @Override
    public Identifier getPluginUid() {
        return UID;
    }

    /**
     * Builds a subtype key as a string from the stack's data. It uses the full custom-data tag if
     * present, otherwise the block-entity data tag without its id, and returns null when the stack
     * carries neither. Stacks whose keys differ show as separate JEI entries.
     */
    private static final ISubtypeInterpreter<ItemStack> BY_DATA = new ISubtypeInterpreter<>() {
        @Override
        public Object getSubtypeData(ItemStack stack, UidContext context) {
            CustomData data = stack.get(DataComponents.CUSTOM_DATA);
            if (data != null) {
                return data.copyTag().toString();
            }
            // Read only when custom data is absent, so a stack with both components is keyed by
            // its custom data alone.
            TypedEntityData<BlockEntityType<?>> blockEntityData = stack.get(DataComponents.BLOCK_ENTITY_DATA);
            return blockEntityData == null ? null : blockEntityData.copyTagWithoutId().toString();
        }
    };

    @Override
    public void registerItemSubtypes(ISubtypeRegistration registration) {
        // One interpreter serves all four items, so any variant an item encodes outside these two
        // components would merge with its siblings in JEI.
        registration.registerSubtypeInterpreter(ModBlocks.BLOCK_PANEL_ITEM.get(), BY_DATA);
        registration.registerSubtypeInterpreter(ModItems.ADD_ON_DOOR.get(), BY_DATA);
        registration.registerSubtypeInterpreter(ModItems.LADDER_ADD_ON.get(), BY_DATA);
        registration.registerSubtypeInterpreter(ModItems.WINDOW_FRAME.get(), BY_DATA);
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // Filled by all four loops and registered once at the end; its size grows with installed
        // content, e.g. 10 planks and 4 panes give 40 window-frame recipes alone.
        List<RecipeHolder<CraftingRecipe>> recipes = new ArrayList<>();

        Ingredient stick = Ingredient.of(Items.STICK);
        Ingredient ironIngot = Ingredient.of(Items.IRON_INGOT);
        Ingredient ladder = Ingredient.of(Items.LADDER);
        Ingredient hammer = Ingredient.of(ModItems.EXPLORERS_HAMMER.get());

        // Block panels for every block that is a valid panel material
        for (Block block : BuiltInRegistries.BLOCK) {
            Item item = block.asItem();
            // A block without an item form cannot appear as a grid ingredient, so it is skipped;
            // which of the remaining blocks get a panel preview is decided entirely by
            // BlockPanelRecipe.isPanelMaterial.
            if (item == Items.AIR || !BlockPanelRecipe.isPanelMaterial(block)) {
                continue;
            }
            Identifier id = BuiltInRegistries.BLOCK.getKey(block);
            // Sticks in the corners, the block on each edge and one iron ingot in the centre.
            ShapedRecipePattern pattern = ShapedRecipePattern.of(Map.of(
                    'S', stick,
                    'B', Ingredient.of(item),
                    'I', ironIngot
            ), "SBS", "BIB", "SBS");
            // Both namespace and path go into the id, so two mods with a block of the same path
            // still get distinct recipes, e.g. jei/block_panel/minecraft/stone.
            recipes.add(holder("block_panel/" + id.getNamespace() + "/" + id.getPath(),
                    new ShapedRecipe(INFO, book("block_panel"), pattern,
                            ItemStackTemplate.fromNonEmptyStack(BlockPanelItem.create(block, 1)))));
        }

        // Add-on doors: shapeless — any door plus the Explorer's Hammer
        for (Holder<Item> door : BuiltInRegistries.ITEM.getTagOrEmpty(BlockItemTags.DOORS.item())) {
            // The door tag can hold arbitrary items, so an entry is kept only if it is a block
            // item that places a DoorBlock.
            if (!(door.value() instanceof BlockItem blockItem) || !(blockItem.getBlock() instanceof DoorBlock)) {
                continue;
            }
            Identifier id = BuiltInRegistries.BLOCK.getKey(blockItem.getBlock());
            // The output is keyed by the door's block id, not its item id, and being shapeless the
            // hammer may sit in any slot next to the door.
            recipes.add(holder("add_on_door/" + id.getNamespace() + "/" + id.getPath(),
                    new ShapelessRecipe(INFO, book("add_on_door"),
                            ItemStackTemplate.fromNonEmptyStack(AddOnDoorItem.create(id)),
                            List.of(Ingredient.of(blockItem), hammer))));
        }

        // Ladder add-ons: trapdoor over two stacked ladders
        for (Holder<Item> trapdoor : BuiltInRegistries.ITEM.getTagOrEmpty(BlockItemTags.TRAPDOORS.item())) {
            // Same filter as for doors: only block items that place a TrapDoorBlock count.
            if (!(trapdoor.value() instanceof BlockItem blockItem)
                    || !(blockItem.getBlock() instanceof TrapDoorBlock)) {
                continue;
            }
            Identifier id = BuiltInRegistries.BLOCK.getKey(blockItem.getBlock());
            // A grid one slot wide and three tall, with the trapdoor on top and two ladders below.
            ShapedRecipePattern pattern = ShapedRecipePattern.of(Map.of(
                    'T', Ingredient.of(blockItem),
                    'L', ladder
            ), "T", "L", "L");
            recipes.add(holder("ladder_add_on/" + id.getNamespace() + "/" + id.getPath(),
                    new ShapedRecipe(INFO, book("ladder_add_on"), pattern,
                            ItemStackTemplate.fromNonEmptyStack(LadderAddOnItem.create(id)))));
        }

        // Window frames: same predicate as WindowFrameRecipe.singleFrame()
        for (Holder<Item> planks : BuiltInRegistries.ITEM.getTagOrEmpty(ItemTags.PLANKS)) {
            // Every planks item is paired with every pane, so the recipe count is the product of
            // the two tag sizes.
            for (Holder<Item> pane : BuiltInRegistries.ITEM.getTagOrEmpty(Tags.Items.GLASS_PANES)) {
                // Both must be block items because the result is built from their two block ids.
                if (!(planks.value() instanceof BlockItem wood) || !(pane.value() instanceof BlockItem glass)) {
                    continue;
                }
                Identifier woodId = BuiltInRegistries.BLOCK.getKey(wood.getBlock());
                Identifier glassId = BuiltInRegistries.BLOCK.getKey(glass.getBlock());
                // Using one planks item for all eight border slots mirrors the real recipe, which
                // rejects mixed woods.
                ShapedRecipePattern pattern = ShapedRecipePattern.of(Map.of(
                        'W', Ingredient.of(wood),
                        'G', Ingredient.of(glass)
                ), "WWW", "WGW", "WWW");
                // Both ids go into the path, so every wood and glass pair gets its own recipe id.
                recipes.add(holder("window_frame/" + woodId.getNamespace() + "/" + woodId.getPath() + "/" + glassId.getNamespace() + "/" + glassId.getPath(),
                        new ShapedRecipe(INFO, book("window_frame"), pattern,
                                ItemStackTemplate.fromNonEmptyStack(WindowFrameItem.create(woodId, glassId)))));
            }
        }

        registration.addRecipes(RecipeTypes.CRAFTING, recipes);
    }

    /**
     * One shared instance for every recipe built here; being static, it is set when the class
     * loads, before registerRecipes runs, even though it is declared below it.
     */
    private static final Recipe.CommonInfo INFO = new Recipe.CommonInfo(true);

    /**
     * Every preview goes into the misc book category; group names the recipe family, e.g.
     * window_frame.
     */
    private static CraftingRecipe.CraftingBookInfo book(String group) {
        return new CraftingRecipe.CraftingBookInfo(CraftingBookCategory.MISC, group);
    }

    /**
     * Wraps a recipe under an id of the form explorerstent:jei/<path>, which keeps these preview
     * ids under their own prefix.
     */
    private static RecipeHolder<CraftingRecipe> holder(String path, CraftingRecipe recipe) {
        return new RecipeHolder<>(ResourceKey.create(Registries.RECIPE,
                Identifier.fromNamespaceAndPath("explorerstent", "jei/" + path)), recipe);
    }
}
