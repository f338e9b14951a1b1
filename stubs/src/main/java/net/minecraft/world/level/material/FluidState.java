// Stand-in for Minecraft's FluidState: the fluid in a cell, which is always the empty fluid here.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class FluidState {
    private final Fluid type;

    FluidState(Fluid type) {
        this.type = type;
    }

    /** The block a cell holding only this fluid becomes. */
    public BlockState createLegacyBlock() {
        return Blocks.AIR.defaultBlockState();
    }
}
