// Stand-in for Minecraft's net.minecraft.network.codec.ByteBufCodecs: stream codecs over a Netty buffer.
package net.minecraft.network.codec;

import java.util.ArrayList;
import java.util.List;

import io.netty.buffer.ByteBuf;

public final class ByteBufCodecs {
    /** A long in 7-bit groups, low first, the top bit of each byte saying more follow. */
    public static final StreamCodec<ByteBuf, Long> VAR_LONG = new StreamCodec<>() {
        @Override
        public Long decode(ByteBuf buffer) {
            long value = 0;
            for (int shift = 0; ; shift += 7) {
                if (shift >= 70) throw new IllegalStateException("VarLong too big");
                byte b = buffer.readByte();
                value |= (long) (b & 0x7F) << shift;
                if ((b & 0x80) == 0) return value;
            }
        }

        @Override
        public void encode(ByteBuf buffer, Long value) {
            long v = value;
            while ((v & ~0x7FL) != 0) {
                buffer.writeByte((int) (v & 0x7F) | 0x80);
                v >>>= 7;
            }
            buffer.writeByte((int) v);
        }
    };

    public static final StreamCodec<ByteBuf, Integer> VAR_INT = new StreamCodec<>() {
        @Override
        public Integer decode(ByteBuf buffer) {
            // Reads up to ten bytes and keeps the low 32 bits; Minecraft's VAR_INT rejects more
            // than five bytes.
            return (int) (long) VAR_LONG.decode(buffer);
        }

        @Override
        public void encode(ByteBuf buffer, Integer value) {
            VAR_LONG.encode(buffer, value & 0xFFFFFFFFL);
        }
    };

    private ByteBufCodecs() {
    }

    /** A count, then each element. */
    public static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return element -> new StreamCodec<>() {
            @Override
            public List<V> decode(B buffer) {
                int size = VAR_INT.decode(buffer);
                if (size < 0) throw new IllegalStateException("Negative list size " + size);
                List<V> out = new ArrayList<>(Math.min(size, 65536));
                for (int i = 0; i < size; i++) out.add(element.decode(buffer));
                return out;
            }

            @Override
            public void encode(B buffer, List<V> values) {
                VAR_INT.encode(buffer, values.size());
                for (V value : values) element.encode(buffer, value);
            }
        };
    }
}
