// Stand-in for Minecraft's net.minecraft.world.item.component.TypedEntityData: (block) entity data typed to its entity type.
package net.minecraft.world.item.component;

import net.minecraft.nbt.CompoundTag;

public final class TypedEntityData<IdType> {
    private final IdType type;
    private final CompoundTag tag;

    private TypedEntityData(IdType type, CompoundTag tag) {
        this.type = type;
        this.tag = tag;
    }

    public static <IdType> TypedEntityData<IdType> of(IdType type, CompoundTag tag) {
        CompoundTag copy = tag.copy();
        copy.remove("id");
        return new TypedEntityData<>(type, copy);
    }

    public IdType type() {
        return type;
    }

    public CompoundTag copyTagWithoutId() {
        return tag.copy();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TypedEntityData<?> data && data.type == type && data.tag.equals(tag);
    }

    @Override
    public int hashCode() {
        return tag.hashCode();
    }

    @Override
    public String toString() {
        return type + tag.toString();
    }
}
