// Stand-in for DataFixerUpper's com.mojang.serialization.MapCodec: a codec for the fields of a map.
package com.mojang.serialization;

import java.util.function.Supplier;

public abstract class MapCodec<A> {
    /** This codec as a whole value. */
    public abstract Codec<A> codec();

    public static <A> MapCodec<A> unit(A value) {
        return unit(() -> value);
    }

    /** A codec with no fields: writes an empty map and reads back a fresh value. */
    public static <A> MapCodec<A> unit(Supplier<A> factory) {
        Codec<A> codec = new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
                return DataResult.success(ops.emptyMap());
            }

            @Override
            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                return DataResult.success(factory.get());
            }
        };
        return new MapCodec<>() {
            @Override
            public Codec<A> codec() {
                return codec;
            }
        };
    }
}
