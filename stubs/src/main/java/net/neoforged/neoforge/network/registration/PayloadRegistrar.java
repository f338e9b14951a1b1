// Stand-in for NeoForge's PayloadRegistrar: keeps each payload type's codec and handler, and delivers a
// payload in one process by writing it to a Netty buffer with its codec and reading it back for the handler.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    private static final Map<CustomPacketPayload.Type<?>, Registered<?>> TO_CLIENT = new ConcurrentHashMap<>();

    /** Client and server are one process here, so they always agree on a payload being present. */
    public PayloadRegistrar optional() {
        // NeoForge returns a copy that marks later payloads optional; this one returns itself
        // unchanged.
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
        if (TO_CLIENT.putIfAbsent(type, new Registered<>(codec, handler)) != null) {
            throw new IllegalStateException("Payload already registered: " + type);
        }
        return this;
    }

    /** Stand-in: hands a payload sent to the client to the handler registered for its type. */
    public static void deliverToClient(CustomPacketPayload payload, IPayloadContext context) {
        Registered<?> registered = TO_CLIENT.get(payload.type());
        if (registered == null) {
            throw new IllegalStateException("Unregistered payload: " + payload.type());
        }
        registered.deliver(payload, context);
    }

    private record Registered<T extends CustomPacketPayload>(StreamCodec<? super ByteBuf, T> codec,
            IPayloadHandler<T> handler) {
        @SuppressWarnings("unchecked")
        void deliver(CustomPacketPayload payload, IPayloadContext context) {
            ByteBuf buffer = Unpooled.buffer();
            try {
                codec.encode(buffer, (T) payload);
                // The handler runs on the caller's thread before delivery returns, on a copy
                // decoded from the buffer, not later on a receiving side as in NeoForge.
                handler.handle(codec.decode(buffer), context);
            } finally {
                buffer.release();
            }
        }
    }
}
