// Stand-in for Minecraft's net.minecraft.client.renderer.feature.ModelFeatureRenderer: only its crumbling overlay.
package net.minecraft.client.renderer.feature;

public final class ModelFeatureRenderer {
    private ModelFeatureRenderer() {
    }

    /** How far a block's breaking has progressed (0..9). */
    public record CrumblingOverlay(int progress) {
    }
}
