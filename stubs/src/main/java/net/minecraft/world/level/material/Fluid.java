// Stand-in for Minecraft's Fluid: a fluid type (only the empty one exists here).
package net.minecraft.world.level.material;

public class Fluid {
    private final FluidState defaultState = new FluidState(this);

    public FluidState defaultFluidState() {
        return defaultState;
    }
}
