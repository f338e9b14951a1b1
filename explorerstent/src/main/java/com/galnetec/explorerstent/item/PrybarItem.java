/*
 * Dismantles pitched-tent add-ons when a player sneak-uses the item on them, on the server only.
 * The use handler sorts the clicked block into a window, a ladder or trapdoor hatch, or a door,
 * and sends it to a matching removal method. Each removal method edits the tent records in
 * TentSavedData, has TentBuilder update the world, marks the data dirty and gives the player items
 * for what was taken off. Whole rooms go through packRoom, which refuses while anything still
 * hangs off the room or the roof is in the way.
 */
package com.galnetec.explorerstent.item;

import com.galnetec.explorerstent.block.TentWindowBlock;
import com.galnetec.explorerstent.tent.TentBuilder;
import com.galnetec.explorerstent.tent.TentLayout;
import com.galnetec.explorerstent.tent.TentPacking;
import com.galnetec.explorerstent.tent.TentSavedData;
import com.galnetec.explorerstent.tent.TentStructure;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

/** Dismantles tent add-ons (windows, doors, ladders, rooms) when sneak-used on them. */
public class PrybarItem extends Item {

    public PrybarItem(Properties properties) {
        super(properties);
    }

    /**
     * Anything other than a sneaking player passes, so the clicked block's normal interaction
     * still runs. Windows are checked first, then ladders and trapdoors, and doors come last. The
     * client returns SUCCESS without touching any data; all edits happen on the server.
     */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        if (player == null || !player.isShiftKeyDown()) return InteractionResult.PASS;
        BlockPos pos = context.getClickedPos();
        BlockState state = context.getLevel().getBlockState(pos);
        boolean window = state.getBlock() instanceof TentWindowBlock;
        boolean door = state.getBlock() instanceof DoorBlock;
        boolean hatch = state.getBlock() instanceof LadderBlock
                || state.getBlock() instanceof TrapDoorBlock;
        if (!window && !door && !hatch) return InteractionResult.PASS;
        if (!(context.getLevel() instanceof ServerLevel level)) return InteractionResult.SUCCESS;
        TentSavedData data = TentSavedData.get(level);
        if (window) return removeWindow(level, data, pos, player);
        if (hatch) return removeHatch(level, data, pos, player);
        // A door is two blocks tall, so a click on its upper half moves down one block; removeRoom
        // uses the lower position as its key and also refreshes the block above it.
        return removeRoom(level, data, state.getValue(DoorBlock.HALF) == DoubleBlockHalf.UPPER
                ? pos.below() : pos, player);
    }

    /** Removing a window gives back its frame item. */
    private static InteractionResult removeWindow(ServerLevel level, TentSavedData data,
            BlockPos pos, Player player) {
        Optional<TentSavedData.TentGroup> tent = data.findAt(pos);
        // An empty tent lookup flattens to an empty owner, so tent.get() below can only run when
        // both are present.
        Optional<TentStructure> owner = tent.flatMap(t -> t.windowOwner(pos));
        if (owner.isEmpty()) return InteractionResult.PASS;
        // The removed Window record supplies the wood and glass used to rebuild the frame item.
        TentStructure.Window removed = owner.get().windows().remove(pos);
        TentBuilder.refreshWalls(level, tent.get(), Set.of(pos));
        data.setDirty();
        ItemGiving.give(player,
                WindowFrameItem.create(removed.wood().planks(), removed.glass().pane()));
        return InteractionResult.SUCCESS;
    }

    /** Packs the add-on room whose door is at {@code door}, or takes back an extra door there. */
    private static InteractionResult removeRoom(ServerLevel level, TentSavedData data,
            BlockPos door, Player player) {
        // Lookups run in order: the door of an add-on room, then an extra door set into a tent
        // wall, then the tent's main door, which cannot be pried off.
        Optional<TentSavedData.RoomRef> entry = data.findRoomByDoor(door);
        if (entry.isEmpty()) {
            Optional<TentSavedData.TentGroup> tent = data.findAt(door)
                    .filter(t -> t.doors().containsKey(door));
            if (tent.isPresent()) {
                TentSavedData.ExtraDoor extra = tent.get().doors().remove(door);
                // Both door blocks are refreshed because the door occupies this position and the
                // one above.
                TentBuilder.refreshWalls(level, tent.get(), Set.of(door, door.above()));
                data.setDirty();
                ItemGiving.give(player,
                        AddOnDoorItem.create(extra.door()));
                return InteractionResult.SUCCESS;
            }
            if (data.findByMainDoor(door).isPresent()) {
                player.sendOverlayMessage(Component.translatable("message.explorerstent.break_main_door"));
                return InteractionResult.FAIL;
            }
            return InteractionResult.PASS;
        }
        return packRoom(level, data, entry.get().group(), entry.get().room(), player);
    }

    /** Dismantles a ladder/trapdoor opening — the upper floor it climbs to goes with it. */
    private static InteractionResult removeHatch(ServerLevel level, TentSavedData data,
            BlockPos pos, Player player) {
        Optional<TentSavedData.TentGroup> tent = data.findAt(pos);
        // hatchAt maps a clicked ladder or trapdoor block to the hatch's bottom position, which is
        // the key used in hatches().
        Optional<BlockPos> bottom = tent.flatMap(t -> t.hatchAt(pos));
        if (bottom.isEmpty()) return InteractionResult.PASS;
        Optional<TentStructure> upper = upperRoomOn(tent.get(), bottom.get());
        // When an upper floor is reached through this hatch, the whole upper room is packed
        // instead of just the ladder.
        if (upper.isPresent()) return packRoom(level, data, tent.get(), upper.get(), player);
        // The hatch record is read before TentBuilder.removeHatch runs, so its trapdoor is still
        // available for the returned ladder item.
        TentSavedData.Hatch hatch = tent.get().hatches().get(bottom.get());
        TentBuilder.removeHatch(level, tent.get(), bottom.get());
        data.setDirty();
        ItemGiving.give(player,
                LadderAddOnItem.create(hatch.trapdoor()));
        return InteractionResult.SUCCESS;
    }

    /** The upper add-on floor climbed to from the hatch opening {@code bottom}, if any. */
    public static Optional<TentStructure> upperRoomOn(TentSavedData.TentGroup tent, BlockPos bottom) {
        // The upper room's door cell sits WALL_HEIGHT above the hatch bottom; for example, a
        // bottom at y=60 gives a column at y=60+WALL_HEIGHT. Only rooms in UPPER mode can match,
        // and the first match is returned.
        BlockPos column = bottom.above(TentLayout.WALL_HEIGHT);
        return tent.rooms().stream()
                .filter(r -> r.mode() == TentLayout.Mode.UPPER
                        && r.layout().doorCell().equals(column))
                .findFirst();
    }

    /**
     * Packs a whole add-on room into one item. Refuses while other rooms or
     * upper floors are attached to it, or when the roof blocks removal.
     */
    private static InteractionResult packRoom(ServerLevel level, TentSavedData data,
            TentSavedData.TentGroup tent, TentStructure room, Player player) {
        // Another room depends on this one when its door lies on this room's wall or inside its
        // footprint, meaning it was attached through this room.
        boolean dependants = tent.rooms().stream().anyMatch(other -> other != room
                && (room.layout().wallAt(other.doorPos()) != null
                || room.layout().footprint().containsKey(other.doorPos())));
        List<BlockPos> hatches = tent.hatches().keySet().stream()
                .filter(bottom -> room.layout().footprint().containsKey(bottom))
                .toList();
        // A ladder to an upstairs room counts as a dependant, like a wall room.
        dependants |= hatches.stream().anyMatch(bottom -> upperRoomOn(tent, bottom).isPresent());
        if (dependants) {
            player.sendOverlayMessage(Component.translatable("message.explorerstent.remove_outer_rooms"));
            return InteractionResult.FAIL;
        }
        // The roof check runs only after the dependant check has passed, so a blocked roof is
        // reported only for a room that is otherwise free.
        if (!TentBuilder.canRemove(level, tent, room)) {
            player.sendOverlayMessage(Component.translatable("message.explorerstent.roof_blocked"));
            return InteractionResult.FAIL;
        }
        // Ladders inside the room's footprint go back as items.
        for (BlockPos bottom : hatches) {
            TentSavedData.Hatch hatch = tent.hatches().get(bottom);
            TentBuilder.removeHatch(level, tent, bottom);
            ItemGiving.give(player,
                    LadderAddOnItem.create(hatch.trapdoor()));
        }
        // Extra doors leave with the room, as items.
        for (Identifier extraDoor : TentBuilder.takeExtraDoors(tent, room)) {
            ItemGiving.give(player, AddOnDoorItem.create(extraDoor));
        }
        // The room is packed after its hatches and extra doors have already been taken out.
        ItemStack packed = RoomAddOnItem.withData(
                TentPacking.packRoom(level, tent, room));
        // An upstairs room's own hatch below it is removed with it.
        if (room.design().isUpper()) {
            // This reverses the offset used in upperRoomOn and finds the hatch bottom under this
            // upper room. That hatch is removed without giving a separate ladder item.
            BlockPos ownHatch = room.layout().doorCell().below(TentLayout.WALL_HEIGHT);
            if (tent.hatches().containsKey(ownHatch)) TentBuilder.removeHatch(level, tent, ownHatch);
        }
        data.setDirty();
        ItemGiving.give(player, packed);
        player.sendOverlayMessage(Component.translatable("message.explorerstent.room_packed"));
        return InteractionResult.SUCCESS;
    }
}
