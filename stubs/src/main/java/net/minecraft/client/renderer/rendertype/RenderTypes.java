// Stand-in for Minecraft's net.minecraft.client.renderer.rendertype.RenderTypes: render types by texture.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.Identifier;

public final class RenderTypes {
    private RenderTypes() {
    }

    public static RenderType entityCutout(Identifier texture) {
        // Uncached, unlike the game's per-texture cache.
        return new RenderType("entity_cutout", texture);
    }
}
