// Stand-in for Minecraft's net.minecraft.core.RegistryAccess: access to every registry.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    /** Stand-in: the built-in registries, the only ones this host has. */
    RegistryAccess BUILT_IN = new RegistryAccess() {
        @Override
        @SuppressWarnings("unchecked")
        public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
            return (Registry<T>) BuiltInRegistries.byKey((ResourceKey<Registry<Object>>) (ResourceKey<?>) key);
        }
    };

    @Override
    <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key);
}
