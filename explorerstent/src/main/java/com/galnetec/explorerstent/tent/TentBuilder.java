package com.galnetec.explorerstent.tent;

import com.galnetec.explorerstent.block.PanelBlock;
import com.galnetec.explorerstent.block.TentRoofBlock;
import com.galnetec.explorerstent.block.TentWindowBlock;
import com.galnetec.explorerstent.blockentity.BlockPanelBlockEntity;
import com.galnetec.explorerstent.blockentity.TentRoofBlockEntity;
import com.galnetec.explorerstent.registry.ModBlocks;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.Clearable;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.storage.TagValueInput;

import org.jetbrains.annotations.Nullable;

/**
 * Placing and removing tent structures in the world.
 */
public final class TentBuilder {
    /** Update flags: notify clients, skip neighbour shape updates and suppress drops. */
    private static final int QUIET = 50;

    /**
     * Static helpers only; never instantiated.
     */
    private TentBuilder() {
    }

    /** Free space for every structure in a tent group, without building anything. */
    public static boolean hasRoom(ServerLevel level, TentSavedData.TentGroup group) {
        // Every structure is checked before anything is placed, so a refusal leaves the world
        // untouched.
        for (TentStructure structure : group.structures()) {
            TentLayout layout = structure.layout();
            Set<BlockPos> blocked = new HashSet<>(layout.requiredSpace());
            // Own-floor cells become roof blocks in rebuildRoofs, so they need free space like the
            // rest of the layout.
            for (TentLayout.RoofCell cell : layout.ownFloor().values()) {
                blocked.add(cell.pos());
            }
            // group-level hatches must also fit before anything is built
            if (structure == group.main()) {
                blocked.addAll(group.hatchPositions());
            }
            for (BlockPos pos : blocked) {
                if (level.isOutsideBuildHeight(pos) || !level.getBlockState(pos).canBeReplaced()) {
                    return false;
                }
            }
            // Floor cells replace solid ground rather than needing empty space, so they get the
            // separate floorFits test.
            if (!floorFits(level, layout)) {
                return false;
            }
        }
        return true;
    }

    /** The group's roof, wall-top and wall-rise cells, captured before a change. */
    public record RoofSnapshot(
            Set<BlockPos> roofs, Set<BlockPos> tops, Set<BlockPos> rises) {
        public static RoofSnapshot of(TentSavedData.TentGroup group) {
            // Tops and rises are copied into new sets so the snapshot keeps the pre-change cells
            // after the group is changed.
            return new RoofSnapshot(group.roofPositions(),
                    new HashSet<>(group.wallTops()), new HashSet<>(group.wallRises().keySet()));
        }

        public static RoofSnapshot empty() {
            return new RoofSnapshot(Set.of(), Set.of(), Set.of());
        }
    }

    /**
     * Whether every new roof/wall-rise cell can be built: replaceable, already a
     * roof block, or a vacated old wall rise.
     */
    public static boolean roofsFit(ServerLevel level, TentSavedData.TentGroup group, RoofSnapshot before) {
        for (BlockPos pos : group.roofPositions()) {
            if (before.roofs().contains(pos)) {
                continue; // a roof block exists and will be updated in place
            }
            BlockState state = level.getBlockState(pos);
            // A rise the old shape had but the new one drops will be refreshed away, so its panel
            // does not block a roof there.
            boolean oldRise = before.rises().contains(pos) && !group.wallRises().containsKey(pos);
            if (level.isOutsideBuildHeight(pos)
                    || !(state.canBeReplaced() || state.getBlock() instanceof TentRoofBlock || oldRise)) {
                return false;
            }
        }
        for (BlockPos pos : group.wallRises().keySet()) {
            BlockState state = level.getBlockState(pos);
            if (before.rises().contains(pos)) {
                continue; // the rise already exists
            }
            // A new rise may take over an existing panel, since refreshWalls rewrites that
            // position anyway.
            if (!state.canBeReplaced() && !(state.getBlock() instanceof PanelBlock)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether {@code room} can be attached to the group. Its walls may merge into
     * a single existing plain or post-only wall column of another structure;
     * everything else it needs must be free.
     */
    public static boolean canAttach(ServerLevel level, TentSavedData.TentGroup group, TentStructure room) {
        // The snapshot and the taken cells are read before addRoom, so they describe the group
        // without the room.
        RoofSnapshot before = RoofSnapshot.of(group);
        Set<BlockPos> taken = new HashSet<>(before.roofs());
        Set<BlockPos> groupFloor = new HashSet<>();
        for (TentStructure structure : group.structures()) {
            TentLayout layout = structure.layout();
            taken.addAll(layout.interior());
            taken.addAll(layout.floor().keySet());
            groupFloor.addAll(layout.footprint().keySet());
        }
        taken.addAll(group.hatchPositions());
        // The room is added only so group-level queries (wall owners, roof positions) include it;
        // the finally block always takes it out again, even when returning early.
        group.addRoom(room);
        try {
            TentLayout layout = room.layout();
            for (BlockPos pos : layout.requiredSpace()) {
                // Wall columns standing on the group's footprint may overlap existing walls; the
                // panel rules below do not apply to them.
                if (layout.wallAt(pos) != null
                        && groupFloor.contains(new BlockPos(pos.getX(), layout.baseY(), pos.getZ()))) {
                    continue; // a wall column standing on the group's footprint
                }
                if (level.isOutsideBuildHeight(pos) || taken.contains(pos)) {
                    return false;
                }
                List<TentStructure> owners = group.wallOwners(pos).stream().filter(s -> s != room).toList();
                if (!owners.isEmpty()) {
                    boolean doorOrWindow = group.extraDoorAt(pos).isPresent()
                            || group.structures().stream().filter(s -> s != room).anyMatch(s ->
                                    s.layout().isDoorBlock(pos) || s.windows().containsKey(pos));
                    // Merging is allowed only into a wall that is currently a panel block, never
                    // into a door or window position.
                    if (doorOrWindow || !(level.getBlockState(pos).getBlock() instanceof PanelBlock)) {
                        return false;
                    }
                    if (layout.wallAt(pos) == null) {
                        // outside this room's walls: merges only into a single plain or post column
                        TentLayout ownerLayout = owners.get(0).layout();
                        // Owners is non-empty here, so the first owner has a wall column at pos; a
                        // column with no sides is a bare post.
                        boolean postOnly = ownerLayout.wallAt(pos).sides.isEmpty();
                        if (owners.size() != 1 || !(ownerLayout.isPlainWall(pos) || postOnly)) {
                            return false;
                        }
                    }
                } else if (!level.getBlockState(pos).canBeReplaced()) {
                    return false;
                }
            }
            for (BlockPos pos : layout.floor().keySet()) {
                if (taken.contains(pos)) {
                    return false; // floor on space the group already uses
                }
            }
            // Roofs are checked with the room still added, so the merged roof shape is what gets
            // tested against the snapshot.
            return floorFits(level, layout) && roofsFit(level, group, before);
        } finally {
            group.removeRoom(room);
        }
    }

    /** Whether the roofs left after removing {@code room} fit over what stays. */
    public static boolean canRemove(ServerLevel level, TentSavedData.TentGroup group, TentStructure room) {
        RoofSnapshot before = RoofSnapshot.of(group);
        // The index is kept so the room goes back to its old place; wallState uses the first
        // structure with a wall, so order decides panel style.
        int index = group.rooms().indexOf(room);
        group.removeRoom(room);
        try {
            Set<BlockPos> roofsBefore = new HashSet<>(before.roofs());
            for (BlockPos pos : group.roofPositions()) {
                if (roofsBefore.contains(pos)) {
                    continue; // already a roof cell before the removal
                }
                if (!level.getBlockState(pos).canBeReplaced()
                        && !(level.getBlockState(pos).getBlock() instanceof TentRoofBlock)) {
                    return false;
                }
            }
            return true;
        } finally {
            group.insertRoom(index, room);
        }
    }

    /** Swaps one structure's roof pitch, refitting every roof cell; refuses if the new shape won't fit. */
    public static boolean setFlat(ServerLevel level, TentSavedData.TentGroup group, TentStructure structure, boolean flat) {
        // The snapshot must precede setFlat so rebuildRoofs can clear cells the old pitch used.
        RoofSnapshot before = RoofSnapshot.of(group);
        structure.setFlat(flat);
        if (!roofsFit(level, group, before)) {
            // On refusal the pitch is flipped back, leaving the structure as it was.
            structure.setFlat(!flat);
            return false;
        }
        rebuildRoofs(level, group, before);
        return true;
    }

    private static boolean floorFits(ServerLevel level, TentLayout layout) {
        for (BlockPos pos : layout.floor().keySet()) {
            // Block entities would be lost (ground only keeps the state), and a negative destroy
            // speed marks unbreakable blocks, so both refuse the floor.
            if (level.isOutsideBuildHeight(pos) || level.getBlockEntity(pos) != null
                    || level.getBlockState(pos).getDestroySpeed(level, pos) < 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the whole group: clears the space, lays the floors, builds walls,
     * roofs and hatches together, then restores the stored contents.
     */
    public static void pitch(ServerLevel level, TentSavedData.TentGroup group, List<ListTag> contents) {
        // contents is indexed in parallel with structures and needs at least one entry per
        // structure.
        List<TentStructure> structures = group.structures();
        Set<BlockPos> walls = new HashSet<>();
        for (TentStructure structure : structures) {
            clearSpace(level, structure.layout());
            layFloor(level, structure);
            walls.addAll(builtWallPositions(group, structure));
        }
        // Walls are refreshed once for all structures, after every floor is laid, so shared
        // columns connect to the full group.
        refreshWalls(level, group, walls);
        // An empty snapshot means no old roof cells need clearing on a fresh build.
        rebuildRoofs(level, group, RoofSnapshot.empty());
        // Contents come last and skip every structure position, so stored blocks never overwrite
        // walls, roofs or floors.
        Set<BlockPos> skip = group.structurePositions();
        for (int i = 0; i < structures.size(); i++) {
            restoreContents(level, structures.get(i).layout(), contents.get(i), skip);
        }
    }

    /**
     * Builds one room onto the group: its floor, walls merged with the existing
     * ones, the roofs, and its stored contents.
     */
    public static void attachRoom(ServerLevel level, TentSavedData.TentGroup group, TentStructure room,
            ListTag contents, RoofSnapshot before) {
        TentLayout layout = room.layout();
        // Computed after the room has joined the group, since hasWall decides which merged columns
        // this room builds.
        Set<BlockPos> built = builtWallPositions(group, room);
        // clear the room's space, except blocks of other structures and
        // wall columns this room does not build itself
        Set<BlockPos> others = new HashSet<>();
        for (TentStructure structure : group.structures()) {
            if (structure != room) {
                others.addAll(structure.layout().structure());
                others.addAll(structure.layout().interior());
            }
        }
        for (BlockPos pos : layout.requiredSpace()) {
            // A position the room does not build but that is a wall column belongs to another
            // structure's wall and stays untouched.
            boolean roomOwned = built.contains(pos) || layout.wallAt(pos) == null;
            if (roomOwned && !others.contains(pos) && !level.getBlockState(pos).isAir()) {
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), QUIET);
            }
        }
        layFloor(level, room);
        refreshWalls(level, group, built);
        // before must have been taken before the room was added, or roof cells released by the
        // merge would not be cleared.
        rebuildRoofs(level, group, before);
        restoreContents(level, layout, contents, group.structurePositions());
    }

    private static void clearSpace(ServerLevel level, TentLayout layout) {
        for (BlockPos pos : layout.requiredSpace()) {
            if (!level.getBlockState(pos).isAir()) {
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), QUIET);
            }
        }
    }

    private static void layFloor(ServerLevel level, TentStructure structure) {
        for (Map.Entry<BlockPos, Identifier> entry : structure.layout().floor().entrySet()) {
            Block planks = BuiltInRegistries.BLOCK.getValue(entry.getValue());
            // The block registry falls back to air for an unknown id, so an unknown floor id
            // becomes oak planks.
            if (planks == Blocks.AIR) {
                planks = Blocks.OAK_PLANKS;
            }
            // putIfAbsent keeps the first ground seen, so rebuilding over existing planks does not
            // record the planks as ground.
            structure.ground().putIfAbsent(entry.getKey(), level.getBlockState(entry.getKey()));
            level.setBlock(entry.getKey(), planks.defaultBlockState(), QUIET);
        }
    }

    /** The wall positions {@code structure} builds, including its door. */
    private static Set<BlockPos> builtWallPositions(TentSavedData.TentGroup group, TentStructure structure) {
        Set<BlockPos> positions = new HashSet<>();
        for (BlockPos pos : wallPositions(structure.layout())) {
            if (group.hasWall(structure, pos)) {
                positions.add(pos);
            }
        }
        // The door is added explicitly so it is refreshed and removed with the walls.
        if (structure.mode().hasDoor()) {
            BlockPos door = structure.layout().doorBlockPos();
            positions.add(door);
            positions.add(door.above());
        }
        return positions;
    }

    private static Set<BlockPos> wallPositions(TentLayout layout) {
        Set<BlockPos> positions = new HashSet<>();
        for (BlockPos column : layout.walls().keySet()) {
            // Every wall column is four blocks tall, from the column position upwards.
            for (int dy = 0; dy < TentLayout.WALL_HEIGHT; dy++) {
                positions.add(column.above(dy));
            }
        }
        return positions;
    }

    /**
     * Rebuilds the wall blocks at {@code positions} and their neighbouring wall
     * blocks (doors and windows excluded), points panel block entities at their
     * source block, then refreshes nearby window frames.
     */
    public static void refreshWalls(ServerLevel level, TentSavedData.TentGroup group, Set<BlockPos> positions) {
        // Neighbours are included because panel connections depend on adjacent walls; doors and
        // windows are left out so they are not rebuilt.
        Set<BlockPos> around = new HashSet<>(positions);
        for (BlockPos pos : positions) {
            for (Direction side : Direction.values()) {
                BlockPos next = pos.relative(side);
                if (group.isDoorOrWindow(next) || group.wallOwners(next).isEmpty()) {
                    continue;
                }
                around.add(next);
            }
        }
        for (BlockPos pos : around) {
            BlockState target = targetState(group, pos);
            level.setBlock(pos, target, QUIET);
            // The source is set after setBlock because placing the state can give the position a
            // new block entity.
            if (level.getBlockEntity(pos) instanceof BlockPanelBlockEntity panel) {
                Block source = wallSource(group, pos);
                // A position with no owning wall falls back to stone as the panel source.
                panel.setSource(source == null ? Blocks.STONE : source);
            }
        }
        // Frames are refreshed in a second pass, once all walls around them hold their final
        // state.
        for (BlockPos pos : around) {
            refreshWindowFrames(level, pos);
        }
    }

    /**
     * The state a wall position should hold: a door half where an extra or
     * structure door is, a window where a window is, the wall it rises from for
     * a wall rise, a wall panel otherwise, or air.
     */
    private static BlockState targetState(TentSavedData.TentGroup group, BlockPos pos) {
        // Order sets priority: extra doors, then structure doors, then windows, then wall rises,
        // then plain walls.
        Optional<BlockPos> extra = group.extraDoorAt(pos);
        if (extra.isPresent()) {
            TentSavedData.ExtraDoor door = group.doors().get(extra.get());
            // The lower half sits at the extra door's key, so any other position of that door is
            // the upper half.
            return doorState(door.door(), door.facing(), pos.equals(extra.get()));
        }
        for (TentStructure structure : group.structures()) {
            if (structure.layout().isDoorBlock(pos)) {
                return doorState(structure.layout(), pos.equals(structure.layout().doorBlockPos()));
            }
        }
        for (TentStructure structure : group.structures()) {
            TentStructure.Window window = structure.windows().get(pos);
            if (window != null) {
                return ModBlocks.TENT_WINDOW.get().defaultBlockState()
                        .setValue(TentWindowBlock.SIDE, window.side())
                        .setValue(TentWindowBlock.WOOD, window.wood())
                        .setValue(TentWindowBlock.GLASS, window.glass());
            }
        }
        // a wall rise copies the wall it rises from
        BlockPos risesFrom = group.wallRises().get(pos);
        if (risesFrom != null) {
            BlockState wall = wallState(group, risesFrom);
            return wall == null ? Blocks.AIR.defaultBlockState() : wall;
        }
        BlockState wall = wallState(group, pos);
        return wall == null ? Blocks.AIR.defaultBlockState() : wall;
    }

    /** The source block of the structure owning {@code pos} as a wall column. */
    @Nullable
    private static Block wallSource(TentSavedData.TentGroup group, BlockPos pos) {
        // A wall rise takes the source of the wall it rises from.
        pos = group.wallRises().getOrDefault(pos, pos);
        for (TentStructure structure : group.structures()) {
            if (group.hasWall(structure, pos)) {
                return PanelMaterials.source(structure.layout().wallAt(pos).panel);
            }
        }
        return null;
    }

    /**
     * A full panel in the style of the first structure with a wall at
     * {@code pos}, or null when no structure has a wall there.
     */
    @Nullable
    public static BlockState wallState(TentSavedData.TentGroup group, BlockPos pos) {
        for (TentStructure structure : group.structures()) {
            if (!group.hasWall(structure, pos)) {
                continue;
            }
            TentLayout.WallColumn column = structure.layout().wallAt(pos);
            return PanelMaterials.panelBlock(column.panel).defaultBlockState().setValue(PanelBlock.FULL, true);
        }
        return null;
    }

    /** The union panel connections every owner wants at {@code pos}, or null. */
    @Nullable
    private static BlockState wallPanels(TentSavedData.TentGroup group, BlockPos pos) {
        // Unlike wallState, this merges every owner's sides and posts, so shared columns connect
        // in all directions.
        BlockState state = null;
        for (TentStructure structure : group.structures()) {
            if (!group.hasWall(structure, pos)) {
                continue;
            }
            TentLayout.WallColumn column = structure.layout().wallAt(pos);
            if (state == null) {
                state = PanelMaterials.panelBlock(column.panel).defaultBlockState();
            }
            for (Direction side : column.sides) {
                state = state.setValue(PanelBlock.sideProperty(side), true);
            }
            for (Direction[] post : column.posts) {
                state = state.setValue(PanelBlock.postProperty(post[0], post[1]), true);
            }
        }
        return state;
    }

    private static BlockState doorState(TentLayout layout, boolean lower) {
        return doorState(layout.design().doorBlock(), layout.doorStateFacing(), lower);
    }

    private static BlockState doorState(Identifier doorId, Direction facing, boolean lower) {
        Block block = BuiltInRegistries.BLOCK.getValue(doorId);
        // A stored id that is not a door falls back to an oak door so the state always has door
        // properties.
        if (!(block instanceof DoorBlock)) {
            block = Blocks.OAK_DOOR;
        }
        return block.defaultBlockState()
                .setValue(DoorBlock.FACING, facing)
                .setValue(DoorBlock.HINGE, DoorHingeSide.LEFT)
                .setValue(DoorBlock.OPEN, false)
                .setValue(DoorBlock.POWERED, false)
                .setValue(DoorBlock.HALF, lower ? DoubleBlockHalf.LOWER : DoubleBlockHalf.UPPER);
    }

    /**
     * Updates the frames of tent windows at, above, below and beside {@code pos}.
     */
    public static void refreshWindowFrames(ServerLevel level, BlockPos pos) {
        // The position itself, the blocks above and below, and the four horizontal neighbours:
        // seven cells.
        List<BlockPos> around = new ArrayList<>(List.of(pos, pos.above(), pos.below()));
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            around.add(pos.relative(direction));
        }
        for (BlockPos target : around) {
            BlockState current = level.getBlockState(target);
            if (current.getBlock() instanceof TentWindowBlock) {
                BlockState framed = TentWindowBlock.withFrames(level, target, current);
                // Block states are shared instances, so != detects whether withFrames changed
                // anything and skips needless updates.
                if (framed != current) {
                    level.setBlock(target, framed, QUIET);
                }
            }
        }
    }

    /** Rebuilds roofs from the current layouts, clearing cells released since {@code before}. */
    public static void rebuildRoofs(ServerLevel level, TentSavedData.TentGroup group, RoofSnapshot before) {
        // Roof positions are recomputed from the current layouts before being read.
        group.invalidateRoofs();
        Set<BlockPos> now = group.roofPositions();
        for (BlockPos pos : before.roofs()) {
            // Only cells still holding a roof block are cleared, so whatever replaced a released
            // cell is left alone.
            if (!now.contains(pos) && level.getBlockState(pos).getBlock() instanceof TentRoofBlock) {
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), QUIET);
            }
        }
        BlockState roofState = ModBlocks.TENT_ROOF.get().defaultBlockState();
        for (TentStructure structure : group.structures()) {
            List<TentLayout.RoofCell> cells = new ArrayList<>(structure.layout().roof().values());
            cells.addAll(structure.layout().ownFloor().values());
            for (TentLayout.RoofCell cell : cells) {
                // An existing roof block is kept so its block entity is reconfigured rather than
                // recreated.
                if (!(level.getBlockState(cell.pos()).getBlock() instanceof TentRoofBlock)) {
                    level.setBlock(cell.pos(), roofState, QUIET);
                }
                if (level.getBlockEntity(cell.pos()) instanceof TentRoofBlockEntity roof) {
                    roof.setRoof(cell.heights(), cell.texture(), cell.bottomTexture());
                    TentSavedData.Gable gable = group.gables().get(cell.pos());
                    // Cells without a gable get 0 sides and a null texture.
                    roof.setGable(gable == null ? 0 : gable.sides(), gable == null ? null : gable.texture());
                    level.sendBlockUpdated(cell.pos(), roofState, roofState, Block.UPDATE_CLIENTS);
                }
            }
        }
        // refresh old and new wall tops and every built wall block except doors and windows
        Set<BlockPos> tops = new HashSet<>(before.tops());
        tops.addAll(group.wallTops());
        for (TentStructure structure : group.structures()) {
            for (BlockPos pos : builtWallPositions(group, structure)) {
                if (!group.isDoorOrWindow(pos)) {
                    tops.add(pos);
                }
            }
        }
        // and old and new wall rises
        tops.addAll(before.rises());
        tops.addAll(group.wallRises().keySet());
        // Roof cells are removed from the refresh set, or refreshWalls would turn them into panels
        // or air.
        tops.removeAll(now); // roof cells stay roof blocks
        // Positions that no longer have a wall or rise refresh to air, which clears vacated wall
        // tops and rises.
        refreshWalls(level, group, tops);
        // Hatches are placed last so ladders and trapdoors are not overwritten by walls or roofs.
        placeHatches(level, group);
    }

    /**
     * Builds every hatch of the group: a ladder column of three blocks with a
     * trapdoor on top.
     */
    private static void placeHatches(ServerLevel level, TentSavedData.TentGroup group) {
        for (Map.Entry<BlockPos, TentSavedData.Hatch> hatch : group.hatches().entrySet()) {
            // Ladders fill heights 0 to 2 above the key and the trapdoor sits at 3; removeHatch
            // clears the same four blocks.
            for (int dy = 0; dy < 3; dy++) {
                level.setBlock(hatch.getKey().above(dy), ModBlocks.TENT_LADDER.get().defaultBlockState()
                        .setValue(LadderBlock.FACING, hatch.getValue().facing()), QUIET);
            }
            Block trapdoor = BuiltInRegistries.BLOCK.getValue(hatch.getValue().trapdoor());
            // A stored id that is not a trapdoor falls back to an oak trapdoor.
            if (!(trapdoor instanceof TrapDoorBlock)) {
                trapdoor = Blocks.OAK_TRAPDOOR;
            }
            level.setBlock(hatch.getKey().above(3), trapdoor.defaultBlockState()
                    .setValue(TrapDoorBlock.FACING, hatch.getValue().facing())
                    .setValue(TrapDoorBlock.HALF, Half.TOP)
                    .setValue(TrapDoorBlock.OPEN, false), QUIET);
        }
    }

    /** Removes one hatch: its entry, ladder column and trapdoor; the roofs are then rebuilt. */
    public static void removeHatch(ServerLevel level, TentSavedData.TentGroup group, BlockPos bottom) {
        RoofSnapshot before = RoofSnapshot.of(group);
        // The entry goes first so placeHatches in the following rebuild does not put the hatch
        // back.
        group.hatches().remove(bottom);
        for (int dy = 0; dy < 4; dy++) {
            level.setBlock(bottom.above(dy), Blocks.AIR.defaultBlockState(), QUIET);
        }
        rebuildRoofs(level, group, before);
    }

    /** Registers and builds one hatch. */
    public static void addHatch(ServerLevel level, TentSavedData.TentGroup group, BlockPos bottom, TentSavedData.Hatch hatch) {
        RoofSnapshot before = RoofSnapshot.of(group);
        // The key is made immutable so a mutable position passed in cannot change the map key
        // later.
        group.hatches().put(bottom.immutable(), hatch);
        rebuildRoofs(level, group, before);
    }

    /** Places a stored content list, translated into the given layout. */
    private static void restoreContents(ServerLevel level, TentLayout layout, ListTag contents, Set<BlockPos> skip) {
        HolderLookup<Block> blocks = level.holderLookup(Registries.BLOCK);
        for (int i = 0; i < contents.size(); i++) {
            CompoundTag entry = contents.getCompoundOrEmpty(i);
            // An entry without a position lands at the layout's zero offset.
            BlockPos pos = layout.fromLocalOffset(TentNbt.readPos(entry, "Pos").orElse(BlockPos.ZERO));
            BlockState state = NbtUtils.readBlockState(blocks, entry.getCompoundOrEmpty("State"))
                    .rotate(layout.rotation());
            // Entries that fall on the tent itself are dropped, not placed.
            if (state.isAir() || layout.structure().contains(pos) || skip.contains(pos)) {
                continue;
            }
            level.setBlock(pos, state, QUIET);
            if (entry.contains("BlockEntity")) {
                BlockEntity blockEntity = level.getBlockEntity(pos);
                if (blockEntity != null) {
                    // Problems while loading block entity data are discarded.
                    blockEntity.loadWithComponents(TagValueInput.create(
                            ProblemReporter.DISCARDING, level.registryAccess(), entry.getCompoundOrEmpty("BlockEntity")));
                    blockEntity.setChanged();
                    level.sendBlockUpdated(pos, state, state, Block.UPDATE_CLIENTS);
                }
            }
        }
    }

    /**
     * Stores the blocks inside a layout (minus its own structure and the
     * {@code skip} positions) and clears them from the world.
     */
    public static ListTag packContents(ServerLevel level, TentLayout layout, Set<BlockPos> skip) {
        ListTag contents = new ListTag();
        List<BlockPos> occupied = new ArrayList<>();
        for (BlockPos pos : layout.interior()) {
            BlockState state = level.getBlockState(pos);
            if (state.isAir() || layout.structure().contains(pos) || skip.contains(pos)) {
                continue;
            }
            CompoundTag entry = new CompoundTag();
            entry.put("Pos", TentNbt.writePos(layout.toLocalOffset(pos)));
            // States are stored unrotated with the inverse rotation, so the list can be restored
            // into a layout with another rotation.
            entry.put("State", NbtUtils.writeBlockState(state.rotate(TentLayout.inverse(layout.rotation()))));
            BlockEntity blockEntity = level.getBlockEntity(pos);
            if (blockEntity != null) {
                entry.put("BlockEntity", blockEntity.saveWithFullMetadata(level.registryAccess()));
            }
            contents.add(entry);
            occupied.add(pos.immutable());
        }
        // Inventories are emptied before removal so block removal cannot spill or duplicate their
        // contents.
        for (BlockPos pos : occupied) {
            if (level.getBlockEntity(pos) instanceof Clearable clearable) {
                clearable.clearContent();
            }
        }
        // Removal runs top down so a block resting on another is removed before its support.
        occupied.sort(Comparator.comparingInt(BlockPos::getY).reversed());
        for (BlockPos pos : occupied) {
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), QUIET);
        }
        return contents;
    }

    /**
     * The facing of an extra door with its lower half at {@code lower}, or null
     * unless both wall blocks are straight walls without posts, doors or windows.
     */
    @Nullable
    public static Direction extraDoorFacing(TentSavedData.TentGroup group, BlockPos lower) {
        Direction facing = null;
        // Both door halves must pass; facing is overwritten each pass, so the upper block decides
        // it.
        for (BlockPos pos : new BlockPos[] {lower, lower.above()}) {
            BlockState wall = wallPanels(group, pos);
            if (wall == null || group.isDoorOrWindow(pos)) {
                return null;
            }
            for (Direction[] corner : new Direction[][] {
                    {Direction.NORTH, Direction.EAST}, {Direction.SOUTH, Direction.EAST},
                    {Direction.SOUTH, Direction.WEST}, {Direction.NORTH, Direction.WEST}}) {
                if (wall.getValue(PanelBlock.postProperty(corner[0], corner[1]))) {
                    return null;
                }
            }
            List<Direction> sides = new ArrayList<>();
            for (Direction side : Direction.Plane.HORIZONTAL) {
                if (wall.getValue(PanelBlock.sideProperty(side))) {
                    sides.add(side);
                }
            }
            boolean single = sides.size() == 1;
            // Example: sides [NORTH, SOUTH] (horizontal order) are back to back, giving facing
            // SOUTH; [NORTH, EAST] is a corner and refused.
            boolean backToBack = sides.size() == 2 && sides.get(0) == sides.get(1).getOpposite();
            if (!(single || backToBack)) {
                return null;
            }
            facing = sides.get(0).getOpposite();
        }
        return facing;
    }

    /**
     * Removes the extra doors in a structure's built walls and returns their
     * door blocks.
     */
    public static List<Identifier> takeExtraDoors(TentSavedData.TentGroup group, TentStructure structure) {
        Set<BlockPos> built = builtWallPositions(group, structure);
        List<Identifier> taken = new ArrayList<>();
        // Removal goes through the iterator so the map can shrink while being walked.
        Iterator<Map.Entry<BlockPos, TentSavedData.ExtraDoor>> it = group.doors().entrySet().iterator();
        while (it.hasNext()) {
            var entry = it.next();
            if (built.contains(entry.getKey())) {
                taken.add(entry.getValue().door());
                it.remove();
            }
        }
        return taken;
    }

    /**
     * Takes one structure down: its floor goes back to what stood there, then
     * the walls and roofs of the rest of the group are rebuilt.
     */
    public static void removeRoom(ServerLevel level, TentSavedData.TentGroup group, TentStructure room) {
        RoofSnapshot before = RoofSnapshot.of(group);
        // Read before removeRoom, since hasWall no longer reports the room's walls afterwards.
        Set<BlockPos> built = builtWallPositions(group, room);
        clearFloor(level, room);
        group.removeRoom(room);
        // Walls only this room had refresh to air; shared ones become the remaining owners'
        // panels.
        refreshWalls(level, group, built);
        rebuildRoofs(level, group, before);
    }

    /** Removes the whole tent, putting back the ground under every structure's floor. */
    public static void removeAll(ServerLevel level, TentSavedData.TentGroup group) {
        // Rises, roofs and hatches are removed before structures are walked, so no group-level
        // cell is left standing.
        for (BlockPos pos : group.wallRises().keySet()) {
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), QUIET);
        }
        for (BlockPos pos : group.roofPositions()) {
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), QUIET);
        }
        for (BlockPos pos : group.hatchPositions()) {
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), QUIET);
        }
        for (TentStructure structure : group.structures()) {
            // Each floor goes back to its recorded ground; cells without a record become air.
            clearFloor(level, structure);
            for (BlockPos pos : builtWallPositions(group, structure)) {
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), QUIET);
            }
        }
    }

    /**
     * Stores the non-air blocks at {@code positions} into a content list,
     * relative to {@code frame}, and clears them; each entry carries the
     * {@code marked} flag.
     */
    public static ListTag packBlocks(ServerLevel level, TentLayout frame, Collection<BlockPos> positions, boolean marked) {
        ListTag list = new ListTag();
        List<BlockPos> occupied = new ArrayList<>();
        for (BlockPos pos : positions) {
            BlockState state = level.getBlockState(pos);
            if (state.isAir()) {
                continue;
            }
            CompoundTag entry = new CompoundTag();
            entry.put("Pos", TentNbt.writePos(frame.toLocalOffset(pos)));
            entry.put("State", NbtUtils.writeBlockState(state.rotate(TentLayout.inverse(frame.rotation()))));
            BlockEntity blockEntity = level.getBlockEntity(pos);
            if (blockEntity != null) {
                entry.put("BlockEntity", blockEntity.saveWithFullMetadata(level.registryAccess()));
            }
            // Each entry carries the flag so restoreLoose can tell marked blocks from others.
            entry.putBoolean("Marked", marked);
            list.add(entry);
            occupied.add(pos.immutable());
        }
        for (BlockPos pos : occupied) {
            if (level.getBlockEntity(pos) instanceof Clearable clearable) {
                clearable.clearContent();
            }
        }
        // Top down for the same reason as in packContents.
        occupied.sort(Comparator.comparingInt(BlockPos::getY).reversed());
        for (BlockPos pos : occupied) {
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), QUIET);
        }
        return list;
    }

    /**
     * Collects every block that can no longer survive after the blocks just
     * removed, recursively: each packed block propagates `canSurvive` failures
     * outward.
     */
    public static ListTag packHangingOn(ServerLevel level, TentLayout frame, Set<BlockPos> removed) {
        ListTag list = new ListTag();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        // Seeding seen with the removed positions keeps them from being queued again.
        Set<BlockPos> seen = new HashSet<>(removed);
        for (BlockPos pos : removed) {
            for (Direction side : Direction.values()) {
                if (seen.add(pos.relative(side))) {
                    queue.add(pos.relative(side));
                }
            }
        }
        while (!queue.isEmpty()) {
            BlockPos pos = queue.poll();
            BlockState state = level.getBlockState(pos);
            // Only blocks that fail canSurvive are packed, and only their neighbours spread the
            // search further.
            if (state.isAir() || state.canSurvive(level, pos)) {
                continue;
            }
            // Each block is packed and cleared at once, so its neighbours' canSurvive checks see
            // it gone.
            list.addAll(packBlocks(level, frame, List.of(pos), false));
            for (Direction side : Direction.values()) {
                if (seen.add(pos.relative(side))) {
                    queue.add(pos.relative(side));
                }
            }
        }
        return list;
    }

    /**
     * Whether a loose block can be put back at {@code pos}: the spot is
     * replaceable, or it is breakable ground below {@code baseY} without a block
     * entity that is not a panel or roof block.
     */
    private static boolean looseSpot(ServerLevel level, BlockPos pos, int baseY) {
        BlockState state = level.getBlockState(pos);
        if (state.canBeReplaced()) {
            return true;
        }
        // Below the base, breakable ground without a block entity may be overwritten, but never
        // tent panels or roofs.
        return pos.getY() < baseY && !state.hasBlockEntity()
                && state.getDestroySpeed(level, pos) >= 0
                && !(state.getBlock() instanceof PanelBlock) && !(state.getBlock() instanceof TentRoofBlock);
    }

    /** Fills the empty marked positions below the base with the ground they had, or dirt. */
    public static void restoreMarkedGround(ServerLevel level, TentSavedData.TentGroup group) {
        int baseY = group.main().layout().baseY();
        for (BlockPos pos : group.marked()) {
            // Only positions that are now air are filled, so anything placed there since is kept.
            if (pos.getY() < baseY && level.getBlockState(pos).isAir()) {
                level.setBlock(pos, group.markedGround().getOrDefault(pos, Blocks.DIRT.defaultBlockState()),
                        QUIET);
            }
        }
    }

    /**
     * Whether a stored loose block list fits its restoration frame: every block
     * needs a spot it can be put back into.
     */
    public static boolean looseFits(ServerLevel level, TentLayout frame, ListTag list) {
        for (int i = 0; i < list.size(); i++) {
            BlockPos pos = frame.fromLocalOffset(TentNbt.readPos(list.getCompoundOrEmpty(i), "Pos").orElse(BlockPos.ZERO));
            // Entries without a position are checked at the frame's zero offset, matching
            // restoreLoose.
            if (level.isOutsideBuildHeight(pos) || !looseSpot(level, pos, frame.baseY())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Puts a stored loose block list back into the world, bottom up; blocks
     * whose spot is no longer free are skipped. Marked blocks remember the
     * ground they replace and are recorded as marked.
     */
    public static void restoreLoose(ServerLevel level, TentSavedData.TentGroup group, TentLayout frame, ListTag list) {
        HolderLookup<Block> blocks = level.holderLookup(Registries.BLOCK);
        List<CompoundTag> entries = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            entries.add(list.getCompoundOrEmpty(i));
        }
        // Sorting by stored Y places lower blocks first, so supports exist before what rests on
        // them.
        entries.sort(Comparator.comparingInt(entry ->
                TentNbt.readPos(entry, "Pos").orElse(BlockPos.ZERO).getY()));
        for (CompoundTag entry : entries) {
            BlockPos pos = frame.fromLocalOffset(TentNbt.readPos(entry, "Pos").orElse(BlockPos.ZERO));
            BlockState state = NbtUtils.readBlockState(blocks, entry.getCompoundOrEmpty("State"))
                    .rotate(frame.rotation());
            // Blocks whose spot stopped being free since looseFits are skipped instead of
            // overwriting.
            if (state.isAir() || !looseSpot(level, pos, frame.baseY())) {
                continue;
            }
            BlockState ground = level.getBlockState(pos);
            // The ground is recorded before setBlock overwrites it, and only when it is real
            // ground rather than replaceable.
            if (entry.getBooleanOr("Marked", false) && !ground.canBeReplaced()) {
                group.markedGround().put(pos.immutable(), ground);
            }
            level.setBlock(pos, state, QUIET);
            if (entry.contains("BlockEntity")) {
                BlockEntity blockEntity = level.getBlockEntity(pos);
                if (blockEntity != null) {
                    blockEntity.loadWithComponents(TagValueInput.create(
                            ProblemReporter.DISCARDING, level.registryAccess(), entry.getCompoundOrEmpty("BlockEntity")));
                    blockEntity.setChanged();
                    level.sendBlockUpdated(pos, state, state, Block.UPDATE_CLIENTS);
                }
            }
            if (entry.getBooleanOr("Marked", false)) {
                // Recorded after placing, so restoreMarkedGround can later refill the position.
                group.marked().add(pos.immutable());
            }
        }
    }

    private static void clearFloor(ServerLevel level, TentStructure structure) {
        // Cells with no recorded ground become air.
        for (BlockPos pos : structure.layout().floor().keySet()) {
            level.setBlock(pos, structure.ground().getOrDefault(pos, Blocks.AIR.defaultBlockState()),
                    QUIET);
        }
    }
}
