// Stand-in for Minecraft's net.minecraft.nbt.CompoundTag: named tags, with typed getters that fall back.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;

import com.mojang.serialization.Codec;

public final class CompoundTag implements Tag {
    /** Identity on a compound: NBT ops give the tag itself. */
    public static final Codec<CompoundTag> CODEC = NbtOps.INSTANCE.passthrough(CompoundTag.class);

    /**
     * Keeps insertion order, so keySet iterates in the order keys were written; Minecraft backs
     * the tag with a HashMap.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    /**
     * Accepts a null value here; Minecraft's put throws for null.
     */
    public Tag put(String key, Tag value) { return tags.put(key, value); }
    public void putString(String key, String value) { put(key, StringTag.valueOf(value)); }
    public void putInt(String key, int value) { put(key, IntTag.valueOf(value)); }
    public void putByte(String key, byte value) { put(key, ByteTag.valueOf(value)); }
    public void putBoolean(String key, boolean value) { putByte(key, (byte) (value ? 1 : 0)); }
    public void putIntArray(String key, int[] value) { put(key, new IntArrayTag(value)); }
    public void putByteArray(String key, byte[] value) { put(key, new ByteArrayTag(value)); }

    public Tag get(String key) { return tags.get(key); }
    public boolean contains(String key) { return tags.containsKey(key); }
    public Tag remove(String key) { return tags.remove(key); }
    public Set<String> keySet() { return tags.keySet(); }
    public int size() { return tags.size(); }
    public boolean isEmpty() { return tags.isEmpty(); }

    public Optional<String> getString(String key) { return Optional.ofNullable(get(key)).flatMap(Tag::asString); }
    public String getStringOr(String key, String fallback) { return getString(key).orElse(fallback); }
    public Optional<Integer> getInt(String key) { return number(key).map(Number::intValue); }
    public int getIntOr(String key, int fallback) { return getInt(key).orElse(fallback); }
    public Optional<Byte> getByte(String key) { return number(key).map(Number::byteValue); }
    public Optional<Boolean> getBoolean(String key) { return getByte(key).map(b -> b != 0); }
    public boolean getBooleanOr(String key, boolean fallback) { return getBoolean(key).orElse(fallback); }
    public Optional<CompoundTag> getCompound(String key) { return Optional.ofNullable(get(key)).flatMap(Tag::asCompound); }
    public CompoundTag getCompoundOrEmpty(String key) { return getCompound(key).orElseGet(CompoundTag::new); }
    public Optional<ListTag> getList(String key) { return Optional.ofNullable(get(key)).flatMap(Tag::asList); }
    public ListTag getListOrEmpty(String key) { return getList(key).orElseGet(ListTag::new); }

    public Optional<int[]> getIntArray(String key) {
        return get(key) instanceof IntArrayTag t ? Optional.of(t.getAsArray()) : Optional.empty();
    }

    public Optional<byte[]> getByteArray(String key) {
        return get(key) instanceof ByteArrayTag t ? Optional.of(t.getAsArray()) : Optional.empty();
    }

    private Optional<Number> number(String key) { return Optional.ofNullable(get(key)).flatMap(Tag::asNumber); }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.put(k, v.copy()));
        return copy;
    }

    @Override public Optional<CompoundTag> asCompound() { return Optional.of(this); }
    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }
    /** Keys in sorted order, so equal tags print the same. */
    @Override public String toString() { return new TreeMap<>(tags).toString(); }
}
