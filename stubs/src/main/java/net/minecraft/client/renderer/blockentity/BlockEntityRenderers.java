// Stand-in for Minecraft's net.minecraft.client.renderer.blockentity.BlockEntityRenderers: renderers by block entity type.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BlockEntityRenderers {
    private static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?, ?>> PROVIDERS = new HashMap<>();

    private BlockEntityRenderers() {
    }

    public static <T extends BlockEntity, S extends BlockEntityRenderState> void register(
            BlockEntityType<? extends T> type, BlockEntityRendererProvider<T, S> provider) {
        PROVIDERS.put(type, provider);
    }

    /** Renders one block entity as a frame does, at its position relative to the camera; false without a renderer. */
    @SuppressWarnings("unchecked")
    public static <T extends BlockEntity, S extends BlockEntityRenderState> boolean submit(
            T blockEntity, CameraRenderState camera, SubmitNodeCollector collector) {
        BlockEntityRendererProvider<T, S> provider = (BlockEntityRendererProvider<T, S>) PROVIDERS.get(blockEntity.getType());
        if (provider == null) {
            return false;
        }
        // Minecraft makes each renderer once on resource reload and reuses it; here a new one is
        // made on every call, so none keeps state between calls.
        BlockEntityRenderer<T, S> renderer = provider.create(new BlockEntityRendererProvider.Context());
        S state = renderer.createRenderState();
        renderer.extractRenderState(blockEntity, state, 0.0F, camera.pos, null);
        PoseStack poseStack = new PoseStack();
        poseStack.translate(state.blockPos.getX() - camera.pos.x, state.blockPos.getY() - camera.pos.y,
                state.blockPos.getZ() - camera.pos.z);
        renderer.submit(state, poseStack, collector, camera);
        return true;
    }
}
