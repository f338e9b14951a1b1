/*
 * Client-only event subscriber that draws line boxes around block positions from the most recent
 * tent outline payload, once per frame after translucent blocks render. It draws only while the
 * player holds the Explorer's Hammer in either hand. Tent positions get slightly shrunk,
 * translucent blue boxes, and marked positions get slightly grown, opaque green boxes.
 */
package com.galnetec.explorerstent.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.galnetec.explorerstent.network.TentOutlinePayload;
import com.galnetec.explorerstent.network.TentOutlines;
import com.galnetec.explorerstent.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/** Draws the latest tent and marked-block outlines while an Explorer's Hammer is held. */
@EventBusSubscriber(modid = "explorerstent", value = Dist.CLIENT)
public final class TentOutlineRenderer {

    /**
     * Maximum distance from the camera to a block's centre for its box to be drawn, so a block
     * centred 41 blocks away is skipped.
     */
    private static final double VIEW_RANGE = 40.0;

    private TentOutlineRenderer() {
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The event fires once per render stage, so this filter keeps the boxes from being drawn
        // several times a frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) {
            return;
        }
        // Only while the hammer is equipped.
        if (!mc.player.getMainHandItem().is(ModItems.EXPLORERS_HAMMER.get())
                && !mc.player.getOffhandItem().is(ModItems.EXPLORERS_HAMMER.get())) {
            return;
        }
        TentOutlinePayload data = TentOutlines.latest();
        // Returning here skips the pose and buffer work entirely when neither list has positions.
        if (data.tent().isEmpty() && data.marked().isEmpty()) {
            return;
        }

        Vec3 cameraPos = event.getCamera().getPosition();
        PoseStack poseStack = event.getPoseStack();
        poseStack.pushPose();
        // Boxes are built in world coordinates, so shifting by the negative camera position makes
        // them camera-relative; the matching popPose restores the stack for later renderers.
        poseStack.translate(-cameraPos.x, -cameraPos.y, -cameraPos.z);

        MultiBufferSource.BufferSource buffer = mc.renderBuffers().bufferSource();
        VertexConsumer lines = buffer.getBuffer(RenderType.lines());

        for (long packed : data.tent()) {
            BlockPos pos = BlockPos.of(packed);
            if (pos.closerToCenterThan(cameraPos, VIEW_RANGE)) {
                // Deflating by 0.01 keeps tent boxes just inside the block faces. Marked boxes
                // inflate by 0.01, so a block in both lists shows its green box outside the blue
                // one.
                LevelRenderer.renderLineBox(poseStack, lines, new AABB(pos).deflate(0.01), 0.45f, 0.7f, 1.0f, 0.35f);
            }
        }
        for (long packed : data.marked()) {
            BlockPos pos = BlockPos.of(packed);
            if (pos.closerToCenterThan(cameraPos, VIEW_RANGE)) {
                LevelRenderer.renderLineBox(poseStack, lines, new AABB(pos).inflate(0.01), 0.3f, 1.0f, 0.3f, 1.0f);
            }
        }

        // Flushes the buffered line vertices now, before the pose is popped.
        buffer.endBatch(RenderType.lines());
        poseStack.popPose();
    }
}
