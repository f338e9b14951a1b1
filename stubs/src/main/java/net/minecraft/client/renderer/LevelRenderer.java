// Stand-in for Minecraft's net.minecraft.client.renderer.LevelRenderer: only the line box helper the mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.phys.AABB;

import org.joml.Vector3f;

public final class LevelRenderer {
    private LevelRenderer() {
    }

    /** The twelve edges of the box as line segments, two vertices each. */
    public static void renderLineBox(PoseStack poseStack, VertexConsumer buffer, AABB box,
                                     float red, float green, float blue, float alpha) {
        PoseStack.Pose pose = poseStack.last();
        int color = Math.round(alpha * 255) << 24 | Math.round(red * 255) << 16
                | Math.round(green * 255) << 8 | Math.round(blue * 255);
        float[] xs = {(float) box.minX, (float) box.maxX};
        float[] ys = {(float) box.minY, (float) box.maxY};
        float[] zs = {(float) box.minZ, (float) box.maxZ};
        for (int i = 0; i < 4; i++) {
            int a = i & 1;
            int b = i >> 1;
            line(pose, buffer, color, new Vector3f(xs[0], ys[a], zs[b]), new Vector3f(xs[1], ys[a], zs[b]));
            line(pose, buffer, color, new Vector3f(xs[a], ys[0], zs[b]), new Vector3f(xs[a], ys[1], zs[b]));
            line(pose, buffer, color, new Vector3f(xs[a], ys[b], zs[0]), new Vector3f(xs[a], ys[b], zs[1]));
        }
    }

    private static void line(PoseStack.Pose pose, VertexConsumer buffer, int color, Vector3f from, Vector3f to) {
        Vector3f normal = new Vector3f(to).sub(from).normalize();
        buffer.addVertex(pose, from.x, from.y, from.z).setColor(color).setNormal(pose, normal.x, normal.y, normal.z);
        buffer.addVertex(pose, to.x, to.y, to.z).setColor(color).setNormal(pose, normal.x, normal.y, normal.z);
    }
}
