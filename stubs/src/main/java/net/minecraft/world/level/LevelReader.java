// Stand-in for Minecraft's LevelReader: a readable world with registries and a build height of -64..319.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;

/**
 * Build limits are fixed at the overworld's -64 to 319 here, while Minecraft reads them from the
 * dimension type.
 */
public interface LevelReader extends BlockGetter {
    RegistryAccess registryAccess();

    boolean isClientSide();

    default <T> HolderLookup<T> holderLookup(ResourceKey<? extends Registry<? extends T>> key) {
        return registryAccess().lookupOrThrow(key);
    }

    default int getMinY() {
        return -64;
    }

    default int getMaxY() {
        return 319;
    }

    default boolean isOutsideBuildHeight(int y) {
        return y < getMinY() || y > getMaxY();
    }

    default boolean isOutsideBuildHeight(BlockPos pos) {
        return isOutsideBuildHeight(pos.getY());
    }
}
