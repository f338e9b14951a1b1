// Stand-in for NeoForge's DeferredHolder: a registry entry known by id now and bound to its value when
// its DeferredRegister fills the registry.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.Identifier;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final Identifier id;
    private T value;

    protected DeferredHolder(Identifier id) {
        this.id = id;
    }

    public Identifier getId() {
        return id;
    }

    @Override
    public T get() {
        // Bound only by its own register; NeoForge looks the id up in the registry.
        if (value == null) {
            throw new NullPointerException("Trying to access unbound value: " + id);
        }
        return value;
    }

    void bind(T value) {
        this.value = value;
    }
}
