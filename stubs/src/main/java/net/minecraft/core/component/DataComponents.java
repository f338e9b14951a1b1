// Stand-in for Minecraft's net.minecraft.core.component.DataComponents: the components the mod reads and writes.
package net.minecraft.core.component;

import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.TypedEntityData;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class DataComponents {
    /**
     * Unregistered here; Minecraft registers each component type in a registry.
     */
    public static final DataComponentType<CustomData> CUSTOM_DATA = new DataComponentType<>("custom_data");
    public static final DataComponentType<TypedEntityData<BlockEntityType<?>>> BLOCK_ENTITY_DATA =
            new DataComponentType<>("block_entity_data");

    private DataComponents() {
    }
}
