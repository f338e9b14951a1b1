// Stand-in for Minecraft's net.minecraft.client.renderer.MultiBufferSource: one recording buffer per render type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /** Keeps each render type's vertices until its batch is ended; ended batches are kept as drawn. */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> pending = new HashMap<>();
        private final Map<RenderType, List<BufferBuilder.Vertex>> drawn = new HashMap<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            return pending.computeIfAbsent(type, t -> new BufferBuilder());
        }

        public void endBatch(RenderType type) {
            BufferBuilder buffer = pending.remove(type);
            if (buffer != null) {
                // In Minecraft ending a batch draws it and frees the buffer; here nothing is drawn
                // and the vertices are only kept.
                drawn.computeIfAbsent(type, t -> new ArrayList<>()).addAll(buffer.vertices());
            }
        }

        /** The vertices drawn so far with this render type. */
        public List<BufferBuilder.Vertex> drawn(RenderType type) {
            return drawn.getOrDefault(type, List.of());
        }
    }
}
