// Stand-in for Minecraft's net.minecraft.client.renderer.block.dispatch.BlockStateModelPart: one part of a state's model.
package net.minecraft.client.renderer.block.dispatch;

import java.util.List;

import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.Direction;

import org.jspecify.annotations.Nullable;

public interface BlockStateModelPart {
    List<BakedQuad> getQuads(@Nullable Direction side);

    Material.Baked particleMaterial();
}
