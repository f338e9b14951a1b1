// Stand-in for Minecraft's ValueOutput: the keyed values a block entity saves into.
package net.minecraft.world.level.storage;

public interface ValueOutput {
    void putString(String key, String value);

    void putInt(String key, int value);

    void putIntArray(String key, int[] value);
}
