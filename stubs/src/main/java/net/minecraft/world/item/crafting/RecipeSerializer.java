// Stand-in for Minecraft's net.minecraft.world.item.crafting.RecipeSerializer: how a recipe type is read from data and the network.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.MapCodec;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;

public record RecipeSerializer<T extends Recipe<?>>(MapCodec<T> codec, StreamCodec<ByteBuf, T> streamCodec) {
}
