package com.galnetec.explorerstent.tent;

import com.galnetec.explorerstent.block.PanelBlock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Rotation;

/**
 * A rotation-aware projection of a {@link TentDesign} into world positions.
 */
public final class TentLayout {

    /** Height of the walls in blocks. */
    public static final int WALL_HEIGHT = 4;

    /** How the tent's door is placed and whether the tent gets floor blocks. */
    public enum Mode {
        /** Door block at the door position. */
        STANDALONE,
        /** Door set one block inward, into the wall. */
        ATTACHED,
        /** Upper-level tent without a door or floor blocks. */
        UPPER,
        /** Upper-level tent with its door set into the wall. */
        UPPER_ATTACHED;

        /**
         * Only UPPER tents lack a door. UPPER_ATTACHED still has one.
         */
        public boolean hasDoor() {
            return this != UPPER;
        }

        public boolean doorInWall() {
            return this == ATTACHED || this == UPPER_ATTACHED;
        }

        public boolean upstairs() {
            return this == UPPER || this == UPPER_ATTACHED;
        }
    }

    /** Sample height of a flat roof cell, in sixteenths of a block. */
    private static final byte FLAT = 16;

    /** One wall column around the footprint. */
    public static final class WallColumn {
        /** Sides of the column that face the footprint. */
        public final EnumSet<Direction> sides = EnumSet.noneOf(Direction.class);
        /** Corner posts, each as the two directions toward the diagonal footprint cell. */
        public final List<Direction[]> posts = new ArrayList<>();
        /** The footprint panel this wall grows out of. */
        public Identifier panel;

        WallColumn(Identifier panel) {
            this.panel = panel;
        }
    }

    /**
     * One roof column as a sub-block height field: 3x3 samples spaced half a block apart, with
     * heights in sixteenths of a block.
     */
    public record RoofCell(BlockPos pos, byte[] heights, Identifier texture, Identifier bottomTexture) {
        public static RoofCell flat(BlockPos pos, Identifier texture, Identifier bottomTexture) {
            // Nine samples, indexed iz * 3 + ix, matching hipRoof.
            byte[] heights = new byte[9];
            Arrays.fill(heights, FLAT);
            return new RoofCell(pos, heights, texture, bottomTexture);
        }
    }

    private final TentDesign design;
    private final BlockPos doorPos;
    private final Rotation rotation;
    private final Direction doorFacing;
    private final Mode mode;

    private final Map<BlockPos, Identifier> footprint = new LinkedHashMap<>();
    private final Map<BlockPos, WallColumn> walls = new LinkedHashMap<>();
    private final Map<BlockPos, RoofCell> roof = new LinkedHashMap<>();
    /** Cells of the tent's own upper floor, if any. */
    private final Map<BlockPos, RoofCell> ownFloor = new LinkedHashMap<>();
    /** Floor blocks under the footprint; empty for upstairs tents. */
    private final Map<BlockPos, Identifier> floor = new LinkedHashMap<>();
    /**
     * Rebuilt from scratch on every setRoof call.
     */
    private final Set<BlockPos> structure = new HashSet<>();

    /** A standalone tent. */
    public TentLayout(TentDesign design, BlockPos doorPos, Rotation rotation) {
        this(design, doorPos, rotation, Mode.STANDALONE);
    }

    public TentLayout(TentDesign design, BlockPos doorPos, Rotation rotation, Mode mode) {
        this.mode = mode;
        this.design = design;
        this.doorPos = doorPos.immutable();
        this.rotation = rotation;
        this.doorFacing = rotation.rotate(design.doorSide());
        // Collect the footprint panels and, unless upstairs, the floor blocks beneath them.
        for (int row = 0; row < TentDesign.SIZE; row++) {
            for (int col = 0; col < TentDesign.SIZE; col++) {
                if (design.inFootprint(col, row)) {
                    footprint.put(toWorld(col, row), design.panel(col, row));
                    Identifier block = design.floor(col, row);
                    // Floor blocks sit one block below the footprint cell they belong to.
                    if (block != null && !mode.upstairs()) {
                        floor.put(toWorld(col, row).below(), block);
                    }
                }
            }
        }
        buildWalls();
        // This must follow buildWalls, because setRoof adds every wall column to the structure.
        // The first roof is a hip roof with no own floor.
        setRoof(hipRoof(footprint, baseY()), Map.of());
    }

    /**
     * Replaces the roof and own-floor cells and recomputes the set of structure blocks.
     */
    public void setRoof(Map<BlockPos, RoofCell> roofCells, Map<BlockPos, RoofCell> ownFloorCells) {
        roof.clear();
        roof.putAll(roofCells);
        ownFloor.clear();
        ownFloor.putAll(ownFloorCells);
        structure.clear();
        for (BlockPos column : walls.keySet()) {
            for (int dy = 0; dy < WALL_HEIGHT; dy++) {
                structure.add(column.above(dy));
            }
        }
        for (RoofCell cell : roof.values()) {
            structure.add(cell.pos());
        }
        for (RoofCell cell : ownFloor.values()) {
            structure.add(cell.pos());
        }
        structure.addAll(floor.keySet());
        // An in-wall door sits on the door cell, one block inward from doorPos, which no wall
        // column covers. So both of its halves are added here.
        if (mode.doorInWall()) {
            structure.add(doorBlockPos());
            structure.add(doorBlockPos().above());
        }
    }

    /** The rotation that turns the tent's door side to {@code outward}. */
    public static Rotation rotationFor(TentDesign design, Direction outward) {
        // Vertical directions match no rotation and fall back to NONE.
        for (Rotation rotation : Rotation.values()) {
            if (rotation.rotate(design.doorSide()) == outward) {
                return rotation;
            }
        }
        return Rotation.NONE;
    }

    /** The rotation undoing {@code rotation}. */
    public static Rotation inverse(Rotation rotation) {
        return switch (rotation) {
            case CLOCKWISE_90 -> Rotation.COUNTERCLOCKWISE_90;
            case COUNTERCLOCKWISE_90 -> Rotation.CLOCKWISE_90;
            default -> rotation;
        };
    }

    /** Applies a block rotation to a horizontal offset (exact block-rotation conventions). */
    public static int[] rotateOffset(int x, int z, Rotation rotation) {
        // Example: CLOCKWISE_90 turns (1, 0), east, into (0, 1), south, and (0, -1), north, into
        // (1, 0), east.
        return switch (rotation) {
            case CLOCKWISE_90 -> new int[]{-z, x};
            case COUNTERCLOCKWISE_90 -> new int[]{z, -x};
            case CLOCKWISE_180 -> new int[]{-x, -z};
            default -> new int[]{x, z};
        };
    }

    public BlockPos toWorld(int col, int row) {
        // The grid cell just outside the door maps onto doorPos. Example: door cell (7, 14) with
        // door side south gives outside (7, 15). Without rotation, cell (7, 14) then lands one
        // block north of doorPos.
        int outsideCol = design.doorCol() + design.doorSide().getStepX();
        int outsideRow = design.doorRow() + design.doorSide().getStepZ();
        int[] offset = rotateOffset(col - outsideCol, row - outsideRow, rotation);
        return doorPos.offset(offset[0], 0, offset[1]);
    }

    /** The local grid cell under a world block, or null outside the 15x15 grid. */
    public int[] toGrid(BlockPos world) {
        int outsideCol = design.doorCol() + design.doorSide().getStepX();
        int outsideRow = design.doorRow() + design.doorSide().getStepZ();
        int[] offset = rotateOffset(world.getX() - doorPos.getX(), world.getZ() - doorPos.getZ(), inverse(rotation));
        int col = offset[0] + outsideCol;
        int row = offset[1] + outsideRow;
        // Returns null when the cell falls outside the 0..14 range on either axis.
        return col >= 0 && row >= 0 && col < TentDesign.SIZE && row < TentDesign.SIZE ? new int[]{col, row} : null;
    }

    /** A world block as a rotation-invariant offset from the door position. */
    public BlockPos toLocalOffset(BlockPos world) {
        int[] offset = rotateOffset(world.getX() - doorPos.getX(), world.getZ() - doorPos.getZ(), inverse(rotation));
        // Y stays relative to the door, so the offset survives only horizontal rotation.
        return new BlockPos(offset[0], world.getY() - doorPos.getY(), offset[1]);
    }

    /** The world block for a rotation-invariant offset from the door position. */
    public BlockPos fromLocalOffset(BlockPos local) {
        int[] offset = rotateOffset(local.getX(), local.getZ(), rotation);
        return doorPos.offset(offset[0], local.getY(), offset[1]);
    }

    /** Whether a world block is one of the tent's main door blocks. */
    public boolean isDoorBlock(BlockPos pos) {
        return mode.hasDoor() && (pos.equals(doorBlockPos()) || pos.equals(doorBlockPos().above()));
    }

    public BlockPos doorBlockPos() {
        // Attached tents set the door one block inward, into the wall.
        return mode.doorInWall() ? doorPos.relative(doorFacing.getOpposite()) : doorPos;
    }

    /** The interior grid cell entered through the door. */
    public BlockPos doorCell() {
        // Unlike doorBlockPos, this is always the inward cell, whatever the mode.
        return doorPos.relative(doorFacing.getOpposite());
    }

    /** The {@code facing} state of the door pair (reversed when the door sits in the wall). */
    public Direction doorStateFacing() {
        return mode.doorInWall() ? doorFacing.getOpposite() : doorFacing;
    }

    /** The wall column at one of the four wall levels of a column, or null. */
    public WallColumn wallAt(BlockPos pos) {
        // Walls cover baseY through baseY + 3 and are keyed only at baseY.
        int dy = pos.getY() - baseY();
        if (dy < 0 || dy >= WALL_HEIGHT) {
            return null;
        }
        return walls.get(new BlockPos(pos.getX(), baseY(), pos.getZ()));
    }

    /** Whether a world block is a plain panel wall: one side, no posts, not the door. */
    public boolean isPlainWall(BlockPos pos) {
        WallColumn column = wallAt(pos);
        return column != null && column.sides.size() == 1 && column.posts.isEmpty() && !isDoorBlock(pos);
    }

    public TentDesign design() {
        return design;
    }

    public BlockPos doorPos() {
        return doorPos;
    }

    public Rotation rotation() {
        return rotation;
    }

    public Map<BlockPos, Identifier> footprint() {
        return footprint;
    }

    public Map<BlockPos, WallColumn> walls() {
        return walls;
    }

    public Map<BlockPos, RoofCell> roof() {
        return roof;
    }

    /** Cells of the tent's own upper floor, if any. */
    public Map<BlockPos, RoofCell> ownFloor() {
        return ownFloor;
    }

    /** Floor blocks under the footprint; empty for upstairs tents. */
    public Map<BlockPos, Identifier> floor() {
        return floor;
    }

    public int baseY() {
        return doorPos.getY();
    }

    public Mode mode() {
        return mode;
    }

    /** The blocks that make up the tent: walls, roof, own floor, floor and an in-wall door. */
    public Set<BlockPos> structure() {
        return structure;
    }

    /** The blocks inside the tent, from each roof column's base up to its roof cell. */
    public List<BlockPos> interior() {
        List<BlockPos> interior = new ArrayList<>();
        for (Map.Entry<BlockPos, RoofCell> cell : roof.entrySet()) {
            BlockPos column = cell.getKey();
            // Runs from the column's base level up to, but not including, the roof cell.
            for (int y = column.getY(); y < cell.getValue().pos().getY(); y++) {
                interior.add(new BlockPos(column.getX(), y, column.getZ()));
            }
        }
        return interior;
    }

    /** Every block the tent must find free before it is built. */
    public Set<BlockPos> requiredSpace() {
        Set<BlockPos> space = new HashSet<>(structure);
        // Floor blocks and own-floor cells need not be free.
        space.removeAll(floor.keySet());
        for (RoofCell cell : ownFloor.values()) {
            space.remove(cell.pos());
        }
        space.addAll(interior());
        return space;
    }

    /** A hip roof over the cells, each cell's height taken from its distance to the outside. */
    public static Map<BlockPos, RoofCell> hipRoof(Map<BlockPos, Identifier> cells, int baseY) {
        Map<BlockPos, RoofCell> roof = new LinkedHashMap<>();
        if (cells.isEmpty()) {
            return roof;
        }
        List<int[]> outside = new ArrayList<>();
        int minX = Integer.MAX_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxZ = Integer.MIN_VALUE;
        for (BlockPos pos : cells.keySet()) {
            minX = Math.min(minX, pos.getX());
            minZ = Math.min(minZ, pos.getZ());
            maxX = Math.max(maxX, pos.getX());
            maxZ = Math.max(maxZ, pos.getZ());
        }
        // Scanning one block beyond the bounding box guarantees a ring of outside cells. Holes
        // inside the footprint count as outside too. Membership is tested at baseY, so cells must
        // lie at that height.
        for (int x = minX - 1; x <= maxX + 1; x++) {
            for (int z = minZ - 1; z <= maxZ + 1; z++) {
                if (!cells.containsKey(new BlockPos(x, baseY, z))) {
                    outside.add(new int[]{x, z});
                }
            }
        }
        // Sample the distance to the outside on a 3x3 grid of half-block steps per column.
        for (Map.Entry<BlockPos, Identifier> cell : cells.entrySet()) {
            BlockPos column = cell.getKey();
            double[] samples = new double[9];
            double lowest = Double.MAX_VALUE;
            for (int iz = 0; iz < 3; iz++) {
                for (int ix = 0; ix < 3; ix++) {
                    // Samples fall at offsets 0, 0.5 and 1 on each axis: the column's corners,
                    // edge midpoints and centre.
                    double d = distanceToOutside(column.getX() + ix * 0.5, column.getZ() + iz * 0.5, outside);
                    samples[iz * 3 + ix] = d;
                    lowest = Math.min(lowest, d);
                }
            }
            // The lowest sample sets the block level; heights are relative to it in sixteenths.
            int level = (int) Math.floor(lowest);
            byte[] heights = new byte[9];
            for (int i = 0; i < 9; i++) {
                // The distance changes by at most one block across a column, so every height stays
                // within 0..16 and fits a byte.
                heights[i] = (byte) Math.round((samples[i] - level) * 16);
            }
            Identifier texture = textureOf(cell.getValue());
            roof.put(column, new RoofCell(column.above(WALL_HEIGHT + level), heights, texture, texture));
        }
        return roof;
    }

    /** Flat roof cells at the top wall level of each footprint column. */
    public Map<BlockPos, RoofCell> flatRoof() {
        Map<BlockPos, RoofCell> flat = new LinkedHashMap<>();
        for (Map.Entry<BlockPos, Identifier> cell : footprint.entrySet()) {
            Identifier texture = textureOf(cell.getValue());
            // The flat roof takes the top wall level, WALL_HEIGHT - 1, instead of the level above
            // the walls.
            flat.put(cell.getKey(), RoofCell.flat(cell.getKey().above(WALL_HEIGHT - 1), texture, texture));
        }
        return flat;
    }

    /** A panel material's representative texture, white wool if none is known. */
    public static Identifier textureOf(Identifier material) {
        // A material with a known panel source is its own texture.
        if (PanelMaterials.source(material) != null) {
            return material;
        }
        return BuiltInRegistries.BLOCK.getValue(material) instanceof PanelBlock block && block.texture() != null
                ? block.texture()
                : Identifier.withDefaultNamespace("block/white_wool");
    }

    /** The premade floor-block texture under an upper-level column, or the wall texture as fallback. */
    public Identifier upperFloorTexture(BlockPos column) {
        int[] cell = toGrid(column);
        Identifier block = cell == null ? null : design.floor(cell[0], cell[1]);
        if (block != null) {
            return PanelMaterials.blockPanel(BuiltInRegistries.BLOCK.getValue(block));
        }
        Identifier panel = footprint.get(column);
        // A column outside the footprint falls back to the panel of grid cell (0, 0).
        return textureOf(panel == null ? design.panel(0, 0) : panel);
    }

    private static double distanceToOutside(double px, double pz, List<int[]> outside) {
        double best = Double.MAX_VALUE;
        for (int[] cell : outside) {
            // Distance from the point to the outside cell's unit square, zero on or inside it.
            // Taking the max of dx and dz gives square contours, which shapes the hip.
            double dx = Math.max(Math.max(cell[0] - px, 0.0), px - (cell[0] + 1));
            double dz = Math.max(Math.max(cell[1] - pz, 0.0), pz - (cell[1] + 1));
            best = Math.min(best, Math.max(dx, dz));
        }
        return best;
    }

    private void buildWalls() {
        for (Map.Entry<BlockPos, Identifier> cell : footprint.entrySet()) {
            for (Direction side : Direction.Plane.HORIZONTAL) {
                BlockPos outside = cell.getKey().relative(side);
                if (!footprint.containsKey(outside)) {
                    // A wall column sits on the outside neighbour and records the side facing back
                    // into the footprint. With computeIfAbsent, the first footprint cell to reach
                    // a column sets its panel.
                    walls.computeIfAbsent(outside, pos -> new WallColumn(cell.getValue())).sides.add(side.getOpposite());
                }
            }
        }
        for (Map.Entry<BlockPos, Identifier> cell : footprint.entrySet()) {
            for (Direction ns : new Direction[]{Direction.NORTH, Direction.SOUTH}) {
                for (Direction ew : new Direction[]{Direction.EAST, Direction.WEST}) {
                    BlockPos diagonal = cell.getKey().relative(ns).relative(ew);
                    // A post goes only at convex outer corners, where the diagonal and both
                    // straight neighbours lie outside. Inner corners are already covered by side
                    // walls.
                    if (!footprint.containsKey(diagonal)
                            && !footprint.containsKey(cell.getKey().relative(ns))
                            && !footprint.containsKey(cell.getKey().relative(ew))) {
                        // Posts may be added to a column that already has sides. Each pair points
                        // back toward the footprint cell.
                        walls.computeIfAbsent(diagonal, pos -> new WallColumn(cell.getValue()))
                                .posts.add(new Direction[]{ns.getOpposite(), ew.getOpposite()});
                    }
                }
            }
        }
    }
}
