// Stand-in for Minecraft's net.minecraft.client.renderer.SubmitNodeCollector: records what renderers submit.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;

import org.joml.Matrix4f;

public class SubmitNodeCollector {
    private final Map<RenderType, BufferBuilder> geometry = new LinkedHashMap<>();
    private final List<BlockModel> blockModels = new ArrayList<>();

    /** Custom geometry is written at once into the render type's recording buffer. */
    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        // Minecraft queues the renderer and calls it later while drawing features; here it runs at
        // once, so it sees state as it is at submit time.
        renderer.render(poseStack.last().copy(), geometry.computeIfAbsent(renderType, type -> new BufferBuilder()));
    }

    public void submitBlockModel(PoseStack poseStack, RenderType renderType, List<BlockStateModelPart> parts,
                                 int[] tints, int lightCoords, int overlayCoords, int outlineColor) {
        blockModels.add(new BlockModel(new Matrix4f(poseStack.last().pose()), renderType, List.copyOf(parts),
                tints.clone(), lightCoords, overlayCoords, outlineColor));
    }

    /** The custom geometry submitted so far, by render type. */
    public Map<RenderType, BufferBuilder> geometry() {
        return geometry;
    }

    public List<BlockModel> blockModels() {
        return blockModels;
    }

    @FunctionalInterface
    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer buffer);
    }

    /** One submitted block model. */
    public record BlockModel(Matrix4f pose, RenderType renderType, List<BlockStateModelPart> parts, int[] tints,
                             int lightCoords, int overlayCoords, int outlineColor) {
    }
}
