/*
 * Resolves block-atlas sprites and baked block models for the tent renderers. material() asks
 * PanelMaterials.source for a block behind a texture id. When there is one, it takes the sprite
 * from that block's default-state model on its UP face; otherwise it looks the id up directly in
 * the blocks atlas. face() in turn uses the first quad found on that face and falls back to the
 * model's particle sprite. Model parts are gathered with a fixed-seed random, so the same state
 * yields the same parts on each call.
 */
package com.galnetec.explorerstent.client;

import com.galnetec.explorerstent.tent.PanelMaterials;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.Direction;
import net.minecraft.data.AtlasIds;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/**
 * Block-atlas sprite lookup for the tent renderers.
 */
public final class ClientSprites {
    private ClientSprites() {
    }

    /**
     * Fetches the blocks atlas through the atlas manager on every call; getAtlasOrThrow throws if
     * that atlas is not registered.
     */
    public static TextureAtlasSprite block(final Identifier id) {
        return Minecraft.getInstance().getAtlasManager().getAtlasOrThrow(AtlasIds.BLOCKS).getSprite(id);
    }

    public static TextureAtlasSprite material(final Identifier texture) {
        final Block source = PanelMaterials.source(texture);
        return source == null ? block(texture) : face(source.defaultBlockState(), Direction.UP);
    }

    /** Atlas sprite of the first quad on the given face of a state's model, else its particle sprite. */
    public static TextureAtlasSprite face(final BlockState state, final Direction face) {
        final BakedQuad quad = firstQuad(state, face);
        return quad != null ? quad.materialInfo().sprite() : model(state).particleMaterial().sprite();
    }

    /**
     * Walks the parts in the order collectParts added them and stops at the first part with any
     * quad on this face; null means no part has geometry there.
     */
    public static @Nullable BakedQuad firstQuad(final BlockState state, final Direction face) {
        for (final BlockStateModelPart part : parts(state)) {
            final List<BakedQuad> quads = part.getQuads(face);
            if (!quads.isEmpty()) {
                return quads.get(0);
            }
        }
        return null;
    }

    public static BlockStateModel model(final BlockState state) {
        return Minecraft.getInstance().getModelManager().getBlockStateModelSet().get(state);
    }

    public static List<BlockStateModelPart> parts(final BlockState state) {
        final List<BlockStateModelPart> parts = new ArrayList<>();
        // The constant seed 42 makes models with random variants pick the same parts each time, so
        // the chosen sprite does not flicker between frames.
        model(state).collectParts(RandomSource.create(42L), parts);
        return parts;
    }
}
