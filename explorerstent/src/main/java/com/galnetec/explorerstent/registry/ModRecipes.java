/*
 * Registers the serializers for four custom recipe types: window frame, add-on door, block panel
 * and ladder add-on. Each uses unit codecs, so a recipe data file needs nothing beyond its type,
 * and no recipe content is written to the network.
 */
package com.galnetec.explorerstent.registry;

import com.mojang.serialization.MapCodec;
import com.galnetec.explorerstent.crafting.AddOnDoorRecipe;
import com.galnetec.explorerstent.crafting.BlockPanelRecipe;
import com.galnetec.explorerstent.crafting.LadderAddOnRecipe;
import com.galnetec.explorerstent.crafting.WindowFrameRecipe;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModRecipes {
    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, "explorerstent");

    /**
     * MapCodec.unit builds a fresh recipe on each data decode, while StreamCodec.unit always
     * yields the one instance made here when the serializer is created.
     */
    public static final Supplier<RecipeSerializer<WindowFrameRecipe>> WINDOW_FRAME =
            SERIALIZERS.register("window_frame", () -> new RecipeSerializer<>(
                    MapCodec.unit(WindowFrameRecipe::new),
                    StreamCodec.unit(new WindowFrameRecipe())
            ));

    public static final Supplier<RecipeSerializer<AddOnDoorRecipe>> ADD_ON_DOOR =
            SERIALIZERS.register("add_on_door", () -> new RecipeSerializer<>(
                    MapCodec.unit(AddOnDoorRecipe::new),
                    StreamCodec.unit(new AddOnDoorRecipe())
            ));

    public static final Supplier<RecipeSerializer<BlockPanelRecipe>> BLOCK_PANEL =
            SERIALIZERS.register("block_panel", () -> new RecipeSerializer<>(
                    MapCodec.unit(BlockPanelRecipe::new),
                    StreamCodec.unit(new BlockPanelRecipe())
            ));

    /**
     * The same pattern repeats for each serializer. Adding a field to any of these recipe classes
     * would need real codecs here, or the field would be lost on load and on sync.
     */
    public static final Supplier<RecipeSerializer<LadderAddOnRecipe>> LADDER_ADD_ON =
            SERIALIZERS.register("ladder_add_on", () -> new RecipeSerializer<>(
                    MapCodec.unit(LadderAddOnRecipe::new),
                    StreamCodec.unit(new LadderAddOnRecipe())
            ));

    private ModRecipes() {
    }
}
