// Stand-in for Minecraft's net.minecraft.client.renderer.RenderType: names a kind of geometry and the texture it samples.
package net.minecraft.client.renderer;

import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

public record RenderType(String name, @Nullable Identifier texture) {
    private static final RenderType LINES = new RenderType("lines", null);

    public static RenderType lines() {
        return LINES;
    }
}
