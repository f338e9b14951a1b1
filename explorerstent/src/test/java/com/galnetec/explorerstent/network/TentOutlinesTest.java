/*
 * Tests the outline payloads sent to hammer holders, as seen through TentOutlines.latest(), which
 * keeps the most recent payload. A player holding the hammer in either hand gets the tent's block
 * positions and marked positions, packed as longs, every ten ticks. A player far from any tent
 * gets two empty lists. When a player lets go of the hammer, one empty payload is sent and then
 * nothing more. The far player moving close shows that the last payload stays in place once the
 * player without the hammer stops sending.
 */
package com.galnetec.explorerstent.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.explorerstent.Play;
import com.galnetec.explorerstent.registry.ModItems;
import com.galnetec.explorerstent.tent.TentSavedData;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class TentOutlinesTest {
    private static void tick(ServerPlayer player, int ticks) {
        for (int i = 0; i < ticks; i++) player.tick();
    }

    @Test
    void holdingTheHammerSendsNearbyOutlinesEveryTenTicksAndReleasingOneEmptyPayload() {
        ServerLevel level = Play.flatLevel();
        ServerPlayer player = Play.player(level, 0.5, 0.5, Direction.NORTH);
        TentSavedData.TentGroup tent = Play.pitchTent(player);
        BlockPos mark = new BlockPos(4, 63, -5);
        Play.use(player, new ItemStack(ModItems.EXPLORERS_HAMMER.get()), mark, Direction.UP);
        // The main hand is emptied after marking, so later only the off-hand hammer counts.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // Sixty blocks south of the tent. Its ten ticks send the empty payload that latest() shows
        // next.
        ServerPlayer far = Play.player(level, 0.5, 60.5, Direction.NORTH);
        far.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.EXPLORERS_HAMMER.get()));
        tick(far, 10);
        assertEquals(new TentOutlinePayload(List.of(), List.of()), TentOutlines.latest());

        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(ModItems.EXPLORERS_HAMMER.get()));
        // After nine ticks the latest payload is still the far player's empty one; the tenth tick
        // sends this player's outline.
        tick(player, 9);
        assertTrue(TentOutlines.latest().tent().isEmpty());
        tick(player, 1);
        // Tent positions are compared as sets of BlockPos.asLong values, since the payload's order
        // is not checked.
        assertEquals(tent.structurePositions().stream().map(BlockPos::asLong).collect(Collectors.toSet()),
                Set.copyOf(TentOutlines.latest().tent()));
        assertEquals(List.of(mark.asLong()), TentOutlines.latest().marked());

        player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        tick(player, 10);
        assertEquals(new TentOutlinePayload(List.of(), List.of()), TentOutlines.latest());
        // The far player moves near the tent and sends the mark. The released player's next 20
        // ticks send nothing more, so latest() still shows the mark.
        far.setPos(0.5, 64, 10.5);
        tick(far, 10);
        tick(player, 20);
        assertEquals(List.of(mark.asLong()), TentOutlines.latest().marked());
    }
}
