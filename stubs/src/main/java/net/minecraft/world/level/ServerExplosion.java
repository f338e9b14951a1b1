// Stand-in for Minecraft's net.minecraft.world.level.ServerExplosion: destroys the breakable blocks within
// its radius, after the game bus's Detonate event has had its say.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ExplosionEvent;

/**
 * Unlike Minecraft, which casts rays weakened by blast resistance, explode clears every non-air
 * breakable block whose centre lies in the sphere. It drops nothing and hurts no entity.
 */
public class ServerExplosion implements Explosion {
    private final ServerLevel level;
    private final Vec3 center;
    private final float radius;

    public ServerExplosion(ServerLevel level, Vec3 center, float radius) {
        this.level = level;
        this.center = center;
        this.radius = radius;
    }

    @Override
    public Vec3 center() {
        return center;
    }

    @Override
    public float radius() {
        return radius;
    }

    public void explode() {
        List<BlockPos> affected = new ArrayList<>();
        int reach = (int) Math.ceil(radius);
        int cx = (int) Math.floor(center.x);
        int cy = (int) Math.floor(center.y);
        int cz = (int) Math.floor(center.z);
        for (int x = cx - reach; x <= cx + reach; x++) {
            for (int y = cy - reach; y <= cy + reach; y++) {
                for (int z = cz - reach; z <= cz + reach; z++) {
                    double dx = x + 0.5 - center.x;
                    double dy = y + 0.5 - center.y;
                    double dz = z + 0.5 - center.z;
                    BlockPos pos = new BlockPos(x, y, z);
                    if (dx * dx + dy * dy + dz * dz > radius * radius || level.isOutsideBuildHeight(pos)) {
                        continue;
                    }
                    BlockState state = level.getBlockState(pos);
                    if (!state.isAir() && state.getDestroySpeed(level, pos) >= 0) {
                        affected.add(pos);
                    }
                }
            }
        }
        NeoForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, this, affected));
        for (BlockPos pos : affected) {
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        }
    }
}
