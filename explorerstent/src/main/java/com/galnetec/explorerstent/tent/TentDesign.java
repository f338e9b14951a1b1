package com.galnetec.explorerstent.tent;

import com.galnetec.explorerstent.block.PanelBlock;
import com.galnetec.explorerstent.crafting.BlockPanelRecipe;
import com.galnetec.explorerstent.item.AddOnDoorItem;
import com.galnetec.explorerstent.item.BlockPanelItem;
import com.galnetec.explorerstent.item.LadderAddOnItem;
import com.galnetec.explorerstent.item.RoomAddOnItem;
import com.galnetec.explorerstent.item.TentItem;
import com.galnetec.explorerstent.registry.ModBlocks;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockItemTags;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;

import org.jetbrains.annotations.Nullable;

/**
 * What a crafted tent looks like: a 15x15 grid of wall panels, interior and
 * floor, with one wall cell being the door (or, for an upper room, one inside
 * cell holding the ladder).
 */
public final class TentDesign {
    public static final int SIZE = 15;
    /**
     * 225 cells, stored row-major at index row * SIZE + col; grids passed in must hold at least
     * this many stacks.
     */
    private static final int CELLS = SIZE * SIZE;

    public enum Cell {
        /**
         * save() stores each cell as its ordinal, so reordering or inserting constants changes how
         * stored designs load.
         */
        OUTSIDE, INSIDE, PANEL, DOOR, WINDOW;

        /// Part of the tent: walls, door, windows and the enclosed inside.
        public boolean inFootprint() {
            return this != OUTSIDE;
        }

        /// A wall cell: panel, door or window.
        public boolean isEdge() {
            return this == PANEL || this == DOOR || this == WINDOW;
        }
    }

    /// Order in which the open side in front of a door is picked.
    private static final Direction[] OUTWARD_PREFERENCE = {Direction.SOUTH, Direction.EAST, Direction.WEST, Direction.NORTH};

    private final Cell[] cells;
    private final Identifier[] panels; // panel materials, null outside the footprint
    private final Identifier[] floor; // floor blocks, null where there is no floor
    private final boolean addOn;
    private final int doorCol;
    private final int doorRow;
    private final Direction doorSide;
    private final Identifier doorBlock;
    private final boolean upper;

    private TentDesign(Cell[] cells, Identifier[] panels, Identifier[] floor,
                       boolean addOn, int doorCol, int doorRow, Direction doorSide, Identifier doorBlock) {
        this(cells, panels, floor, addOn, doorCol, doorRow, doorSide, doorBlock, false);
    }

    private TentDesign(Cell[] cells, Identifier[] panels, Identifier[] floor,
                       boolean addOn, int doorCol, int doorRow, Direction doorSide, Identifier doorBlock,
                       boolean upper) {
        this.upper = upper;
        this.cells = cells;
        this.panels = panels;
        this.floor = floor;
        this.addOn = addOn;
        this.doorCol = doorCol;
        this.doorRow = doorRow;
        this.doorSide = doorSide;
        this.doorBlock = doorBlock;
    }

    /// A parsed design, or the error message why a layout is no room yet;
    /// `design() == null && error() == null` for an empty grid.
    public record Result(@Nullable TentDesign design, @Nullable Component error) {
        static Result error(String key) {
            return new Result(null, Component.translatable(key));
        }
    }

    public static boolean isPanel(ItemStack stack) {
        return stack.getItem() instanceof BlockItem item && item.getBlock() instanceof PanelBlock;
    }

    /// A plain door item.
    public static boolean isDoor(ItemStack stack) {
        // The cast to BlockItem in fromGrid relies on both tests passing here.
        return stack.is(BlockItemTags.DOORS.item())
                && stack.getItem() instanceof BlockItem item && item.getBlock() instanceof DoorBlock;
    }

    public static boolean isAddOnDoor(ItemStack stack) {
        return AddOnDoorItem.door(stack) != null;
    }

    public static boolean isFloor(ItemStack stack) {
        if (stack.getItem() instanceof BlockItem item) {
            return item.getBlock().defaultBlockState().is(BlockTags.WOOL)
                    || item.getBlock().defaultBlockState().is(BlockTags.PLANKS)
                    || BlockPanelRecipe.isPanelMaterial(item.getBlock());
        }
        return false;
    }

    /// The layout behind a crafted tent or upper-floor room unit, or {@code null}
    /// when there is none or the stack still holds packed contents.
    public static @Nullable TentDesign editable(ItemStack stack) {
        if (!(stack.getItem() instanceof TentItem) && !(stack.getItem() instanceof RoomAddOnItem)) {
            return null;
        }
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // Designs are only editable while TentPacking reports the stack's packed contents empty.
        return tag.contains("Design") && TentPacking.isEmpty(tag) ? load(tag.getCompoundOrEmpty("Design")) : null;
    }

    /// The design drawn back into canvas items: panels for wall cells, the
    /// door, floor blocks on the inside and, for upper rooms, the ladder.
    public List<ItemStack> toGrid() {
        List<ItemStack> grid = new ArrayList<>(CELLS);
        for (int i = 0; i < CELLS; i++) {
            ItemStack piece = ItemStack.EMPTY;
            switch (cells[i]) {
                case PANEL, WINDOW -> {
                    // A cell with no material reads as the plain wool panel.
                    Identifier material = panels[i] == null ? ModBlocks.id("wool_panel") : panels[i];
                    Block source = PanelMaterials.source(material);
                    piece = source != null ? BlockPanelItem.create(source, 1)
                            : new ItemStack(PanelMaterials.panelBlock(material));
                }
                // Add-on doors come back as add-on door items; plain doors as the door block's own
                // item.
                case DOOR -> piece = addOn ? AddOnDoorItem.create(doorBlock)
                        : new ItemStack(BuiltInRegistries.BLOCK.getValue(doorBlock));
                case INSIDE -> {
                    // For upper rooms the door position holds the ladder and doorBlock holds its
                    // trapdoor.
                    if (upper && i == doorRow * SIZE + doorCol) {
                        // Upper rooms keep their ladder at the door position.
                        piece = LadderAddOnItem.create(doorBlock);
                    } else if (floor[i] != null) {
                        piece = new ItemStack(BuiltInRegistries.BLOCK.getValue(floor[i]));
                    }
                }
                default -> {
                }
            }
            grid.add(piece);
        }
        return grid;
    }

    public static boolean isLadder(ItemStack stack) {
        return stack.getItem() instanceof LadderAddOnItem;
    }

    /// Whether an item belongs on the design canvas at all.
    public static boolean isDesignPiece(ItemStack stack) {
        return isPanel(stack) || isDoor(stack) || isAddOnDoor(stack) || isFloor(stack) || isLadder(stack);
    }

    /**
     * Derives the room layout from a canvas: panels draw the walls, exactly
     * one door marks the way out and floor blocks lie on the inside. A single
     * ladder marks an upper-floor room instead. The inside is whatever the
     * walls close around; the cells around the outside of the door must stay
     * off the footprint.
     */
    public static Result fromGrid(List<ItemStack> grid) {
        Cell[] cells = new Cell[CELLS];
        Identifier[] panels = new Identifier[CELLS];
        Identifier[] floor = new Identifier[CELLS];
        int doors = 0;
        int addOnDoors = 0;
        int panelCount = 0;
        int doorIndex = -1;
        Identifier doorBlock = null;
        int ladders = 0;
        int ladderIndex = -1;
        Identifier trapdoor = null;
        boolean anything = false;
        // Each cell takes the first matching kind in this order, so a panel block that also counts
        // as floor material reads as a panel.
        for (int i = 0; i < CELLS; i++) {
            ItemStack stack = grid.get(i);
            cells[i] = Cell.OUTSIDE;
            if (isPanel(stack)) {
                cells[i] = Cell.PANEL;
                panels[i] = PanelMaterials.of(stack);
                panelCount++;
            } else if (isDoor(stack)) {
                cells[i] = Cell.DOOR;
                doors++;
                // Only the last door is kept, but it is only used once exactly one door has been
                // counted.
                doorIndex = i;
                doorBlock = BuiltInRegistries.BLOCK.getKey(((BlockItem) stack.getItem()).getBlock());
            } else if (isAddOnDoor(stack)) {
                cells[i] = Cell.DOOR;
                addOnDoors++;
                doorIndex = i;
                doorBlock = AddOnDoorItem.door(stack);
            } else if (isLadder(stack)) {
                ladders++;
                ladderIndex = i;
                trapdoor = LadderAddOnItem.trapdoor(stack);
            } else if (isFloor(stack)) {
                floor[i] = BuiltInRegistries.BLOCK.getKey(((BlockItem) stack.getItem()).getBlock());
            }
            // Any non-empty stack counts, even one that is no design piece, so such a grid fails
            // with needs_panels instead of reading as empty.
            anything |= !stack.isEmpty();
        }
        if (!anything) {
            return new Result(null, null);
        }
        if (panelCount == 0) {
            return Result.error("gui.explorerstent.tent.needs_panels");
        }
        // One ladder is enough to switch to the upper-room rules, which report any door as
        // no_door.
        if (ladders > 0) {
            return upperFromGrid(cells, panels, floor, doors + addOnDoors, ladders, ladderIndex, trapdoor);
        }
        if (doors + addOnDoors == 0) {
            return Result.error("gui.explorerstent.tent.needs_door");
        }
        if (doors + addOnDoors > 1) {
            return Result.error("gui.explorerstent.tent.one_door");
        }
        // INSIDE cells exist only after this, and the floor, door-side and connectivity checks
        // below all depend on them.
        markEnclosedSlots(cells);
        for (int i = 0; i < CELLS; i++) {
            if (floor[i] != null && cells[i] != Cell.INSIDE) {
                return Result.error("gui.explorerstent.tent.floor_outside");
            }
        }
        int doorCol = doorIndex % SIZE;
        int doorRow = doorIndex / SIZE;
        // The enclosure is already marked, so a door between the walls and the enclosed inside
        // never faces inward.
        Direction doorSide = outwardSide(cells, doorCol, doorRow);
        if (doorSide == null) {
            return Result.error("gui.explorerstent.tent.door_outside");
        }
        if (!isStraightWall(cells, doorCol, doorRow, doorSide, true)) {
            return Result.error("gui.explorerstent.tent.door_blocked");
        }
        if (!isConnected(cells)) {
            return Result.error("gui.explorerstent.tent.one_piece");
        }
        // Materials and edge floor are filled in only after all checks have passed.
        fillPanels(cells, panels);
        fillEdgeFloor(cells, floor);
        return new Result(new TentDesign(cells, panels, floor, addOnDoors > 0,
                doorCol, doorRow, doorSide, doorBlock), null);
    }

    /// The upper-floor branch: exactly one ladder and no door. The ladder must
    /// stand inside the walls; its position is stored as the door position and
    /// its trapdoor as the door block.
    private static Result upperFromGrid(Cell[] cells, Identifier[] panels, Identifier[] floor,
                                        int doors, int ladders, int ladderIndex, Identifier trapdoor) {
        if (doors > 0) {
            return Result.error("gui.explorerstent.upper.no_door");
        }
        if (ladders > 1) {
            return Result.error("gui.explorerstent.upper.one_ladder");
        }
        // The ladder cell counts as OUTSIDE until enclosure is marked, so the INSIDE check has to
        // follow it.
        markEnclosedSlots(cells);
        if (cells[ladderIndex] != Cell.INSIDE) {
            return Result.error("gui.explorerstent.upper.ladder_inside");
        }
        for (int i = 0; i < CELLS; i++) {
            if (floor[i] != null && cells[i] != Cell.INSIDE) {
                return Result.error("gui.explorerstent.tent.floor_outside");
            }
        }
        if (!isConnected(cells)) {
            return Result.error("gui.explorerstent.tent.one_piece");
        }
        fillPanels(cells, panels);
        fillEdgeFloor(cells, floor);
        floor[ladderIndex] = null; // the ladder cell has no floor
        return new Result(new TentDesign(cells, panels, floor, true,
                ladderIndex % SIZE, ladderIndex / SIZE, Direction.SOUTH, trapdoor, true), null);
    }

    /// The first side, in preference order, whose neighbour is off the
    /// footprint. {@code null} when the door is enclosed on all sides.
    private static @Nullable Direction outwardSide(Cell[] cells, int col, int row) {
        for (Direction side : OUTWARD_PREFERENCE) {
            // Cells past the grid border read as OUTSIDE, so a door on the border always opens
            // outward.
            if (!cellAt(cells, col + side.getStepX(), row + side.getStepZ()).inFootprint()) {
                return side;
            }
        }
        return null;
    }

    /// Whether the cells around the outside cell in front of the door stay
    /// off the footprint.
    private static boolean isStraightWall(Cell[] cells, int col, int row, Direction side, boolean doorOnly) {
        int outCol = col + side.getStepX();
        int outRow = row + side.getStepZ();
        // along runs parallel to the wall. Example: door at (7,3) facing SOUTH gives the front
        // cell (7,4); along is WEST, so (6,4), (8,4) and (7,5) must be off the footprint.
        Direction along = side.getClockWise();
        // The outside cell's neighbours along the wall and further out; the
        // wider check also covers the two outer diagonals.
        int[][] mustBeOutside = doorOnly
                ? new int[][]{{along.getStepX(), along.getStepZ()},
                    {-along.getStepX(), -along.getStepZ()}, {side.getStepX(), side.getStepZ()}}
                : new int[][]{{along.getStepX(), along.getStepZ()},
                    {-along.getStepX(), -along.getStepZ()},
                    {side.getStepX(), side.getStepZ()},
                    {side.getStepX() + along.getStepX(), side.getStepZ() + along.getStepZ()},
                    {side.getStepX() - along.getStepX(), side.getStepZ() - along.getStepZ()}};
        for (int[] offset : mustBeOutside) {
            if (cellAt(cells, outCol + offset[0], outRow + offset[1]).inFootprint()) {
                return false;
            }
        }
        return true;
    }

    /// OUTSIDE cells that a flood fill from beyond the grid's border cannot
    /// reach are enclosed by the walls and become INSIDE.
    private static void markEnclosedSlots(Cell[] cells) {
        // A 17x17 padded grid gives the fill a one-cell ring around the canvas, so it can reach
        // every open border cell; (-1,-1) maps to key 0.
        boolean[] reached = new boolean[(SIZE + 2) * (SIZE + 2)];
        ArrayDeque<int[]> queue = new ArrayDeque<>();
        queue.add(new int[]{-1, -1});
        reached[0] = true;
        while (!queue.isEmpty()) {
            int[] at = queue.poll();
            for (Direction side : Direction.Plane.HORIZONTAL) {
                int col = at[0] + side.getStepX();
                int row = at[1] + side.getStepZ();
                if (col < -1 || row < -1 || col > SIZE || row > SIZE) {
                    continue;
                }
                int key = (row + 1) * (SIZE + 2) + (col + 1);
                // The fill moves only in the four horizontal directions, so wall cells that touch
                // only at corners still seal the inside.
                if (!reached[key] && cellAt(cells, col, row) == Cell.OUTSIDE) {
                    reached[key] = true;
                    queue.add(new int[]{col, row});
                }
            }
        }
        for (int row = 0; row < SIZE; row++) {
            for (int col = 0; col < SIZE; col++) {
                if (cells[row * SIZE + col] == Cell.OUTSIDE && !reached[(row + 1) * (SIZE + 2) + (col + 1)]) {
                    cells[row * SIZE + col] = Cell.INSIDE;
                }
            }
        }
    }

    /**
     * Footprint cells must form one 4-connected piece; parts touching only diagonally count as
     * separate. Callers ensure there is at least one panel, so start is never -1.
     */
    private static boolean isConnected(Cell[] cells) {
        int start = -1;
        int total = 0;
        for (int i = 0; i < CELLS; i++) {
            if (cells[i].inFootprint()) {
                total++;
                start = start < 0 ? i : start;
            }
        }
        boolean[] seen = new boolean[CELLS];
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        queue.add(start);
        seen[start] = true;
        int count = 0;
        while (!queue.isEmpty()) {
            int i = queue.poll();
            count++;
            for (Direction side : Direction.Plane.HORIZONTAL) {
                int col = i % SIZE + side.getStepX();
                int row = i / SIZE + side.getStepZ();
                // The inFootprint test runs first and fails for cells outside the grid, so the
                // seen index is always in range.
                if (cellAt(cells, col, row).inFootprint() && !seen[row * SIZE + col]) {
                    seen[row * SIZE + col] = true;
                    queue.add(row * SIZE + col);
                }
            }
        }
        return count == total;
    }

    /// Each footprint cell that is no panel takes the material of the nearest
    /// panel: Chebyshev distance first, Manhattan distance as tie-breaker.
    private static void fillPanels(Cell[] cells, Identifier[] panels) {
        List<Integer> panelCells = new ArrayList<>();
        for (int i = 0; i < CELLS; i++) {
            if (cells[i] == Cell.PANEL) {
                panelCells.add(i);
            }
        }
        for (int i = 0; i < CELLS; i++) {
            if (!cells[i].inFootprint() || cells[i] == Cell.PANEL) {
                continue; // outside cells and panels keep what they have
            }
            int bestChebyshev = Integer.MAX_VALUE;
            int bestManhattan = Integer.MAX_VALUE;
            for (int panel : panelCells) {
                int dx = Math.abs(panel % SIZE - i % SIZE);
                int dz = Math.abs(panel / SIZE - i / SIZE);
                int chebyshev = Math.max(dx, dz);
                int manhattan = dx + dz;
                // Example: for a cell at (5,5), a panel at (6,5) (Chebyshev 1, Manhattan 1) beats
                // one at (6,6) (1, 2), which beats one at (7,5) (2, 2). On a full tie the first
                // panel in row-major order keeps the cell.
                if (chebyshev < bestChebyshev || chebyshev == bestChebyshev && manhattan < bestManhattan) {
                    bestChebyshev = chebyshev;
                    bestManhattan = manhattan;
                    panels[i] = panels[panel];
                }
            }
        }
    }

    /// Floor blocks spread from the floored cells over the wall cells touching
    /// them and on along connected wall cells, door included.
    private static void fillEdgeFloor(Cell[] cells, Identifier[] floor) {
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        for (int i = 0; i < CELLS; i++) {
            if (floor[i] != null) {
                queue.add(i);
            }
        }
        while (!queue.isEmpty()) {
            int i = queue.poll();
            for (Direction side : Direction.Plane.HORIZONTAL) {
                int col = i % SIZE + side.getStepX();
                int row = i / SIZE + side.getStepZ();
                // Only wall cells receive spread floor; an inside cell without its own floor item
                // stays without floor. Each wall cell takes the floor of whichever source reaches
                // it first.
                if (cellAt(cells, col, row).isEdge() && floor[row * SIZE + col] == null) {
                    floor[row * SIZE + col] = floor[i];
                    queue.add(row * SIZE + col);
                }
            }
        }
    }

    private static Cell cellAt(Cell[] cells, int col, int row) {
        return col < 0 || row < 0 || col >= SIZE || row >= SIZE ? Cell.OUTSIDE : cells[row * SIZE + col];
    }

    public Cell cell(int col, int row) {
        return cellAt(cells, col, row);
    }

    public boolean inFootprint(int col, int row) {
        return cell(col, row).inFootprint();
    }

    /// The cell's wall material, or the plain wool panel when it has none.
    public Identifier panel(int col, int row) {
        // Cells off the footprint also report the wool panel rather than null.
        Identifier panel = inFootprint(col, row) ? panels[row * SIZE + col] : null;
        return panel == null ? ModBlocks.id("wool_panel") : panel;
    }

    /// The cell's floor block, or {@code null} where the room has no floor.
    public @Nullable Identifier floor(int col, int row) {
        return inFootprint(col, row) ? floor[row * SIZE + col] : null;
    }

    public boolean isAddOn() {
        return addOn;
    }

    public boolean isUpper() {
        return upper;
    }

    public int footprintSize() {
        int count = 0;
        for (Cell cell : cells) {
            if (cell.inFootprint()) {
                count++;
            }
        }
        return count;
    }

    public int floorSize() {
        int count = 0;
        // Counts the wall cells floored by fillEdgeFloor as well as the inside cells.
        for (Identifier wood : floor) {
            if (wood != null) {
                count++;
            }
        }
        return count;
    }

    public int doorCol() {
        return doorCol;
    }

    public int doorRow() {
        return doorRow;
    }

    public Direction doorSide() {
        return doorSide;
    }

    public Identifier doorBlock() {
        return doorBlock;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        byte[] cellBytes = new byte[CELLS];
        ListTag panelList = new ListTag();
        ListTag floorList = new ListTag();
        for (int i = 0; i < CELLS; i++) {
            cellBytes[i] = (byte) cells[i].ordinal();
            // A missing material is stored as an empty string, which load() reads back as none.
            panelList.add(StringTag.valueOf(panels[i] == null ? "" : panels[i].toString()));
            floorList.add(StringTag.valueOf(floor[i] == null ? "" : floor[i].toString()));
        }
        tag.putByteArray("Cells", cellBytes);
        tag.put("Panels", panelList);
        tag.put("Floor", floorList);
        tag.putBoolean("AddOn", addOn);
        tag.putInt("DoorCol", doorCol);
        tag.putInt("DoorRow", doorRow);
        tag.putString("DoorSide", doorSide.getSerializedName());
        tag.putString("DoorBlock", doorBlock.toString());
        tag.putBoolean("Upper", upper);
        return tag;
    }

    public static @Nullable TentDesign load(CompoundTag tag) {
        // A missing or short Cells array leaves the length check failing, so the design does not
        // load.
        byte[] cellBytes = tag.getByteArray("Cells").orElse(new byte[0]);
        // Colors is only consulted for cells with no stored material string; a negative byte means
        // no color.
        byte[] colorBytes = tag.getByteArray("Colors").orElse(new byte[0]); // dye colors of wool panels
        ListTag panelList = tag.getListOrEmpty("Panels");
        Direction doorSide = Direction.byName(tag.getStringOr("DoorSide", ""));
        Identifier doorBlock = Identifier.tryParse(tag.getStringOr("DoorBlock", ""));
        if (cellBytes.length != CELLS || doorSide == null || doorBlock == null) {
            return null;
        }
        Cell[] cells = new Cell[CELLS];
        Identifier[] panels = new Identifier[CELLS];
        Identifier[] floor = new Identifier[CELLS];
        Cell[] values = Cell.values();
        ListTag floorList = tag.getListOrEmpty("Floor");
        for (int i = 0; i < CELLS; i++) {
            // floorMod maps any byte to a valid cell instead of throwing: -1 reads as WINDOW, 7 as
            // PANEL.
            cells[i] = values[Math.floorMod(cellBytes[i], values.length)];
            if (i < panelList.size() && !panelList.getStringOr(i, "").isEmpty()) {
                // A malformed id leaves the cell null, which panel() then reports as the wool
                // panel.
                panels[i] = Identifier.tryParse(panelList.getStringOr(i, ""));
            } else if (i < colorBytes.length && colorBytes[i] >= 0) { // no stored material: use the dye color
                panels[i] = ModBlocks.id(ModBlocks.woolPanelName(DyeColor.byId(colorBytes[i])));
            }
            if (i < floorList.size() && !floorList.getStringOr(i, "").isEmpty()) {
                floor[i] = Identifier.tryParse(floorList.getStringOr(i, ""));
            }
        }
        // DoorCol and DoorRow are not range-checked and default to 0 when absent.
        return new TentDesign(cells, panels, floor, tag.getBooleanOr("AddOn", false),
                tag.getIntOr("DoorCol", 0), tag.getIntOr("DoorRow", 0),
                doorSide, doorBlock, tag.getBooleanOr("Upper", false));
    }
}
