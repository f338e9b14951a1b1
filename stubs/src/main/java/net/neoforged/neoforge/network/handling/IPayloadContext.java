// Stand-in for NeoForge's IPayloadContext: what a payload handler is told about the payload's arrival.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

@FunctionalInterface
public interface IPayloadContext {
    /** The player the payload was sent to or by. */
    Player player();
}
