// Stand-in for Minecraft's net.minecraft.client.Minecraft: the client with its player, level, models, colours and buffers.
package net.minecraft.client;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.AtlasManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

import com.mojang.blaze3d.vertex.PoseStack;

import org.jspecify.annotations.Nullable;

public class Minecraft {
    private static @Nullable Minecraft instance;

    /**
     * The game has no level or player until a world is joined; this client starts with both.
     */
    public @Nullable ClientLevel level = new ClientLevel();
    public @Nullable LocalPlayer player = new LocalPlayer(level);
    public final Font font = new Font();
    private final AtlasManager atlasManager = new AtlasManager();
    private final ModelManager modelManager = new ModelManager();
    private final BlockColors blockColors = new BlockColors();
    private RenderBuffers renderBuffers = new RenderBuffers();

    /** Makes the client and makes it the instance. */
    public Minecraft() {
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public AtlasManager getAtlasManager() {
        return atlasManager;
    }

    public ModelManager getModelManager() {
        return modelManager;
    }

    public BlockColors getBlockColors() {
        return blockColors;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    /**
     * One frame seen from the player: each block entity with a renderer is submitted to the returned collector,
     * then every level render stage is posted on the game bus with fresh buffers (read them through renderBuffers()).
     */
    public SubmitNodeCollector renderFrame() {
        // The game keeps one RenderBuffers for its lifetime, but here every frame gets new ones,
        // so a reference taken before this call still holds the previous frame's data.
        renderBuffers = new RenderBuffers();
        CameraRenderState camera = new CameraRenderState();
        if (player != null) {
            camera.pos = player.position();
        }
        SubmitNodeCollector collector = new SubmitNodeCollector();
        if (level != null) {
            for (BlockEntity blockEntity : level.blockEntities()) {
                BlockEntityRenderers.submit(blockEntity, camera, collector);
            }
        }
        PoseStack poseStack = new PoseStack();
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, poseStack, new Camera(camera.pos)));
        }
        return collector;
    }
}
