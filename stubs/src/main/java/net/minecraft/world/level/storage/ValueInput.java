// Stand-in for Minecraft's ValueInput: the keyed values a block entity loads from.
package net.minecraft.world.level.storage;

import java.util.Optional;

public interface ValueInput {
    Optional<String> getString(String key);

    String getStringOr(String key, String fallback);

    int getIntOr(String key, int fallback);

    Optional<int[]> getIntArray(String key);
}
