/*
 * Wood variants for tent windows, each carrying a serialized name, a sound type and whether it
 * burns. The name is the block state value and also builds vanilla planks ids and textures, so
 * CHERRY gives minecraft:cherry_planks and minecraft:block/cherry_planks.
 */
package com.galnetec.explorerstent.block;

import net.minecraft.resources.Identifier;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.SoundType;

public enum WindowWood implements StringRepresentable {
    OAK("oak", SoundType.WOOD, true),
    SPRUCE("spruce", SoundType.WOOD, true),
    BIRCH("birch", SoundType.WOOD, true),
    JUNGLE("jungle", SoundType.WOOD, true),
    ACACIA("acacia", SoundType.WOOD, true),
    DARK_OAK("dark_oak", SoundType.WOOD, true),
    MANGROVE("mangrove", SoundType.WOOD, true),
    CHERRY("cherry", SoundType.CHERRY_WOOD, true),
    BAMBOO("bamboo", SoundType.BAMBOO_WOOD, true),
    CRIMSON("crimson", SoundType.NETHER_WOOD, false),
    WARPED("warped", SoundType.NETHER_WOOD, false);

    private final String name;
    private final SoundType sound;
    /**
     * False only for the nether woods CRIMSON and WARPED.
     */
    private final boolean burns;

    WindowWood(String name, SoundType sound, boolean burns) {
        this.name = name;
        this.sound = sound;
        this.burns = burns;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    public SoundType sound() {
        return sound;
    }

    public boolean burns() {
        return burns;
    }

    public Identifier planks() {
        return Identifier.withDefaultNamespace(name + "_planks");
    }

    public Identifier texture() {
        return Identifier.withDefaultNamespace("block/" + name + "_planks");
    }

    /**
     * A linear scan over all variants comparing built planks ids; any unknown id falls back to OAK
     * instead of failing.
     */
    public static WindowWood fromPlanks(Identifier planks) {
        for (WindowWood wood : values()) if (wood.planks().equals(planks)) return wood;
        return OAK;
    }
}
