// Stand-in for Minecraft's net.minecraft.client.renderer.texture.TextureAtlas: lays out a sprite for any texture id.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class TextureAtlas {
    public static final Identifier LOCATION_BLOCKS = Identifier.withDefaultNamespace("textures/atlas/blocks.png");
    /** Sprites sit in a grid of this many columns, each one cell wide. */
    private static final int COLUMNS = 64;

    private final Map<Identifier, TextureAtlasSprite> sprites = new HashMap<>();

    /** The sprite of a texture; a texture seen for the first time gets the next free cell. */
    public synchronized TextureAtlasSprite getSprite(Identifier texture) {
        // Minecraft gives unknown ids the missing sprite; here each new id gets its own cell.
        return sprites.computeIfAbsent(texture, id -> {
            int index = sprites.size();
            float u = (index % COLUMNS) / (float) COLUMNS;
            float v = (index / COLUMNS) / (float) COLUMNS;
            return new TextureAtlasSprite(id, u, v, u + 1f / COLUMNS, v + 1f / COLUMNS);
        });
    }
}
