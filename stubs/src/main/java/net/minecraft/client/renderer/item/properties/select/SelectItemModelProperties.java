// Stand-in for Minecraft's net.minecraft.client.renderer.item.properties.select.SelectItemModelProperties: property types by id.
package net.minecraft.client.renderer.item.properties.select;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.resources.Identifier;

public final class SelectItemModelProperties {
    private static final Map<Identifier, SelectItemModelProperty.Type<?, ?>> TYPES = new HashMap<>();

    private SelectItemModelProperties() {
    }

    public static void register(Identifier id, SelectItemModelProperty.Type<?, ?> type) {
        TYPES.put(id, type);
    }

    /** The property an item model naming this id with no further fields decodes to. */
    public static SelectItemModelProperty<?> create(Identifier id) {
        SelectItemModelProperty.Type<?, ?> type = TYPES.get(id);
        if (type == null) {
            throw new IllegalArgumentException("Unknown select property " + id);
        }
        return type.mapCodec().codec().parse(NbtOps.INSTANCE, new CompoundTag()).getOrThrow();
    }
}
