// Stand-in for Minecraft's net.minecraft.nbt.IntTag: a int value.
package net.minecraft.nbt;

import java.util.Optional;

public record IntTag(int value) implements Tag {
    /**
     * Always allocates; Minecraft caches small values.
     */
    public static IntTag valueOf(int value) { return new IntTag(value); }

    @Override public Tag copy() { return this; }
    @Override public Optional<Number> asNumber() { return Optional.of(value); }
    @Override public String toString() { return String.valueOf(value); }
}
