// Stand-in for Minecraft's net.minecraft.nbt.NbtOps: codecs reading and writing NBT tags.
package net.minecraft.nbt;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {
    }

    @Override public Tag emptyMap() { return new CompoundTag(); }
    @Override public Tag createString(String value) { return StringTag.valueOf(value); }

    @Override
    public DataResult<String> getStringValue(Tag input) {
        return input.asString().map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Not a string: " + input));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <U> U convertTo(DynamicOps<U> outOps, Tag input) {
        // Any other ops throw here; Minecraft's NbtOps converts tags into any DynamicOps, such as
        // JSON.
        if (outOps != this) throw new UnsupportedOperationException("Only NBT is written here");
        return (U) input;
    }

    /** A codec that hands a tag of this type through unchanged. */
    <T extends Tag> Codec<T> passthrough(Class<T> type) {
        return new Codec<>() {
            @Override
            public <R> DataResult<R> encodeStart(DynamicOps<R> ops, T value) {
                return DataResult.success(INSTANCE.convertTo(ops, value));
            }

            @Override
            public <R> DataResult<T> parse(DynamicOps<R> ops, R input) {
                Tag tag = ops.convertTo(INSTANCE, input);
                return type.isInstance(tag) ? DataResult.success(type.cast(tag))
                        : DataResult.error(() -> "Not a " + type.getSimpleName() + ": " + tag);
            }
        };
    }
}
