// Stand-in for Minecraft's StateDefinition: every state of one owner, one shared instance per combination.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.state.properties.Property;

import org.jetbrains.annotations.Nullable;

/**
 * Properties keep the order they were added in, which sets the order of getPossibleStates and of
 * toString; Minecraft's StateDefinition sorts them by name instead.
 */
public final class StateDefinition<O, S extends StateHolder<O, S>> {
    private final O owner;
    private final List<Property<?>> properties;
    private final int[] strides;
    private final List<S> states;

    private StateDefinition(O owner, List<Property<?>> properties, Factory<O, S> factory) {
        this.owner = owner;
        this.properties = List.copyOf(properties);
        // States are laid out in mixed radix, so a changed value is a fixed step in the list.
        strides = new int[properties.size()];
        int total = 1;
        for (int i = properties.size() - 1; i >= 0; i--) {
            strides[i] = total;
            total *= properties.get(i).getPossibleValues().size();
        }
        List<S> all = new ArrayList<>(total);
        for (int index = 0; index < total; index++) {
            Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
            for (int i = 0; i < properties.size(); i++) {
                List<?> possible = properties.get(i).getPossibleValues();
                values.put(properties.get(i), (Comparable<?>) possible.get(index / strides[i] % possible.size()));
            }
            S state = factory.create(owner, Collections.unmodifiableMap(values));
            state.bind(this, index);
            all.add(state);
        }
        states = Collections.unmodifiableList(all);
    }

    <T extends Comparable<T>> S with(int index, Property<T> property, T value) {
        int i = properties.indexOf(property);
        if (i < 0) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        List<T> possible = property.getPossibleValues();
        int next = possible.indexOf(value);
        if (next < 0) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner);
        int current = index / strides[i] % possible.size();
        return states.get(index + (next - current) * strides[i]);
    }

    public S any() {
        return states.get(0);
    }

    public List<S> getPossibleStates() {
        return states;
    }

    @Nullable
    public Property<?> getProperty(String name) {
        for (Property<?> property : properties) if (property.getName().equals(name)) return property;
        return null;
    }

    public interface Factory<O, S> {
        S create(O owner, Map<Property<?>, Comparable<?>> values);
    }

    public static class Builder<O, S extends StateHolder<O, S>> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        /**
         * Only repeated names are rejected here; Minecraft's builder also rejects names outside
         * lowercase letters, digits and underscores, and properties with fewer than two values.
         */
        public Builder<O, S> add(Property<?>... added) {
            for (Property<?> property : added) {
                for (Property<?> known : properties) {
                    if (known.getName().equals(property.getName())) {
                        throw new IllegalArgumentException("Duplicate property " + property + " on " + owner);
                    }
                }
                properties.add(property);
            }
            return this;
        }

        public StateDefinition<O, S> create(Factory<O, S> factory) {
            return new StateDefinition<>(owner, properties, factory);
        }
    }
}
