// Stand-in for Minecraft's net.minecraft.client.resources.model.geometry.BakedQuad: four corners, packed UVs, face, material.
package net.minecraft.client.resources.model.geometry;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;

import org.joml.Vector3fc;

public record BakedQuad(Vector3fc position0, Vector3fc position1, Vector3fc position2, Vector3fc position3,
                        long packedUV0, long packedUV1, long packedUV2, long packedUV3,
                        Direction direction, MaterialInfo materialInfo) {
    public record MaterialInfo(TextureAtlasSprite sprite) {
    }
}
