// Stand-in for Minecraft's com.mojang.blaze3d.vertex.BufferBuilder: records the vertices written to it for reading back.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    private final List<Vertex> vertices = new ArrayList<>();

    /**
     * Minecraft's BufferBuilder keeps no such list and writes vertices into a byte buffer; this
     * one keeps Vertex objects so they can be read back.
     */
    public List<Vertex> vertices() {
        return vertices;
    }

    private Vertex last() {
        return vertices.get(vertices.size() - 1);
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        Vertex vertex = new Vertex();
        vertex.x = x;
        vertex.y = y;
        vertex.z = z;
        vertices.add(vertex);
        return this;
    }

    @Override
    public VertexConsumer setColor(int argb) {
        last().color = argb;
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        last().u = u;
        last().v = v;
        return this;
    }

    @Override
    public VertexConsumer setOverlay(int overlay) {
        last().overlay = overlay;
        return this;
    }

    @Override
    public VertexConsumer setLight(int light) {
        last().light = light;
        return this;
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        last().normalX = x;
        last().normalY = y;
        last().normalZ = z;
        return this;
    }

    /** One recorded vertex. */
    public static final class Vertex {
        public float x, y, z, u, v, normalX, normalY, normalZ;
        public int color = -1, overlay, light;
    }
}
