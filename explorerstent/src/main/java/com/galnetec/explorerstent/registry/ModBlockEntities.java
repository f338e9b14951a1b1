/*
 * Registers the two block entity types of the explorerstent namespace, each bound to one block
 * from ModBlocks. Entries reach the game registry only once BLOCK_ENTITY_TYPES is attached to the
 * mod event bus. The factory lambdas run during that registry event, after blocks are registered,
 * so the ModBlocks lookups inside them resolve.
 */
package com.galnetec.explorerstent.registry;

import com.galnetec.explorerstent.blockentity.BlockPanelBlockEntity;
import com.galnetec.explorerstent.blockentity.TentRoofBlockEntity;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "explorerstent");

    /**
     * Binds the type to the tent roof block alone, so only that block's placements may host this
     * entity; the supplier has no value before the registry event runs.
     */
    public static final Supplier<BlockEntityType<TentRoofBlockEntity>> TENT_ROOF =
            BLOCK_ENTITY_TYPES.register("tent_roof", () -> new BlockEntityType<>(
                    TentRoofBlockEntity::new,
                    ModBlocks.TENT_ROOF.get()
            ));

    public static final Supplier<BlockEntityType<BlockPanelBlockEntity>> BLOCK_PANEL =
            BLOCK_ENTITY_TYPES.register("block_panel", () -> new BlockEntityType<>(
                    BlockPanelBlockEntity::new,
                    ModBlocks.BLOCK_PANEL.get()
            ));

    private ModBlockEntities() {
    }
}
