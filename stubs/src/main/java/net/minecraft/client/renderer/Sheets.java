// Stand-in for Minecraft's net.minecraft.client.renderer.Sheets: the render types items are drawn with over the block atlas.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.texture.TextureAtlas;

public final class Sheets {
    private Sheets() {
    }

    public static RenderType cutoutBlockItemSheet() {
        return new RenderType("item_cutout", TextureAtlas.LOCATION_BLOCKS);
    }

    public static RenderType translucentBlockItemSheet() {
        return new RenderType("item_translucent", TextureAtlas.LOCATION_BLOCKS);
    }
}
