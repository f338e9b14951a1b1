package com.galnetec.explorerstent.tent;

import com.galnetec.explorerstent.item.ItemGiving;
import com.galnetec.explorerstent.item.TentItem;

import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

/**
 * Server-side handlers that keep tent blocks from being broken by players or explosions, and that
 * pack a tent when its main door is broken.
 */
@EventBusSubscriber(modid = "explorerstent")
public final class TentEvents {
    private TentEvents() {}

    @SubscribeEvent
    public static void onBreak(BreakBlockEvent event) {
        // Tent data lives in the server level's saved data, so client-side events are ignored.
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        BlockPos pos = event.getPos();
        var player = event.getPlayer();
        TentSavedData data = TentSavedData.get(level);
        // This check runs first, so the block under a tent door is refused before any other
        // handling. Breaking it would leave the door unsupported.
        if (holdsUpDoor(level, data, pos)) {
            event.setCanceled(true);
            player.sendOverlayMessage(Component.translatable("message.explorerstent.door_support"));
            return;
        }
        // Marked blocks are not protected. The event stays uncancelled, so the block breaks
        // normally and only leaves the group's marked set.
        Optional<TentSavedData.TentGroup> marking = data.findMarking(pos);
        if (marking.isPresent()) {
            marking.get().marked().remove(pos);
            marking.get().pruneMarked();
            data.setDirty();
            return;
        }
        Optional<TentSavedData.TentGroup> mainDoorOf = data.findByMainDoor(pos);
        // Breaking the main door packs the tent only while a door is still there. If the door is
        // gone, the position falls through to the part-of-tent branch below, which rebuilds it.
        if (mainDoorOf.isPresent() && event.getState().getBlock() instanceof DoorBlock) {
            // Cancelling stops the door from breaking and dropping; packing takes its place.
            event.setCanceled(true);
            packUp(level, data, mainDoorOf.get(), player);
            return;
        }
        Optional<TentSavedData.TentGroup> partOf = data.findAt(pos);
        if (partOf.isEmpty()) {
            return;
        }
        TentSavedData.TentGroup group = partOf.get();
        // Tent blocks can't be broken: restore the main door if it is missing and tell the
        // player which part of the tent was hit.
        restoreMainDoor(level, group);
        event.setCanceled(true);
        String message;
        // Checks run from most to least specific: room door, extra door, hatch, window. Any other
        // tent block gets the break-door hint.
        if (data.findRoomByDoor(pos).isPresent()) {
            message = "message.explorerstent.pry_room";
        } else if (group.extraDoorAt(pos).isPresent()) {
            message = "message.explorerstent.pry_door";
        } else if (group.hatchAt(pos).isPresent()) {
            message = "message.explorerstent.pry_hatch";
        } else if (group.windowOwner(pos).isPresent()) {
            message = "message.explorerstent.pry_window";
        } else {
            message = "message.explorerstent.break_door";
        }
        player.sendOverlayMessage(Component.translatable(message));
    }

    /** Whether a non-door block sits directly under a door that belongs to a tent. */
    private static boolean holdsUpDoor(ServerLevel level, TentSavedData data, BlockPos pos) {
        BlockPos above = pos.above();
        // The block itself must not be a door. Otherwise the lower half of a tent door, which
        // always has its upper half above it, would count as a support block and could never be
        // broken to pack the tent.
        return !(level.getBlockState(pos).getBlock() instanceof DoorBlock)
                && level.getBlockState(above).getBlock() instanceof DoorBlock && data.findAt(above).isPresent();
    }

    /**
     * Rebuilds the main door if it is no longer a door, placing dirt beneath it first when the
     * block below has no sturdy top face.
     */
    private static void restoreMainDoor(ServerLevel level, TentSavedData.TentGroup group) {
        BlockPos door = group.main().layout().doorBlockPos();
        if (level.getBlockState(door).getBlock() instanceof DoorBlock) {
            return;
        }
        BlockPos below = door.below();
        // Dirt gives the rebuilt door something to stand on. Flag 3 updates neighbours and sends
        // the change to clients.
        if (!level.getBlockState(below).isFaceSturdy(level, below, Direction.UP)) {
            level.setBlock(below, Blocks.DIRT.defaultBlockState(), Block.UPDATE_ALL);
        }
        // Both halves of the door are rebuilt together.
        TentBuilder.refreshWalls(level, group, Set.of(door, door.above()));
    }

    /** Tent blocks and the blocks holding up tent doors are spared by explosions. */
    @SubscribeEvent
    public static void onExplosion(ExplosionEvent.Detonate event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        TentSavedData data = TentSavedData.get(level);
        // Removing positions from the affected list leaves those blocks standing while the rest of
        // the explosion proceeds.
        event.getAffectedBlocks().removeIf(pos -> data.findAt(pos).isPresent() || holdsUpDoor(level, data, pos));
    }

    /**
     * Packs the whole tent group into a tent item, removes it from the saved data and gives the
     * item to the player.
     */
    private static void packUp(
            ServerLevel level, TentSavedData data, TentSavedData.TentGroup group, Player player) {
        // The item is built from the group before the group is removed from the saved data.
        ItemStack packed = TentItem.withData(TentPacking.packGroup(level, group));
        data.remove(group);
        ItemGiving.give(player, packed);
        player.sendOverlayMessage(Component.translatable("message.explorerstent.packed"));
    }
}
