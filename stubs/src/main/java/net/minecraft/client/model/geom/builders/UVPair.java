// Stand-in for Minecraft's net.minecraft.client.model.geom.builders.UVPair: a u/v pair packed into one long.
package net.minecraft.client.model.geom.builders;

public final class UVPair {
    private UVPair() {
    }

    public static long pack(float u, float v) {
        return (long) Float.floatToIntBits(u) << 32 | Float.floatToIntBits(v) & 0xFFFFFFFFL;
    }
}
