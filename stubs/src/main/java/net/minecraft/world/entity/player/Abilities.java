// Stand-in for Minecraft's net.minecraft.world.entity.player.Abilities: what a player's game mode allows.
package net.minecraft.world.entity.player;

public class Abilities {
    /** Creative: blocks break at once and used items are kept. */
    public boolean instabuild;
    public boolean mayBuild = true;
}
