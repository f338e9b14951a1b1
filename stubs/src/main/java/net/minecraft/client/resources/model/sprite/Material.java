// Stand-in for Minecraft's net.minecraft.client.resources.model.sprite.Material: only its baked form, a sprite.
package net.minecraft.client.resources.model.sprite;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public final class Material {
    private Material() {
    }

    public record Baked(TextureAtlasSprite sprite) {
    }
}
