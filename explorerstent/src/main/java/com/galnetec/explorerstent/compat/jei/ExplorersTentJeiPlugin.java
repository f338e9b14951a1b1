/*
 * Shows the mod's data-driven crafted items in JEI as ordinary shaped and shapeless crafting
 * recipes. Block panels, ladder add-ons and window frames use the same grid layouts their own
 * recipe classes check. registerItemSubtypes makes JEI tell apart stacks of the four item types by
 * their stored data, so each material variant is listed as its own entry. registerRecipes walks
 * the block registry and several item tags and builds one recipe per eligible material, or one per
 * plank and pane pair. It wraps each recipe in a holder with a synthetic key and hands the whole
 * list to the crafting category in one call. The shared INFO constant and the book helper give
 * every recipe the same common info and recipe book category, with one group per kind of item.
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
     * Identifies this plugin to JEI. Its namespace is the same one holder uses for the synthetic
     * recipe keys.
     */
    private static final Identifier UID = Identifier.fromNamespaceAndPath(
        "explorerstent",
        "jei"
    );

    @Override
    public Identifier getPluginUid() {
        return UID;
    }

    /**
     * Builds the subtype key from the stack's custom data tag as a string. If there is none, it
     * uses the block-entity data tag without its id, and with neither component it returns null.
     * Custom data is checked first, so a stack that carries both is keyed by its custom data
     * alone. Two stacks of one item with different stored tags get different strings and are
     * listed separately.
     */
    private static final ISubtypeInterpreter<ItemStack> BY_DATA = new ISubtypeInterpreter<>() {
        @Override
        public Object getSubtypeData(ItemStack stack, UidContext context) {
            final CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
            if (customData != null) return customData.copyTag().toString();
            final TypedEntityData<BlockEntityType<?>> blockEntityData =
                stack.get(DataComponents.BLOCK_ENTITY_DATA);
            return blockEntityData == null ? null
                : blockEntityData.copyTagWithoutId().toString();
        }
    };

    @Override
    public void registerItemSubtypes(ISubtypeRegistration registration) {
        // All four item types store their material in data, so each is registered with the same
        // interpreter.
        registration.registerSubtypeInterpreter(
            ModBlocks.BLOCK_PANEL_ITEM.get(),
            BY_DATA
        );
        registration.registerSubtypeInterpreter(ModItems.ADD_ON_DOOR.get(), BY_DATA);
        registration.registerSubtypeInterpreter(ModItems.LADDER_ADD_ON.get(), BY_DATA);
        registration.registerSubtypeInterpreter(ModItems.WINDOW_FRAME.get(), BY_DATA);
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // Gathers every generated recipe so that all of them reach JEI in the single addRecipes
        // call at the end.
        final List<RecipeHolder<CraftingRecipe>> recipes = new ArrayList<>();

        // These fixed ingredients are built once and reused by every iteration of the loops below.
        final Ingredient stick = Ingredient.of(Items.STICK);
        final Ingredient ironIngot = Ingredient.of(Items.IRON_INGOT);
        final Ingredient ladder = Ingredient.of(Items.LADDER);
        final Ingredient hammer = Ingredient.of(ModItems.EXPLORERS_HAMMER.get());

        // Tests every registered block. The AIR check skips blocks with no item form, because both
        // the ingredient and the panel need a real item. Eligibility uses the same isPanelMaterial
        // test as BlockPanelRecipe, so JEI only shows panels that the real recipe would also
        // accept.
        for (final Block block : BuiltInRegistries.BLOCK) {
            final Item item = block.asItem();
            if (item != Items.AIR && BlockPanelRecipe.isPanelMaterial(block)) {
                // The block's key supplies the namespace and path. For example, minecraft:stone
                // gives the path block_panel/minecraft/stone and the final key
                // explorerstent:jei/block_panel/minecraft/stone.
                final Identifier id = BuiltInRegistries.BLOCK.getKey(block);
                // Sticks sit in the corners, the iron ingot in the centre and the material on the
                // four edges, which is the layout BlockPanelRecipe.result checks.
                final ShapedRecipePattern pattern = ShapedRecipePattern.of(
                    Map.of(
                        'S',
                        stick,
                        'B',
                        Ingredient.of(item),
                        'I',
                        ironIngot
                    ),
                    "SBS",
                    "BIB",
                    "SBS"
                );
                recipes.add(holder(
                    "block_panel/" + id.getNamespace() + "/" + id.getPath(),
                    new ShapedRecipe(
                        INFO,
                        book("block_panel"),
                        pattern,
                        ItemStackTemplate.fromNonEmptyStack(
                            BlockPanelItem.create(block, 1)
                        )
                    )
                ));
            }
        }

        // The instanceof checks drop tag entries that are not block items for a DoorBlock, because
        // the result and the recipe key both need the door block's id.
        for (final Holder<Item> door : BuiltInRegistries.ITEM.getTagOrEmpty(
            BlockItemTags.DOORS.item()
        )) {
            if (door.value() instanceof BlockItem blockItem &&
                blockItem.getBlock() instanceof DoorBlock) {
                final Identifier id = BuiltInRegistries.BLOCK.getKey(
                    blockItem.getBlock()
                );
                // This recipe is shapeless, so the door and the hammer can go in any two slots.
                recipes.add(holder(
                    "add_on_door/" + id.getNamespace() + "/" + id.getPath(),
                    new ShapelessRecipe(
                        INFO,
                        book("add_on_door"),
                        ItemStackTemplate.fromNonEmptyStack(AddOnDoorItem.create(id)),
                        List.of(Ingredient.of(blockItem), hammer)
                    )
                ));
            }
        }

        // Trapdoor tag entries pass the same kind of filter. The pattern is one column by three
        // rows, with the trapdoor above two ladders, which matches the size check in
        // LadderAddOnRecipe.
        for (final Holder<Item> trapdoor : BuiltInRegistries.ITEM.getTagOrEmpty(
            BlockItemTags.TRAPDOORS.item()
        )) {
            if (trapdoor.value() instanceof BlockItem blockItem &&
                blockItem.getBlock() instanceof TrapDoorBlock) {
                final Identifier id = BuiltInRegistries.BLOCK.getKey(
                    blockItem.getBlock()
                );
                final ShapedRecipePattern pattern = ShapedRecipePattern.of(
                    Map.of(
                        'T',
                        Ingredient.of(blockItem),
                        'L',
                        ladder
                    ),
                    "T",
                    "L",
                    "L"
                );
                recipes.add(holder(
                    "ladder_add_on/" + id.getNamespace() + "/" + id.getPath(),
                    new ShapedRecipe(
                        INFO,
                        book("ladder_add_on"),
                        pattern,
                        ItemStackTemplate.fromNonEmptyStack(LadderAddOnItem.create(id))
                    )
                ));
            }
        }

        // The nested loops make one recipe for each plank and pane pair, so the count is the
        // product of the two tag sizes. For example, 10 planks and 5 panes give 50 recipes.
        for (final Holder<Item> planks : BuiltInRegistries.ITEM.getTagOrEmpty(
            ItemTags.PLANKS
        )) {
            for (final Holder<Item> pane : BuiltInRegistries.ITEM.getTagOrEmpty(
                Tags.BlockItems.GLASS_PANES.item()
            )) {
                // This type check runs inside the inner loop, so a plank entry that is not a
                // BlockItem skips every pair it would form.
                if (planks.value() instanceof BlockItem wood &&
                    pane.value() instanceof BlockItem glass) {
                    final Identifier woodId = BuiltInRegistries.BLOCK.getKey(
                        wood.getBlock()
                    );
                    final Identifier glassId = BuiltInRegistries.BLOCK.getKey(
                        glass.getBlock()
                    );
                    final ShapedRecipePattern pattern = ShapedRecipePattern.of(
                        Map.of(
                            'W',
                            Ingredient.of(wood),
                            'G',
                            Ingredient.of(glass)
                        ),
                        "WWW",
                        "WGW",
                        "WWW"
                    );
                    // Both the wood id and the glass id go into the path, which keeps each pair's
                    // key unique. Two pairs that shared a wood would otherwise collide.
                    recipes.add(holder(
                        "window_frame/" + woodId.getNamespace() + "/" + woodId.getPath() + "/" + glassId.getNamespace()
                            + "/" + glassId.getPath(),
                        new ShapedRecipe(
                            INFO,
                            book("window_frame"),
                            pattern,
                            ItemStackTemplate.fromNonEmptyStack(
                                WindowFrameItem.create(woodId, glassId)
                            )
                        )
                    ));
                }
            }
        }

        registration.addRecipes(RecipeTypes.CRAFTING, recipes);
    }

    /**
     * The same common info object is shared by every generated recipe.
     */
    private static final Recipe.CommonInfo INFO = new Recipe.CommonInfo(true);

    /**
     * Every recipe uses the MISC category. The group string keeps recipes of one kind together in
     * the recipe book.
     */
    private static CraftingRecipe.CraftingBookInfo book(String group) {
        return new CraftingRecipe.CraftingBookInfo(
            CraftingBookCategory.MISC,
            group
        );
    }

    /**
     * Keys the recipe in the recipe registry under this mod's namespace with the prefix jei/,
     * which keeps these display recipes apart from the mod's real recipe ids.
     */
    private static RecipeHolder<CraftingRecipe> holder(
        String path,
        CraftingRecipe recipe
    ) {
        return new RecipeHolder<>(
            ResourceKey.create(
                Registries.RECIPE,
                Identifier.fromNamespaceAndPath(
                    "explorerstent",
                    "jei/" + path
                )
            ),
            recipe
        );
    }
}
