// Stand-in for Minecraft's net.minecraft.nbt.ByteArrayTag: an array of bytes.
package net.minecraft.nbt;

import java.util.Arrays;

public final class ByteArrayTag implements Tag {
    private final byte[] data;

    public ByteArrayTag(byte[] data) { this.data = data; }

    public byte[] getAsArray() { return data; }

    @Override public Tag copy() { return new ByteArrayTag(data.clone()); }
    @Override public boolean equals(Object o) { return o instanceof ByteArrayTag t && Arrays.equals(t.data, data); }
    @Override public int hashCode() { return Arrays.hashCode(data); }
    /**
     * Prints like [1, 2]; Minecraft prints SNBT, such as [B;1B,2B].
     */
    @Override public String toString() { return Arrays.toString(data); }
}
