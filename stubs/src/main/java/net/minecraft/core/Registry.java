// Stand-in for Minecraft's net.minecraft.core.Registry: values by id, in registration order, with tags.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Registry<T> extends HolderLookup<T>, Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    /** The value under {@code id}; the default value (or null) when there is none. */
    T getValue(Identifier id);

    /** The id of {@code value}; the default id (or null) when it is not registered. */
    Identifier getKey(T value);

    boolean containsKey(Identifier id);

    Optional<Holder.Reference<T>> get(Identifier id);

    /** The members of a tag as holders, in the order they were added. */
    Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag);

    /** Stand-in: adds a value to a tag (the game loads tags from data packs). */
    void addToTag(TagKey<T> tag, T value);

    /** Stand-in: whether a value is in a tag. */
    boolean isInTag(TagKey<T> tag, T value);

    /** Stand-in: adds a value under an id; an id can be taken once. */
    <V extends T> V registerValue(Identifier id, V value);

    @Override
    default Optional<Holder.Reference<T>> get(ResourceKey<T> key) {
        return get(key.location());
    }

    static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        return registry.registerValue(id, value);
    }
}
