// Stand-in for Minecraft's net.minecraft.world.flag.FeatureFlags: the feature sets content is enabled by.
package net.minecraft.world.flag;

import java.util.Set;

public final class FeatureFlags {
    public static final FeatureFlagSet DEFAULT_FLAGS = new FeatureFlagSet(Set.of("vanilla"));

    private FeatureFlags() {
    }
}
