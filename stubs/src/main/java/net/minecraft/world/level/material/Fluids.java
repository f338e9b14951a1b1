// Stand-in for Minecraft's Fluids: the empty fluid (no water or lava is simulated).
package net.minecraft.world.level.material;

public final class Fluids {
    public static final Fluid EMPTY = new Fluid();

    private Fluids() {
    }
}
