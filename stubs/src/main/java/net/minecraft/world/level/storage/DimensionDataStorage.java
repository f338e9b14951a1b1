// Stand-in for Minecraft's DimensionDataStorage: a level's saved data by type, written and read through each
// type's codec (stub-internal saveAll/loadAll stand in for the files on disk).
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import org.jetbrains.annotations.Nullable;

public class DimensionDataStorage {
    private final Map<Identifier, Entry<?>> cache = new HashMap<>();
    private CompoundTag stored = new CompoundTag();

    private record Entry<T extends SavedData>(SavedDataType<T> type, T data) {
        Tag encode() {
            return type.codec().encodeStart(NbtOps.INSTANCE, data).getOrThrow();
        }
    }

    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        T data = get(type);
        if (data == null) {
            data = type.constructor().get();
            set(type, data);
        }
        return data;
    }

    /** The loaded data of this type, read from the stored tag the first time it is asked for. */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedDataType<T> type) {
        Entry<?> entry = cache.get(type.id());
        if (entry != null) return (T) entry.data();
        Tag tag = stored.get(type.id().toString());
        if (tag == null) return null;
        T data = type.codec().parse(NbtOps.INSTANCE, tag).getOrThrow();
        set(type, data);
        return data;
    }

    public <T extends SavedData> void set(SavedDataType<T> type, T data) {
        cache.put(type.id(), new Entry<>(type, data));
    }

    /** Stub-internal: every data, keyed by its type's id; the data are clean afterwards. */
    public CompoundTag saveAll() {
        CompoundTag all = stored.copy();
        for (Map.Entry<Identifier, Entry<?>> entry : cache.entrySet()) {
            all.put(entry.getKey().toString(), entry.getValue().encode());
            entry.getValue().data().setDirty(false);
        }
        return all;
    }

    /** Stub-internal: replaces every data with the ones in the tag, as a fresh load from disk. */
    public void loadAll(CompoundTag all) {
        cache.clear();
        stored = all.copy();
    }
}
