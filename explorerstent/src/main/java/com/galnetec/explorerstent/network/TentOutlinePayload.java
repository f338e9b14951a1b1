package com.galnetec.explorerstent.network;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Server → client update of the tent outlines: the packed positions of the tents' structure blocks and of the
 * marked blocks near a player holding the hammer.
 */
public record TentOutlinePayload(List<Long> tent, List<Long> marked) implements CustomPacketPayload {

    /**
     * Client and server must register this same id for the payload to be matched.
     */
    public static final Type<TentOutlinePayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("explorerstent", "tent_outline"));

    /**
     * Field order must match the constructor: tent positions first, then marked ones.
     */
    public static final StreamCodec<ByteBuf, TentOutlinePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_LONG.apply(ByteBufCodecs.list()), TentOutlinePayload::tent,
            ByteBufCodecs.VAR_LONG.apply(ByteBufCodecs.list()), TentOutlinePayload::marked,
            TentOutlinePayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
