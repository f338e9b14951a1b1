// Stand-in for Minecraft's SoundType: the named sound set of a block (no sound is played here).
package net.minecraft.world.level.block;

/**
 * Only a name is held; Minecraft's SoundType also holds volume, pitch and its sound events.
 */
public record SoundType(String name) {
    public static final SoundType STONE = new SoundType("stone");
    public static final SoundType WOOD = new SoundType("wood");
    public static final SoundType CHERRY_WOOD = new SoundType("cherry_wood");
    public static final SoundType BAMBOO_WOOD = new SoundType("bamboo_wood");
    public static final SoundType NETHER_WOOD = new SoundType("nether_wood");
    public static final SoundType WOOL = new SoundType("wool");
    public static final SoundType GLASS = new SoundType("glass");
}
