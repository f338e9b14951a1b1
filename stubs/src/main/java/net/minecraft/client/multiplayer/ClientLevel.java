// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel: the level as the client holds it.
package net.minecraft.client.multiplayer;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level implements BlockAndTintGetter {
    @Override
    public boolean isClientSide() {
        return true;
    }
}
