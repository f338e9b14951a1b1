package com.galnetec.explorerstent.tent;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * Persisted registry of tents, their extra rooms, and any extra doors punched into them.
 */
public class TentSavedData extends SavedData {

    private static final String NAME = "explorerstent_tents";
    private static final int REACH = 34;

    /**
     * An extra door punched into an existing tent: what to place there and how it is oriented.
     * Its position is the key it is stored under.
     */
    public record ExtraDoor(Identifier door, Direction facing) {
    }

    /** A roof hatch: trapdoor style + which way the flap swings. */
    public record Hatch(Identifier trapdoor, Direction facing) {
    }

    /**
     * One completed gable: the gabled side(s) as 2D direction bits and the texture the gable was
     * built in.
     */
    public record Gable(int sides, Identifier texture) {
    }

    /**
     * A group = a main tent plus zero or more extra rooms.
     */
    public static final class TentGroup {
        private final TentStructure main;
        private final List<TentStructure> rooms = new ArrayList<>();
        private final Map<BlockPos, ExtraDoor> doors = new LinkedHashMap<>();
        private final Map<BlockPos, Hatch> hatches = new LinkedHashMap<>();
        private final Set<BlockPos> marked = new LinkedHashSet<>();
        /** A marked position's ground block state, kept so it can be restored. */
        private final Map<BlockPos, BlockState> markedGround = new LinkedHashMap<>();
        /**
         * Cached wall tops, wall rises and gables across all structures (one hip roof per base-Y
         * level) — see {@link #ensureRoofs}. Not persisted; recomputed lazily after
         * {@link #invalidateRoofs}.
         */
        private final Set<BlockPos> wallTops = new HashSet<>();
        private final Map<BlockPos, BlockPos> wallRises = new LinkedHashMap<>();
        private final Map<BlockPos, Gable> gables = new LinkedHashMap<>();
        /**
         * Starts false, so the first roof query computes the cache.
         */
        private boolean roofsValid;

        public TentGroup(TentStructure main) {
            this.main = main;
            main.setGroup(this);
        }

        /**
         * Room order decides wall ownership (see hasWall) and the texture of shared roof columns.
         */
        public void addRoom(TentStructure room) {
            rooms.add(room);
            room.setGroup(this);
            invalidateRoofs();
        }

        public void insertRoom(int index, TentStructure room) {
            // The index is clamped: a negative index inserts first, and one past the end appends.
            // With 2 rooms, index 5 lands at 2.
            this.rooms.add(Math.max(0, Math.min(index, this.rooms.size())), room);
            room.setGroup(this);
            invalidateRoofs();
        }

        public void removeRoom(TentStructure room) {
            rooms.remove(room);
            room.setGroup(null);
            invalidateRoofs();
        }

        /** Call after ANY structural change (wall/footprint edit, room add/remove) so roofs recompute. */
        public void invalidateRoofs() {
            // Only clears the flag; the next call to wallTops, wallRises or gables recomputes.
            this.roofsValid = false;
        }

        /** Positions the player has claimed with the marker. */
        public Set<BlockPos> marked() {
            return this.marked;
        }

        /** Ground blocks under marked positions (live map). */
        public Map<BlockPos, BlockState> markedGround() {
            return this.markedGround;
        }

        /** True if {@code pos} touches the existing tent/rooms or any marked position (26-neighbourhood). */
        public boolean touches(BlockPos pos) {
            // Built fresh on every call, including a roof recompute if the cache is stale.
            Set<BlockPos> tent = this.structurePositions();
            for (BlockPos n : around(pos)) {
                if (tent.contains(n) || this.marked.contains(n)) return true;
            }
            return false;
        }

        private static List<BlockPos> around(BlockPos pos) {
            List<BlockPos> result = new ArrayList<>(26);
            for (BlockPos n : BlockPos.betweenClosed(pos.offset(-1, -1, -1), pos.offset(1, 1, 1))) {
                // betweenClosed hands out one reused mutable position, so each neighbour must be
                // copied before it is stored.
                if (!n.equals(pos)) result.add(n.immutable());
            }
            return result;
        }

        /**
         * Drops markers that are no longer connected to the tent: markers adjacent to the tent are
         * kept, along with every marker reachable from them through other markers. Returns how many
         * were removed.
         */
        public int pruneMarked() {
            Set<BlockPos> tent = this.structurePositions();
            Set<BlockPos> reached = new HashSet<>();
            ArrayDeque<BlockPos> queue = new ArrayDeque<>();
            // Seeds are markers with a tent block among their 26 neighbours. From there, markers
            // chain only through other markers. With no tent blocks next to any marker, every
            // marker is removed.
            for (BlockPos m : this.marked) {
                for (BlockPos n : around(m)) {
                    if (tent.contains(n)) {
                        reached.add(m);
                        queue.add(m);
                        break;
                    }
                }
            }
            while (!queue.isEmpty()) {
                BlockPos m = queue.poll();
                for (BlockPos n : around(m)) {
                    if (this.marked.contains(n) && reached.add(n)) queue.add(n);
                }
            }
            int before = this.marked.size();
            // Only the marker set is trimmed; markedGround is left as it is.
            this.marked.retainAll(reached);
            return before - this.marked.size();
        }

        /**
         * Roof hatches punched into this group, keyed by the hatch's BOTTOM block (the trapdoor
         * sits 3 blocks above it).
         */
        public Map<BlockPos, Hatch> hatches() {
            return this.hatches;
        }

        /** The hatch bottom if {@code pos} is one of the 4 blocks of a hatch. */
        public Optional<BlockPos> hatchAt(BlockPos pos) {
            for (int i = 0; i < 4; i++) {
                // Checks pos and the 3 blocks under it. The trapdoor itself matches at i = 3.
                if (this.hatches.containsKey(pos.below(i))) return Optional.of(pos.below(i));
            }
            return Optional.empty();
        }

        /**
         * Wall-topped cells of this group. Same cache/validity as {@link #ensureRoofs}.
         */
        public Set<BlockPos> wallTops() {
            ensureRoofs();
            return this.wallTops;
        }

        /**
         * Column cells between a built wall's top and a taller roof cell above it, each mapped to
         * the wall's top block.
         */
        public Map<BlockPos, BlockPos> wallRises() {
            ensureRoofs();
            return wallRises;
        }

        /**
         * Completed gables, keyed by the position of the roof cell above the wall — see {@link Gable}.
         */
        public Map<BlockPos, Gable> gables() {
            ensureRoofs();
            return gables;
        }

        /** Recompute roofs if dirty: structures of the same base Y are hip-roofed together. */
        void ensureRoofs() {
            if (this.roofsValid) return;
            // Marked valid before recomputing, so a call made during the recompute returns at once
            // instead of starting again.
            this.roofsValid = true;

            List<TentStructure> all = this.structures();
            Map<TentStructure, Map<BlockPos, TentLayout.RoofCell>> result = new HashMap<>();
            Map<TentStructure, Map<BlockPos, TentLayout.RoofCell>> floors = new HashMap<>();
            Set<BlockPos> hatchTops = new HashSet<>();
            // The trapdoor sits 3 above the hatch bottom. Roof and floor cells at that spot are
            // skipped so the hatch stays open.
            for (BlockPos bottom : this.hatches.keySet()) hatchTops.add(bottom.above(3));
            this.wallTops.clear();

            // A TreeMap walks levels from lowest base Y upward, so the result does not depend on
            // room order.
            Map<Integer, List<TentStructure>> byLevel = new TreeMap<>();
            for (TentStructure s : all) {
                byLevel.computeIfAbsent(s.rawLayout().baseY(), y -> new ArrayList<>()).add(s);
                result.put(s, new LinkedHashMap<>());
                floors.put(s, new LinkedHashMap<>());
            }

            for (Map.Entry<Integer, List<TentStructure>> lvl : byLevel.entrySet()) {
                // Flat structures stay outside the combined footprint and use their own flat roof.
                Map<BlockPos, Identifier> footprint = new LinkedHashMap<>();
                for (TentStructure s : lvl.getValue()) {
                    // putIfAbsent keeps the first structure's texture for a column shared by
                    // several non-flat structures at this level.
                    if (!s.flat()) s.rawLayout().footprint().forEach(footprint::putIfAbsent);
                }
                Map<BlockPos, TentLayout.RoofCell> combined = TentLayout.hipRoof(footprint, lvl.getKey());
                for (TentStructure s : lvl.getValue()) {
                    Map<BlockPos, TentLayout.RoofCell> source =
                            s.flat() ? s.rawLayout().flatRoof() : combined;
                    for (BlockPos col : s.rawLayout().footprint().keySet()) {
                        TentLayout.RoofCell cell = source.get(col);
                        // Columns with no roof cell in the chosen source are left without a roof.
                        if (cell == null || hatchTops.contains(cell.pos())) continue;
                        // A flat roof cell that sits on a built wall becomes a wall top, not a roof cell.
                        if (s.flat() && builtWallRaw(cell.pos())) wallTops.add(cell.pos());
                        else result.get(s).put(col, cell);
                    }
                }
            }

            // Built walls under a roof cell at least 4 above their base fill the gap up to it
            // (wall rises) and complete a gable at that roof cell.
            this.wallRises.clear();
            this.gables.clear();
            Map<BlockPos, TentLayout.RoofCell> roofByCol = new HashMap<>();
            for (Map<BlockPos, TentLayout.RoofCell> m : result.values()) roofByCol.putAll(m);
            for (TentStructure s : all) {
                TentLayout layout = s.rawLayout();
                for (Map.Entry<BlockPos, TentLayout.WallColumn> e : layout.walls().entrySet()) {
                    BlockPos col = e.getKey();
                    TentLayout.RoofCell cell = roofByCol.get(col);
                    // A wall fills its base block and the 3 above it, so rises start 4 above the
                    // base. Example: a wall based at y=64 tops out at 67; a roof cell at 70 adds
                    // rises at 68 and 69, both mapped to (x,67,z). A roof cell at exactly 68 adds
                    // no rises but still completes a gable, and one at 67 or lower is skipped.
                    if (cell == null || cell.pos().getY() < col.getY() + TentLayout.WALL_HEIGHT
                            || !this.builtWallRawOf(s, col)) continue;
                    for (int y = col.getY() + TentLayout.WALL_HEIGHT; y < cell.pos().getY(); y++) {
                        this.wallRises.put(new BlockPos(col.getX(), y, col.getZ()), col.above(3));
                    }
                    int sides = 0;
                    // Gable sides are a bitmask of horizontal 2D data values (south 0, west 1,
                    // north 2, east 3). For example, north plus east gives 4 | 8 = 12.
                    for (Direction d : e.getValue().sides) sides |= 1 << d.get2DDataValue();
                    Gable prev = this.gables.get(cell.pos());
                    // The first wall records the texture; later walls add their sides only.
                    this.gables.put(cell.pos(), new Gable(
                            sides | (prev == null ? 0 : prev.sides()),
                            prev == null ? TentLayout.textureOf(e.getValue().panel) : prev.texture()));
                }
            }

            // Upper floors: a roof cell directly below an upstairs structure's cell takes that
            // structure's floor texture; a cell over another structure's wall becomes a wall top;
            // otherwise the upstairs structure gets its own flat floor cell.
            for (TentStructure upper : all) {
                if (!upper.mode().upstairs()) continue;
                for (BlockPos col : upper.rawLayout().footprint().keySet()) {
                    BlockPos below = col.below();
                    Identifier tex = upper.rawLayout().upperFloorTexture(col);
                    if (hatchTops.contains(below)) continue; // the hole stays a hole
                    boolean capped = false;
                    for (TentStructure other : all) {
                        // Every structure's roof cell at this position is retextured on top. Its
                        // heights and bottom texture are kept.
                        for (Map.Entry<BlockPos, TentLayout.RoofCell> r : result.get(other).entrySet()) {
                            if (r.getValue().pos().equals(below)) {
                                r.setValue(new TentLayout.RoofCell(below, r.getValue().heights(),
                                        tex, r.getValue().bottomTexture()));
                                capped = true;
                            }
                        }
                    }
                    // A capped column needs neither a wall top nor an own floor cell.
                    if (capped) continue;
                    boolean wallTopped = all.stream()
                            .anyMatch(s -> s != upper && s.rawLayout().wallAt(below) != null);
                    if (wallTopped) {
                        this.wallTops.add(below);
                        continue;
                    }
                    // An own floor cell uses the upstairs texture for both its top and its bottom.
                    floors.get(upper).put(col, TentLayout.RoofCell.flat(below, tex, tex));
                }
            }

            for (TentStructure s : all) {
                // Each structure gets a map even when it is empty, so cells from an earlier
                // recompute are replaced.
                s.rawLayout().setRoof(result.get(s), floors.get(s));
            }
        }

        /**
         * True when some structure builds a wall at {@code pos} and no earlier structure has that
         * column in its footprint. Uses the raw layouts.
         */
        private boolean builtWallRaw(BlockPos pos) {
            // Reads raw layouts, matching how ensureRoofs reads structures while the roofs are
            // recomputed.
            return this.structures().stream().anyMatch(s -> this.builtWallRawOf(s, pos));
        }

        /** {@link #builtWallRaw} for one structure: it owns the column and builds a wall at {@code pos}. */
        private boolean builtWallRawOf(TentStructure s, BlockPos pos) {
            // Same ownership rule as hasWall, but on raw layouts.
            TentLayout layout = s.rawLayout();
            if (layout.wallAt(pos) == null) return false;
            BlockPos column = new BlockPos(pos.getX(), layout.baseY(), pos.getZ());
            for (TentStructure other : this.structures()) {
                // Ownership follows structures() order (main first, then rooms in list order). The
                // first structure whose footprint holds the column at this structure's base Y owns
                // the wall. Reordering rooms therefore changes wall ownership.
                if (other == s) return true;
                if (other.rawLayout().footprint().containsKey(column)) return false;
            }
            return true;
        }

        /** All roof block positions (every structure's roof cells + own floor cells). */
        public Set<BlockPos> roofPositions() {
            Set<BlockPos> out = new HashSet<>();
            for (TentStructure s : this.structures()) {
                for (TentLayout.RoofCell cell : s.layout().roof().values()) {
                    out.add(cell.pos());
                }
                for (TentLayout.RoofCell cell : s.layout().ownFloor().values()) {
                    out.add(cell.pos());
                }
            }
            return out;
        }

        /** Every position a hatch occupies (its bottom block and the 3 above it). */
        public Set<BlockPos> hatchPositions() {
            Set<BlockPos> out = new HashSet<>();
            for (BlockPos bottom : this.hatches.keySet()) {
                for (int i = 0; i < 4; i++) out.add(bottom.above(i));
            }
            return out;
        }

        public TentStructure main() {
            return this.main;
        }

        /** Extra doors keyed by their panel (bottom) position. Empty for a fresh tent. */
        public Map<BlockPos, ExtraDoor> doors() {
            return this.doors;
        }

        /** The door panel position if {@code pos} is part of an extra door ({@code pos} or the block above it). */
        public Optional<BlockPos> extraDoorAt(BlockPos pos) {
            if (this.doors.containsKey(pos)) return Optional.of(pos);
            // Extra doors are two blocks tall, so the upper half resolves to the panel below it.
            if (this.doors.containsKey(pos.below())) return Optional.of(pos.below());
            return Optional.empty();
        }

        /** True if {@code pos} is an extra door, a structure's door block, or a structure's window. */
        public boolean isDoorOrWindow(BlockPos pos) {
            return this.extraDoorAt(pos).isPresent()
                    || this.structures().stream().anyMatch(s -> s.layout().isDoorBlock(pos) || s.windows().containsKey(pos));
        }

        public List<TentStructure> rooms() {
            return this.rooms;
        }

        public List<TentStructure> structures() {
            // A new list on every call, with main always first. Ownership rules depend on that
            // order.
            List<TentStructure> out = new ArrayList<>(this.rooms.size() + 1);
            out.add(this.main);
            out.addAll(this.rooms);
            return out;
        }

        /** The structure of this group that {@code pos} belongs to, if any. */
        public Optional<TentStructure> structureAt(BlockPos pos) {
            // Hatch and wall-rise cells always resolve to the main tent.
            if (this.hatchAt(pos).isPresent() || this.wallRises().containsKey(pos)) return Optional.of(this.main);
            // closerThan is strict: a structure counts only if pos is less than 34 blocks from its
            // door. When several structures own pos, the first in structures() order wins.
            return this.structures().stream()
                    .filter(s -> s.doorPos().closerThan(pos, REACH))
                    .filter(s -> this.ownsBlock(s, pos))
                    .findFirst();
        }

        /**
         * True if {@code structure} has a wall at {@code pos} that it owns: overlapping walls belong
         * to the EARLIER structure whose footprint contains the column.
         */
        public boolean hasWall(TentStructure structure, BlockPos pos) {
            if (structure.layout().wallAt(pos) == null) return false;
            // Project to the structure's own base level and ask whether an EARLIER structure owns that column.
            BlockPos column = new BlockPos(pos.getX(), structure.layout().baseY(), pos.getZ());
            for (TentStructure other : this.structures()) {
                if (other == structure) return true;
                if (other.layout().footprint().containsKey(column)) return false;
            }
            // Reached only if structure is not in this group.
            return true;
        }

        /**
         * True if {@code structure} OWNS the block at {@code pos}: it is part of the structure, and if
         * it is a wall block (not a door block) the structure must own that wall.
         */
        public boolean ownsBlock(TentStructure structure, BlockPos pos) {
            TentLayout layout = structure.layout();
            if (!layout.structure().contains(pos)) return false;
            // Door blocks inside a wall belong to the structure even when another structure owns
            // that wall.
            if (layout.wallAt(pos) != null && !layout.isDoorBlock(pos)) return this.hasWall(structure, pos);
            return true;
        }

        /**
         * Every structure that owns a wall at {@code pos} (see {@link #hasWall}).
         */
        public List<TentStructure> wallOwners(BlockPos pos) {
            return this.structures().stream().filter(s -> this.hasWall(s, pos)).toList();
        }

        /** All block positions owned by member structures, plus hatch and wall-rise positions. */
        public Set<BlockPos> structurePositions() {
            Set<BlockPos> out = new HashSet<>();
            for (TentStructure s : this.structures()) {
                for (BlockPos pos : s.layout().structure()) {
                    if (this.ownsBlock(s, pos)) out.add(pos);
                }
            }
            // Hatch and wall-rise blocks count as the group's even though no structure owns them.
            out.addAll(this.hatchPositions()); // hatch blocks stay part of the group
            out.addAll(this.wallRises().keySet()); // wall rises stay part of the group
            return out;
        }

        /** The structure whose own window set contains {@code pos}, if any. */
        public Optional<TentStructure> windowOwner(BlockPos pos) {
            // The first structure in main-then-rooms order wins when windows overlap.
            return this.structures().stream().filter(s -> s.windows().containsKey(pos)).findFirst();
        }
    }

    private final List<TentGroup> groups = new ArrayList<>();

    public List<TentGroup> groups() {
        return this.groups;
    }

    private static final SavedDataType<TentSavedData> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("explorerstent", "tents"),
            TentSavedData::new,
            CompoundTag.CODEC.xmap(TentSavedData::load, d -> d.save(new CompoundTag()))
    );

    public static TentSavedData get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(TYPE);
    }

    /**
     * Changes made through a group's live maps and sets do not mark this data dirty. Only add and
     * remove do.
     */
    public void add(TentGroup group) {
        this.groups.add(group);
        this.setDirty();
    }

    public void remove(TentGroup group) {
        this.groups.remove(group);
        this.setDirty();
    }

    /** The group whose MAIN door this is, if any. */
    public Optional<TentGroup> findByMainDoor(BlockPos doorBottom) {
        // Only the main structure's door is checked; room doors go through findRoomByDoor.
        return this.groups.stream()
                .filter(g -> g.main().layout().isDoorBlock(doorBottom))
                .findFirst();
    }

    /** A room and the group it belongs to. */
    public record RoomRef(TentGroup group, TentStructure room) {}

    /** The room whose OWN door this is, if any. */
    public Optional<RoomRef> findRoomByDoor(BlockPos doorBottom) {
        for (TentGroup g : this.groups) {
            for (TentStructure room : g.rooms()) {
                // The main tent's door never matches here. The first room in group order wins.
                if (room.layout().isDoorBlock(doorBottom)) return Optional.of(new RoomRef(g, room));
            }
        }
        return Optional.empty();
    }

    /** The group whose structure blocks or marked positions are adjacent to {@code pos}, if any. */
    public Optional<TentGroup> findTouching(BlockPos pos) {
        // Groups are tested in list order; the first touching group is returned.
        return this.groups.stream().filter(g -> g.touches(pos)).findFirst();
    }

    /** The group that has claimed {@code pos} with the marker, if any. */
    public Optional<TentGroup> findMarking(BlockPos pos) {
        return this.groups.stream().filter(g -> g.marked().contains(pos)).findFirst();
    }

    /** The group one of whose structures owns {@code pos}, if any. */
    public Optional<TentGroup> findAt(BlockPos pos) {
        return this.groups.stream().filter(g -> g.structureAt(pos).isPresent()).findFirst();
    }

    private CompoundTag save(CompoundTag tag) {
        ListTag groupList = new ListTag();
        for (TentGroup group : this.groups) {
            // Each group entry is the main structure's own tag, with rooms, doors, hatches and
            // markers added under their own keys.
            CompoundTag g = group.main().save();
            ListTag rooms = new ListTag();
            // Rooms are written in list order, which load restores, keeping wall ownership the
            // same.
            for (TentStructure room : group.rooms()) rooms.add(room.save());
            g.put("Rooms", rooms);
            ListTag doors = new ListTag();
            for (Map.Entry<BlockPos, ExtraDoor> e : group.doors().entrySet()) {
                CompoundTag d = new CompoundTag();
                d.put("Pos", TentNbt.writePos(e.getKey()));
                d.putString("Door", e.getValue().door().toString());
                d.putString("Facing", e.getValue().facing().getSerializedName());
                doors.add(d);
            }
            g.put("Doors", doors);
            ListTag hatchList = new ListTag();
            for (Map.Entry<BlockPos, Hatch> e : group.hatches().entrySet()) {
                CompoundTag h = new CompoundTag();
                h.put("Pos", TentNbt.writePos(e.getKey()));
                h.putString("Trapdoor", e.getValue().trapdoor().toString());
                h.putString("Facing", e.getValue().facing().getSerializedName());
                hatchList.add(h);
            }
            g.put("Hatches", hatchList);
            ListTag marks = new ListTag();
            for (BlockPos pos : group.marked()) {
                marks.add(TentNbt.writePos(pos));
            }
            g.put("Marked", marks);
            ListTag marksGround = new ListTag();
            for (Map.Entry<BlockPos, BlockState> e : group.markedGround().entrySet()) {
                CompoundTag m = new CompoundTag();
                m.put("Pos", TentNbt.writePos(e.getKey()));
                m.put("State", NbtUtils.writeBlockState(e.getValue()));
                marksGround.add(m);
            }
            g.put("MarkedGround", marksGround);
            groupList.add(g);
        }
        tag.put("Tents", groupList);
        return tag;
    }

    private static TentSavedData load(CompoundTag tag) {
        TentSavedData data = new TentSavedData();
        ListTag groupList = tag.getListOrEmpty("Tents");
        for (int i = 0; i < groupList.size(); i++) {
            CompoundTag g = groupList.getCompoundOrEmpty(i);
            // A group whose main structure fails to load is dropped with all its rooms, doors and
            // markers.
            TentStructure main = TentStructure.load(g);
            if (main == null) continue;
            TentGroup group = new TentGroup(main);
            ListTag rooms = g.getListOrEmpty("Rooms");
            for (int j = 0; j < rooms.size(); j++) {
                TentStructure room = TentStructure.load(rooms.getCompoundOrEmpty(j));
                // Rooms that fail to load are skipped; the rest keep their saved order.
                if (room != null) group.addRoom(room);
            }
            ListTag doors = g.getListOrEmpty("Doors");
            for (int j = 0; j < doors.size(); j++) {
                CompoundTag d = doors.getCompoundOrEmpty(j);
                var pos = TentNbt.readPos(d, "Pos");
                Identifier door = Identifier.tryParse(d.getStringOr("Door", ""));
                Direction facing = Direction.byName(d.getStringOr("Facing", ""));
                // Door entries with an unreadable position, identifier or facing are dropped.
                if (pos.isPresent() && door != null && facing != null) {
                    group.doors().put(pos.get(), new ExtraDoor(door, facing));
                }
            }
            ListTag hatchList = g.getListOrEmpty("Hatches");
            for (int j = 0; j < hatchList.size(); j++) {
                CompoundTag h = hatchList.getCompoundOrEmpty(j);
                var hpos = TentNbt.readPos(h, "Pos");
                Identifier trapdoor = Identifier.tryParse(h.getStringOr("Trapdoor", ""));
                Direction facing = Direction.byName(h.getStringOr("Facing", ""));
                // Hatch entries with an unreadable position, identifier or facing are dropped.
                if (hpos.isPresent() && trapdoor != null && facing != null) {
                    group.hatches().put(hpos.get(), new Hatch(trapdoor, facing));
                }
            }
            ListTag marks = g.getListOrEmpty("Marked");
            for (int j = 0; j < marks.size(); j++) {
                int[] p = marks.getIntArray(j).orElse(new int[0]);
                // Marker entries that are not a three-int array are dropped.
                if (p.length == 3) group.marked().add(new BlockPos(p[0], p[1], p[2]));
            }
            ListTag marksGround = g.getListOrEmpty("MarkedGround");
            for (int j = 0; j < marksGround.size(); j++) {
                CompoundTag m = marksGround.getCompoundOrEmpty(j);
                var mpos = TentNbt.readPos(m, "Pos");
                if (mpos.isPresent()) {
                    group.markedGround().put(mpos.get(),
                            NbtUtils.readBlockState(BuiltInRegistries.BLOCK, m.getCompoundOrEmpty("State")));
                }
            }
            // Added directly, so loading does not mark the data dirty.
            data.groups.add(group);
        }
        return data;
    }
}
