package com.galnetec.explorerstent.tent;

import com.galnetec.explorerstent.block.WindowGlass;
import com.galnetec.explorerstent.block.WindowWood;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** A tent at a position: its ground blocks, windows, and mode. */
public final class TentStructure {
    public record Window(Direction side, WindowWood wood, WindowGlass glass) {}

    private final BlockPos doorPos;
    private final Rotation rotation;
    private final TentDesign design;
    private final TentLayout.Mode mode;
    /** The "Flat" roof toggle, saved with the structure. */
    private boolean flat;
    /** The group this structure belongs to, or null; {@link #setFlat(boolean)} invalidates its roofs. */
    private TentSavedData.TentGroup group;

    /**
     * Insertion order is kept, so save() writes ground blocks and windows in the order they were
     * added.
     */
    private final Map<BlockPos, BlockState> ground = new LinkedHashMap<>();
    private final Map<BlockPos, Window> windows = new LinkedHashMap<>();

    /**
     * Built lazily once; every input to it is a final field, so the cache is never rebuilt.
     */
    private TentLayout layout;

    public TentStructure(BlockPos doorPos, Rotation rotation, TentDesign design) {
        this(doorPos, rotation, design, TentLayout.Mode.STANDALONE);
    }

    public TentStructure(BlockPos doorPos, Rotation rotation, TentDesign design, TentLayout.Mode mode) {
        // A mutable position passed in could change after construction, so a fixed copy is kept as
        // the door and the layout anchor.
        this.doorPos = doorPos.immutable();
        this.rotation = rotation;
        this.design = design;
        this.mode = mode;
    }

    public TentLayout.Mode mode() {
        return mode;
    }

    public boolean flat() {
        return flat;
    }

    public void setFlat(boolean flat) {
        this.flat = flat;
        // Roofs depend on this flag; mark the group so the next layout() rebuilds them.
        if (group != null) {
            group.invalidateRoofs();
        }
    }

    /** Null for a tent not attached to a group. */
    void setGroup(TentSavedData.TentGroup group) {
        this.group = group;
    }

    /** The cached layout of this tent alone, without ensuring the group's roofs. */
    TentLayout rawLayout() {
        if (layout == null) {
            layout = new TentLayout(design, doorPos, rotation, mode);
        }
        return layout;
    }

    /** The cached layout, after making sure the group's roofs are built. */
    public TentLayout layout() {
        // The roof check runs on every call, even when the layout is already cached, because
        // setFlat() may have invalidated the group's roofs since.
        TentLayout raw = rawLayout();
        if (group != null) {
            group.ensureRoofs();
        }
        return raw;
    }

    public BlockPos doorPos() {
        return doorPos;
    }

    public Rotation rotation() {
        return rotation;
    }

    public TentDesign design() {
        return design;
    }

    /** Saved ground block states by position. */
    public Map<BlockPos, BlockState> ground() {
        // This is the live map, not a copy; changes to it are saved by save().
        return ground;
    }

    /** Windows by position. */
    public Map<BlockPos, Window> windows() {
        return windows;
    }

    /** Windows as a list with positions and sides relative to the tent's own orientation,
     *  {@linkplain #loadWindowsLocal loaded} back into whatever rotation the target placement has. */
    public ListTag saveWindowsLocal() {
        ListTag list = new ListTag();
        // The inverse rotation maps world sides back into the tent's own frame. loadWindowsLocal()
        // applies the target rotation, so a window keeps its place relative to the tent when
        // placed facing another way.
        Rotation back = TentLayout.inverse(rotation);
        for (Map.Entry<BlockPos, Window> entry : windows.entrySet()) {
            CompoundTag tag = new CompoundTag();
            // Unlike save(), this writes the position as an offset from the tent's own layout
            // rather than as an absolute position.
            tag.put("Pos", TentNbt.writePos(layout().toLocalOffset(entry.getKey())));
            tag.putString("Side", back.rotate(entry.getValue().side()).getSerializedName());
            tag.putString("Wood", entry.getValue().wood().getSerializedName());
            tag.putString("Glass", entry.getValue().glass().getSerializedName());
            list.add(tag);
        }
        return list;
    }

    /** Re-apply a {@linkplain #saveWindowsLocal stored} window list, rotated to this placement. */
    public void loadWindowsLocal(ListTag list) {
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.getCompoundOrEmpty(i);
            Window window = readWindow(tag);
            // Entries with a bad side, wood or glass are dropped without affecting the rest.
            if (window == null) {
                continue;
            }
            BlockPos pos = layout().fromLocalOffset(
                    TentNbt.readPos(tag, "Pos").orElse(BlockPos.ZERO));
            windows.put(pos, new Window(rotation.rotate(window.side()),
                    window.wood(), window.glass()));
        }
    }

    /** Parse one window compound; null for unknown or vertical sides or unknown wood/glass names. */
    @Nullable
    private static Window readWindow(CompoundTag tag) {
        Direction side = Direction.byName(tag.getStringOr("Side", ""));
        WindowWood wood = byName(WindowWood.values(), tag.getStringOr("Wood", ""));
        WindowGlass glass = byName(WindowGlass.values(), tag.getStringOr("Glass", ""));
        // Windows sit on horizontal faces only, so up and down are rejected.
        return side != null && !side.getAxis().isVertical() && wood != null && glass != null
                ? new Window(side, wood, glass) : null;
    }

    /** The constant with this serialized name, or null. */
    @Nullable
    private static <T extends StringRepresentable> T byName(T[] values, String name) {
        for (T value : values) {
            if (value.getSerializedName().equals(name)) {
                return value;
            }
        }
        return null;
    }

    /** Falls back to the boolean "Attached" flag when no known "Mode" is stored. */
    public static TentLayout.Mode modeOf(CompoundTag tag) {
        for (TentLayout.Mode mode : TentLayout.Mode.values()) {
            // Modes are matched by enum name(), the same form save() writes.
            if (mode.name().equals(tag.getStringOr("Mode", ""))) return mode;
        }
        // Used when "Mode" is missing or unknown.
        return tag.getBooleanOr("Attached", false)
                ? TentLayout.Mode.ATTACHED : TentLayout.Mode.STANDALONE;
    }

    public static Rotation rotationByName(String name) {
        for (Rotation rotation : Rotation.values()) {
            if (rotation.getSerializedName().equals(name)) return rotation;
        }
        // Unknown or missing names give no rotation rather than failing the load.
        return Rotation.NONE;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.put("Door", TentNbt.writePos(doorPos));
        tag.putString("Rotation", rotation.getSerializedName());
        tag.put("Design", design.save());
        tag.putString("Mode", mode.name());
        tag.putBoolean("Flat", flat);
        ListTag list = new ListTag();
        for (Map.Entry<BlockPos, BlockState> entry : ground.entrySet()) {
            CompoundTag blockTag = new CompoundTag();
            blockTag.put("Pos", TentNbt.writePos(entry.getKey()));
            blockTag.put("State", NbtUtils.writeBlockState(entry.getValue()));
            list.add(blockTag);
        }
        tag.put("Ground", list);
        ListTag windowList = new ListTag();
        for (Map.Entry<BlockPos, Window> entry : windows.entrySet()) {
            CompoundTag windowTag = new CompoundTag();
            windowTag.put("Pos", TentNbt.writePos(entry.getKey()));
            // The side is the world side, already including the rotation, so load() stores it
            // unchanged.
            windowTag.putString("Side", entry.getValue().side().getSerializedName());
            windowTag.putString("Wood", entry.getValue().wood().getSerializedName());
            windowTag.putString("Glass", entry.getValue().glass().getSerializedName());
            windowList.add(windowTag);
        }
        tag.put("Windows", windowList);
        return tag;
    }

    @Nullable
    public static TentStructure load(CompoundTag tag) {
        TentDesign design = TentDesign.load(tag.getCompoundOrEmpty("Design"));
        Optional<BlockPos> door = TentNbt.readPos(tag, "Door");
        // Without a design or door there is no tent to rebuild, so the whole entry is discarded.
        if (design == null || door.isEmpty()) {
            return null;
        }
        TentStructure structure = new TentStructure(door.get(),
                rotationByName(tag.getStringOr("Rotation", "")), design, modeOf(tag));
        // Set directly rather than through setFlat(), because a freshly loaded structure has no
        // group to invalidate.
        structure.flat = tag.getBooleanOr("Flat", false); // Defaults to false when absent.
        ListTag list = tag.getListOrEmpty("Ground");
        for (int i = 0; i < list.size(); i++) {
            CompoundTag blockTag = list.getCompoundOrEmpty(i);
            // Ground entries without a readable position are skipped.
            TentNbt.readPos(blockTag, "Pos")
                    .ifPresent(pos -> structure.ground.put(pos, NbtUtils.readBlockState(
                            BuiltInRegistries.BLOCK, blockTag.getCompoundOrEmpty("State"))));
        }
        ListTag windowList = tag.getListOrEmpty("Windows");
        for (int i = 0; i < windowList.size(); i++) {
            CompoundTag windowTag = windowList.getCompoundOrEmpty(i);
            Window window = readWindow(windowTag);
            Optional<BlockPos> pos = TentNbt.readPos(windowTag, "Pos");
            if (window != null && pos.isPresent()) {
                structure.windows.put(pos.get(), window);
            }
        }
        return structure;
    }
}
