// Stand-in for NeoForge's net.neoforged.neoforge.model.data.ModelData: typed values a block entity hands its model.
package net.neoforged.neoforge.model.data;

import java.util.HashMap;
import java.util.Map;

import org.jspecify.annotations.Nullable;

public final class ModelData {
    public static final ModelData EMPTY = new ModelData(Map.of());

    private final Map<ModelProperty<?>, Object> values;

    private ModelData(Map<ModelProperty<?>, Object> values) {
        this.values = values;
    }

    @SuppressWarnings("unchecked")
    public <T> @Nullable T get(ModelProperty<T> property) {
        return (T) values.get(property);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private final Map<ModelProperty<?>, Object> values = new HashMap<>();

        /**
         * Unlike NeoForge, which throws when the property's predicate rejects the value, this stub
         * stores any value.
         */
        public <T> Builder with(ModelProperty<T> property, T value) {
            values.put(property, value);
            return this;
        }

        public ModelData build() {
            return new ModelData(new HashMap<>(values));
        }
    }
}
