// Stand-in for Minecraft's net.minecraft.nbt.ByteTag: a byte value.
package net.minecraft.nbt;

import java.util.Optional;

public record ByteTag(byte value) implements Tag {
    public static ByteTag valueOf(byte value) { return new ByteTag(value); }

    @Override public Tag copy() { return this; }
    @Override public Optional<Number> asNumber() { return Optional.of(value); }
    /**
     * Prints 1 where Minecraft prints 1b.
     */
    @Override public String toString() { return String.valueOf(value); }
}
