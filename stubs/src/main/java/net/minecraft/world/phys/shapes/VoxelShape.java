// Stand-in for Minecraft's net.minecraft.world.phys.shapes.VoxelShape: a block's shape as a union of boxes (block units 0..1).
package net.minecraft.world.phys.shapes;

import java.util.List;
import java.util.TreeSet;

import net.minecraft.world.phys.AABB;

public final class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    /**
     * Returns the boxes as built, overlaps included; Minecraft's derives merged boxes from its
     * voxel grid.
     */
    public List<AABB> toAabbs() {
        return boxes;
    }

    public boolean isEmpty() {
        return boxes.isEmpty();
    }

    /** Stand-in: whether the boxes together fill the whole block, checked cell by cell between their edges. */
    public boolean fillsBlock() {
        TreeSet<Double> xs = edges(0), ys = edges(1), zs = edges(2);
        Double[] x = xs.toArray(new Double[0]), y = ys.toArray(new Double[0]), z = zs.toArray(new Double[0]);
        for (int i = 0; i + 1 < x.length; i++)
            for (int j = 0; j + 1 < y.length; j++)
                for (int k = 0; k + 1 < z.length; k++) {
                    double cx = (x[i] + x[i + 1]) / 2, cy = (y[j] + y[j + 1]) / 2, cz = (z[k] + z[k + 1]) / 2;
                    if (boxes.stream().noneMatch(b -> b.minX <= cx && cx <= b.maxX
                            && b.minY <= cy && cy <= b.maxY && b.minZ <= cz && cz <= b.maxZ)) return false;
                }
        return true;
    }

    private TreeSet<Double> edges(int axis) {
        TreeSet<Double> out = new TreeSet<>(List.of(0.0, 1.0));
        for (AABB b : boxes) {
            double lo = axis == 0 ? b.minX : axis == 1 ? b.minY : b.minZ;
            double hi = axis == 0 ? b.maxX : axis == 1 ? b.maxY : b.maxZ;
            if (lo > 0 && lo < 1) out.add(lo);
            if (hi > 0 && hi < 1) out.add(hi);
        }
        return out;
    }

    @Override
    public String toString() {
        return "VoxelShape" + boxes;
    }
}
