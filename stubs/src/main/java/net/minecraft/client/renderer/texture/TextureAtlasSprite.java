// Stand-in for Minecraft's net.minecraft.client.renderer.texture.TextureAtlasSprite: a texture's area in an atlas.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public final class TextureAtlasSprite {
    private final Identifier name;
    private final float u0, v0, u1, v1;

    TextureAtlasSprite(Identifier name, float u0, float v0, float u1, float v1) {
        this.name = name;
        this.u0 = u0;
        this.v0 = v0;
        this.u1 = u1;
        this.v1 = v1;
    }

    /** The texture this sprite holds. */
    public Identifier name() {
        return name;
    }

    /** Atlas u of a position 0..1 across the sprite. */
    public float getU(float offset) {
        return u0 + (u1 - u0) * offset;
    }

    public float getV(float offset) {
        return v0 + (v1 - v0) * offset;
    }
}
