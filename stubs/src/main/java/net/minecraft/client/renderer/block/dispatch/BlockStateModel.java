// Stand-in for Minecraft's net.minecraft.client.renderer.block.dispatch.BlockStateModel with NeoForge's in-level variants.
package net.minecraft.client.renderer.block.dispatch;

import java.util.List;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

public interface BlockStateModel {
    void collectParts(RandomSource random, List<BlockStateModelPart> parts);

    Material.Baked particleMaterial();

    int materialFlags();

    /** Flag 1 marks a translucent sprite. */
    default boolean hasMaterialFlag(int flag) {
        return (materialFlags() & flag) != 0;
    }

    default void collectParts(BlockAndTintGetter level, BlockPos pos, BlockState state, RandomSource random,
                              List<BlockStateModelPart> parts) {
        collectParts(random, parts);
    }

    default Material.Baked particleMaterial(BlockAndTintGetter level, BlockPos pos, BlockState state) {
        return particleMaterial();
    }

    default int materialFlags(BlockAndTintGetter level, BlockPos pos, BlockState state) {
        return materialFlags();
    }

    /** Equal keys mean equal geometry; null means the geometry cannot be shared. */
    default @Nullable Object createGeometryKey(BlockAndTintGetter level, BlockPos pos, BlockState state,
                                               RandomSource random) {
        return null;
    }
}
