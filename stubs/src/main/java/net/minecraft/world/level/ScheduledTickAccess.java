// Stand-in for Minecraft's ScheduledTickAccess: the world's tick scheduler (no tick is ever scheduled here).
package net.minecraft.world.level;

/**
 * Has no members, unlike Minecraft's, which schedules block and fluid ticks.
 */
public interface ScheduledTickAccess {
}
