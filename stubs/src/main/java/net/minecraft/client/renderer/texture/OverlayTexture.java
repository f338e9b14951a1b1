// Stand-in for Minecraft's net.minecraft.client.renderer.texture.OverlayTexture: the overlay coordinate for "none".
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    /**
     * Zero here, unlike Minecraft's.
     */
    public static final int NO_OVERLAY = 0;

    private OverlayTexture() {
    }
}
