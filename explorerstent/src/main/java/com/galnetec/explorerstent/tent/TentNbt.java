/*
 * Converts block positions to and from NBT for tent data, as a three-int array in x, y, z order.
 * readPos reverses writePos.
 */
package com.galnetec.explorerstent.tent;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;

/** Block positions in tent data, stored as an int array of x, y, z. */
public final class TentNbt {
    private TentNbt() {
    }

    public static IntArrayTag writePos(BlockPos pos) {
        return new IntArrayTag(new int[]{pos.getX(), pos.getY(), pos.getZ()});
    }

    /** Empty when the key is missing or does not hold three ints. */
    public static Optional<BlockPos> readPos(CompoundTag tag, String key) {
        // An array of any other length, such as two ints, reads as empty rather than as a
        // position.
        return tag.getIntArray(key).filter(xyz -> xyz.length == 3).map(xyz -> new BlockPos(xyz[0], xyz[1], xyz[2]));
    }
}
