// Stand-in for Minecraft's net.minecraft.client.renderer.item.properties.select.SelectItemModelProperty: a switch key of an item model.
package net.minecraft.client.renderer.item.properties.select;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

public interface SelectItemModelProperty<T> {
    @Nullable T get(ItemStack stack, @Nullable ClientLevel level, @Nullable LivingEntity owner, int seed,
                    ItemDisplayContext displayContext);

    Codec<T> valueCodec();

    Type<? extends SelectItemModelProperty<T>, T> type();

    /** How a property is read from an item model (mapCodec) and how its case values are (valueCodec). */
    record Type<P extends SelectItemModelProperty<T>, T>(MapCodec<P> mapCodec, Codec<T> valueCodec) {
        public static <P extends SelectItemModelProperty<T>, T> Type<P, T> create(MapCodec<P> mapCodec,
                                                                                 Codec<T> valueCodec) {
            return new Type<>(mapCodec, valueCodec);
        }
    }
}
