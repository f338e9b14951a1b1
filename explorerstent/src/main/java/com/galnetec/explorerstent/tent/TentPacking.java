package com.galnetec.explorerstent.tent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Rotation;

import org.jetbrains.annotations.Nullable;

/**
 * Packed form of a tent. Layout: the main structure's {@code Design} / {@code Contents} / {@code Windows} / {@code Flat} at the root, its
 * doors as {@code Doors}, its hatches as {@code Hatches}, its rooms as {@code Rooms} (each a full structure with {@code Mode}, an anchor
 * and a rotation relative to the main structure), and the marked ground and blocks hanging off the tent as {@code Exterior}.
 */
public final class TentPacking {

    public static final String DESIGN = "Design";
    public static final String CONTENTS = "Contents";
    public static final String WINDOWS = "Windows";
    public static final String ROOMS = "Rooms";
    public static final String DOORS = "Doors";
    /**
     * Keys used only inside this class's own packing and unpacking.
     */
    private static final String ANCHOR = "Anchor";
    private static final String ROTATION = "Rotation";
    private static final String MODE = "Mode";
    private static final String FLAT = "Flat";
    public static final String HATCHES = "Hatches";
    public static final String EXTERIOR = "Exterior";

    private TentPacking() {
    }

    /** An unpacked tent: the restored {@link TentSavedData.TentGroup}, one contents list per structure (the main structure first, then
     * each room in order), and the {@link #EXTERIOR} list. */
    public record Pitch(TentSavedData.TentGroup group, List<ListTag> contents, ListTag exterior) {
    }

    /** An empty packed structure of the given design. */
    public static CompoundTag newStructure(TentDesign design) {
        CompoundTag tag = new CompoundTag();
        tag.put(DESIGN, design.save());
        tag.put(CONTENTS, new ListTag());
        tag.put(WINDOWS, new ListTag());
        return tag;
    }

    /**
     * Packs the whole group: the main structure, its rooms, doors and hatches, and an exterior made of the marked ground blocks plus
     * whatever hangs off the removed blocks. The marked ground is restored and every structure removed from the level.
     */
    public static CompoundTag packGroup(ServerLevel level, TentSavedData.TentGroup group) {
        TentStructure main = group.main();
        // Passed as the skip set so contents never include the group's own structure blocks.
        Set<BlockPos> skip = group.structurePositions();
        CompoundTag tag = packStructure(level, main, skip);

        // Each room's structure, anchored at its door position and turned relative to the main structure.
        ListTag rooms = new ListTag();
        // Rooms, doors and hatches are stored in the main structure's unrotated frame, so a tent
        // pitched facing another way turns them along with it. For example, main CLOCKWISE_90 and
        // room CLOCKWISE_180 store CLOCKWISE_90; unpacked under main NONE the room becomes
        // CLOCKWISE_90.
        Rotation back = TentLayout.inverse(main.rotation());
        for (TentStructure room : group.rooms()) {
            CompoundTag roomTag = packStructure(level, room, skip);
            roomTag.putString(MODE, room.mode().name());
            roomTag.put(ANCHOR, TentNbt.writePos(main.layout().toLocalOffset(room.doorPos())));
            roomTag.putString(ROTATION, back.getRotated(room.rotation()).getSerializedName());
            rooms.add(roomTag);
        }
        tag.put(ROOMS, rooms);

        // Extra doors, anchored and turned relative to the main structure.
        ListTag doors = new ListTag();
        for (Map.Entry<BlockPos, TentSavedData.ExtraDoor> door : group.doors().entrySet()) {
            CompoundTag doorTag = new CompoundTag();
            doorTag.put(ANCHOR, TentNbt.writePos(main.layout().toLocalOffset(door.getKey())));
            doorTag.putString("Door", door.getValue().door().toString());
            doorTag.putString("Facing", back.rotate(door.getValue().facing()).getSerializedName());
            doors.add(doorTag);
        }
        tag.put(DOORS, doors);

        // Hatches, stored the same way as the doors.
        ListTag hatches = new ListTag();
        for (Map.Entry<BlockPos, TentSavedData.Hatch> hatch : group.hatches().entrySet()) {
            CompoundTag hatchTag = new CompoundTag();
            hatchTag.put(ANCHOR, TentNbt.writePos(main.layout().toLocalOffset(hatch.getKey())));
            hatchTag.putString("Trapdoor", hatch.getValue().trapdoor().toString());
            hatchTag.putString("Facing", back.rotate(hatch.getValue().facing()).getSerializedName());
            hatches.add(hatchTag);
        }
        tag.put(HATCHES, hatches);

        // The marked blocks are packed before the ground is restored and the structures removed; blocks left hanging off any removed
        // position are packed afterwards and added to the same exterior list.
        Set<BlockPos> removed = new HashSet<>(group.structurePositions());
        removed.addAll(group.marked());
        ListTag exterior = TentBuilder.packBlocks(level, main.layout(), group.marked(), true);
        TentBuilder.restoreMarkedGround(level, group);
        TentBuilder.removeAll(level, group);
        exterior.addAll(TentBuilder.packHangingOn(level, main.layout(), removed));
        // Cleared only after both exterior passes have read the marked set.
        group.marked().clear();
        group.markedGround().clear();
        tag.put(EXTERIOR, exterior);
        return tag;
    }

    /**
     * Packs a single room and removes it from {@code group} while the rest of the tent stays standing. Blocks hanging off the room's own
     * removed positions go into the exterior.
     */
    public static CompoundTag packRoom(ServerLevel level, TentSavedData.TentGroup group, TentStructure room) {
        // The whole group's structure positions are skipped, so blocks of other structures lying
        // inside the room's area stay out of its contents.
        CompoundTag tag = packStructure(level, room, group.structurePositions());
        Set<BlockPos> removed = new HashSet<>();
        for (BlockPos pos : room.layout().structure()) {
            // Only positions this room owns are counted as removed, not ones shared with another
            // structure of the group.
            if (group.ownsBlock(room, pos)) {
                removed.add(pos);
            }
        }
        TentBuilder.removeRoom(level, group, room);
        // Must run after removeRoom: positions the remaining structures still hold are still
        // standing, so nothing hanging off them is packed.
        removed.removeAll(group.structurePositions());
        tag.put(EXTERIOR, TentBuilder.packHangingOn(level, room.layout(), removed));
        group.pruneMarked();
        return tag;
    }

    private static CompoundTag packStructure(ServerLevel level, TentStructure structure, Set<BlockPos> skip) {
        CompoundTag tag = new CompoundTag();
        tag.put(DESIGN, structure.design().save());
        // Positions in skip (the group's structure blocks) are left out of the contents.
        tag.put(CONTENTS, TentBuilder.packContents(level, structure.layout(), skip));
        tag.put(WINDOWS, structure.saveWindowsLocal());
        tag.putBoolean(FLAT, structure.flat());
        return tag;
    }

    /**
     * Rebuilds a whole tent group from {@code tag} at {@code doorPos}, facing {@code outward}: the main structure, each room rotated
     * relative to it, and its doors and hatches turned the same way. Placing the contents and exterior is left to the caller. Returns
     * null if the main design is unreadable.
     */
    @Nullable
    public static Pitch unpackGroup(CompoundTag tag, BlockPos doorPos, Direction outward) {
        TentDesign design = TentDesign.load(tag.getCompoundOrEmpty(DESIGN));
        if (design == null) {
            return null;
        }
        // The rotation comes from the design and the requested outward direction, not from
        // anything stored in the tag.
        TentStructure main = new TentStructure(doorPos, TentLayout.rotationFor(design, outward), design);
        main.loadWindowsLocal(tag.getListOrEmpty(WINDOWS));
        // Tags from newStructure carry no Flat key, so a missing key reads as not flat.
        main.setFlat(tag.getBooleanOr(FLAT, false));
        TentSavedData.TentGroup group = new TentSavedData.TentGroup(main);
        List<ListTag> contents = new ArrayList<>();
        contents.add(tag.getListOrEmpty(CONTENTS));

        ListTag rooms = tag.getListOrEmpty(ROOMS);
        for (int i = 0; i < rooms.size(); i++) {
            CompoundTag roomTag = rooms.getCompoundOrEmpty(i);
            TentDesign roomDesign = TentDesign.load(roomTag.getCompoundOrEmpty(DESIGN));
            // A room with an unreadable design is dropped without adding a contents entry.
            // Contents therefore stay aligned with the added rooms: index 0 is the main structure
            // and index i+1 is the i-th added room.
            if (roomDesign == null) {
                continue;
            }
            // A missing anchor falls back to the main structure's local origin.
            BlockPos anchor = main.layout().fromLocalOffset(TentNbt.readPos(roomTag, ANCHOR).orElse(BlockPos.ZERO));
            // Applies the main rotation to the stored relative rotation, the reverse of the
            // inverse used when packing.
            Rotation rotation = main.rotation().getRotated(TentStructure.rotationByName(roomTag.getStringOr(ROTATION, "")));
            TentStructure room = new TentStructure(anchor, rotation, roomDesign, TentStructure.modeOf(roomTag));
            room.setFlat(roomTag.getBooleanOr(FLAT, false));
            room.loadWindowsLocal(roomTag.getListOrEmpty(WINDOWS));
            group.addRoom(room);
            contents.add(roomTag.getListOrEmpty(CONTENTS));
        }

        ListTag doors = tag.getListOrEmpty(DOORS);
        for (int i = 0; i < doors.size(); i++) {
            CompoundTag doorTag = doors.getCompoundOrEmpty(i);
            var door = Identifier.tryParse(doorTag.getStringOr("Door", ""));
            var facing = Direction.byName(doorTag.getStringOr("Facing", ""));
            // A door with an unparsable id or facing is skipped rather than placed with a guess.
            if (door == null || facing == null) {
                continue;
            }
            BlockPos pos = main.layout().fromLocalOffset(TentNbt.readPos(doorTag, ANCHOR).orElse(BlockPos.ZERO));
            // Turned by the new main rotation, undoing the inverse rotation applied when packing.
            group.doors().put(pos, new TentSavedData.ExtraDoor(door, main.rotation().rotate(facing)));
        }

        ListTag hatches = tag.getListOrEmpty(HATCHES);
        for (int i = 0; i < hatches.size(); i++) {
            CompoundTag hatchTag = hatches.getCompoundOrEmpty(i);
            var trapdoor = Identifier.tryParse(hatchTag.getStringOr("Trapdoor", ""));
            var facing = Direction.byName(hatchTag.getStringOr("Facing", ""));
            // Hatches follow the same skip rule as doors.
            if (trapdoor == null || facing == null) {
                continue;
            }
            BlockPos pos = main.layout().fromLocalOffset(TentNbt.readPos(hatchTag, ANCHOR).orElse(BlockPos.ZERO));
            group.hatches().put(pos, new TentSavedData.Hatch(trapdoor, main.rotation().rotate(facing)));
        }

        return new Pitch(group, contents, tag.getListOrEmpty(EXTERIOR));
    }

    /**
     * Rebuilds a single room from {@code tag} at {@code doorPos} with the given rotation and mode. Returns null if the design is
     * unreadable.
     */
    @Nullable
    public static TentStructure unpackRoom(CompoundTag tag, BlockPos doorPos, Rotation rotation, TentLayout.Mode mode) {
        TentDesign design = TentDesign.load(tag.getCompoundOrEmpty(DESIGN));
        if (design == null) {
            return null;
        }
        TentStructure room = new TentStructure(doorPos, rotation, design, mode);
        room.loadWindowsLocal(tag.getListOrEmpty(WINDOWS));
        room.setFlat(tag.getBooleanOr(FLAT, false));
        return room;
    }

    /** Whether the packed {@code tag} has no contents, windows, rooms, doors, hatches or exterior. */
    public static boolean isEmpty(CompoundTag tag) {
        // The design is not checked, so a freshly made newStructure tag counts as empty.
        return tag.getListOrEmpty(CONTENTS).isEmpty()
                && tag.getListOrEmpty(WINDOWS).isEmpty()
                && tag.getListOrEmpty(ROOMS).isEmpty()
                && tag.getListOrEmpty(DOORS).isEmpty()
                && tag.getListOrEmpty(HATCHES).isEmpty()
                && tag.getListOrEmpty(EXTERIOR).isEmpty();
    }
}
