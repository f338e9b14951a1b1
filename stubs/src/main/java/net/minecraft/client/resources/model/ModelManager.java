// Stand-in for Minecraft's net.minecraft.client.resources.model.ModelManager: holds the baked block state models.
package net.minecraft.client.resources.model;

import java.util.Map;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ModelEvent;

public class ModelManager {
    private BlockStateModelSet blockStateModels = new BlockStateModelSet(Map.of());

    public BlockStateModelSet getBlockStateModelSet() {
        return blockStateModels;
    }

    /** Bakes the models, lets mods change the result through ModelEvent.ModifyBakingResult, and keeps it. */
    public void reload(TextureAtlas blocks, IEventBus modBus) {
        // This bakes at once on the calling thread, unlike the game's ModelManager, which bakes
        // during a resource reload.
        ModelBakery.BakingResult result = ModelBakery.bake(blocks);
        modBus.post(new ModelEvent.ModifyBakingResult(result));
        blockStateModels = new BlockStateModelSet(result.blockStateModels());
    }
}
