// Stand-in for Minecraft's ServerLevel: a server-side level with its saved data and recorded particles.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final List<Particles> particles = new ArrayList<>();

    /** Particles as the server would send them to clients. */
    public record Particles(ParticleOptions type, double x, double y, double z, int count) {
    }

    public ServerLevel() {
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
            double xOffset, double yOffset, double zOffset, double speed) {
        // Records only position and count, ignoring offsets and speed; Minecraft returns how many
        // players it sent them to.
        particles.add(new Particles(type, x, y, z, count));
        return count;
    }

    /** Stub-internal: the particles sent, in order. */
    public List<Particles> particles() {
        return particles;
    }
}
