// Stand-in for Minecraft's atlas manager: the client's texture atlases by atlas id.
package net.minecraft.client.renderer.texture;

import java.util.Map;

import net.minecraft.data.AtlasIds;
import net.minecraft.resources.Identifier;

public class AtlasManager {
    private final Map<Identifier, TextureAtlas> atlases =
            Map.of(AtlasIds.BLOCKS, new TextureAtlas());

    public TextureAtlas getAtlasOrThrow(Identifier atlasId) {
        TextureAtlas atlas = atlases.get(atlasId);
        if (atlas == null) {
            throw new IllegalArgumentException("No atlas " + atlasId);
        }
        return atlas;
    }
}
