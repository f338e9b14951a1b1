// Stand-in for Minecraft's net.minecraft.client.resources.model.geometry.QuadCollection: quads by the face that culls them.
package net.minecraft.client.resources.model.geometry;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Direction;

import org.jspecify.annotations.Nullable;

public final class QuadCollection {
    private final Map<Direction, List<BakedQuad>> culled;
    private final List<BakedQuad> unculled;

    private QuadCollection(Map<Direction, List<BakedQuad>> culled, List<BakedQuad> unculled) {
        this.culled = culled;
        this.unculled = unculled;
    }

    /** The quads culled by the given face, or with null those drawn always. */
    public List<BakedQuad> getQuads(@Nullable Direction side) {
        return side == null ? unculled : culled.getOrDefault(side, List.of());
    }

    public static final class Builder {
        private final Map<Direction, List<BakedQuad>> culled = new EnumMap<>(Direction.class);
        private final List<BakedQuad> unculled = new ArrayList<>();

        public Builder addCulledFace(Direction side, BakedQuad quad) {
            culled.computeIfAbsent(side, s -> new ArrayList<>()).add(quad);
            return this;
        }

        public Builder addUnculledFace(BakedQuad quad) {
            unculled.add(quad);
            return this;
        }

        public QuadCollection build() {
            Map<Direction, List<BakedQuad>> faces = new EnumMap<>(Direction.class);
            culled.forEach((side, quads) -> faces.put(side, List.copyOf(quads)));
            return new QuadCollection(faces, List.copyOf(unculled));
        }
    }
}
