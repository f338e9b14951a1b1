// Stand-in for Minecraft's net.minecraft.core.HolderLookup: a getter that can list its values.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface HolderLookup<T> extends HolderGetter<T> {
    /** Gives the lookup of each registry. */
    interface Provider {
        <T> HolderLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key);
    }
}
