// Stand-in for Minecraft's net.minecraft.world.InteractionHand: the hand an item is held in.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
