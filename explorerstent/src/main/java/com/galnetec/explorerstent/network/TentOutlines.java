package com.galnetec.explorerstent.network;

import com.galnetec.explorerstent.registry.ModItems;
import com.galnetec.explorerstent.tent.TentSavedData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/**
 * Streams the tent outlines to the players that are holding the hammer. On the client, {@link #latest()} holds the
 * most recent payload received; an empty one is sent when the player stops holding the hammer.
 */
public final class TentOutlines {

    /** How close a tent's door must be to the player for its outline to be sent. */
    private static final int RANGE = 48;
    /** Send interval, in ticks. */
    private static final int EVERY_TICKS = 10;

    /**
     * Replaced as a whole and never mutated. The field is volatile so other threads see the newest
     * assignment.
     */
    private static volatile TentOutlinePayload latest = new TentOutlinePayload(List.of(), List.of());
    /**
     * Server-side record of who held the hammer at the last check. It lets the clearing payload go
     * out only once, on release.
     */
    private static final Set<UUID> holding = new HashSet<>();

    /** The most recent server update. Client-side. */
    public static TentOutlinePayload latest() {
        return latest;
    }

    private TentOutlines() {
    }

    @EventBusSubscriber(modid = "explorerstent")
    public static final class Registration {

        private Registration() {
        }

        @SubscribeEvent
        public static void register(RegisterPayloadHandlersEvent event) {
            // Optional: clients without this payload can still connect.
            event.registrar("1").optional().playToClient(TentOutlinePayload.TYPE, TentOutlinePayload.STREAM_CODEC,
                    (payload, context) -> latest = payload);
        }
    }

    @EventBusSubscriber(modid = "explorerstent")
    public static final class Sender {

        private Sender() {
        }

        @SubscribeEvent
        public static void onPlayerTick(PlayerTickEvent.Post event) {
            // Uses each player's own tickCount, so sends for different players need not fall on
            // the same tick.
            if (!(event.getEntity() instanceof ServerPlayer player) || player.tickCount % EVERY_TICKS != 0) return;

            boolean hammer = player.getMainHandItem().is(ModItems.EXPLORERS_HAMMER.get())
                    || player.getOffhandItem().is(ModItems.EXPLORERS_HAMMER.get());
            if (!hammer) {
                // remove returns true only for a player who was holding the hammer. That yields
                // one empty payload per release, not one every interval.
                if (holding.remove(player.getUUID())) {
                    PacketDistributor.sendToPlayer(player, new TentOutlinePayload(List.of(), List.of()));
                }
                return;
            }
            holding.add(player.getUUID());

            List<Long> tent = new ArrayList<>();
            List<Long> marked = new ArrayList<>();
            BlockPos at = player.blockPosition();
            for (TentSavedData.TentGroup group : TentSavedData.get(player.level()).groups()) {
                // Distance to the main tent's door.
                if (!group.main().doorPos().closerThan(at, RANGE)) continue;
                for (BlockPos pos : group.structurePositions()) {
                    tent.add(pos.asLong());
                }
                for (BlockPos pos : group.marked()) {
                    marked.add(pos.asLong());
                }
            }
            // Sent every interval even if unchanged. Each payload replaces the client's previous
            // one entirely.
            PacketDistributor.sendToPlayer(player, new TentOutlinePayload(tent, marked));
        }
    }
}
