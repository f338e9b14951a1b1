// Stand-in for Minecraft's net.minecraft.world.flag.FeatureFlagSet: the experimental features content needs.
package net.minecraft.world.flag;

import java.util.Set;

public record FeatureFlagSet(Set<String> flags) {
}
