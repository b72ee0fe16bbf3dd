// Stand-in for the host's EntityDataSerializers: how a synced value is copied to the client.
package net.minecraft.network.syncher;

import java.util.function.UnaryOperator;

import net.minecraft.world.item.ItemStack;

public final class EntityDataSerializers {
    public static final Serializer<Integer> INT = new Serializer<>(value -> value);
    public static final Serializer<ItemStack> ITEM_STACK = new Serializer<>(ItemStack::copy);

    public record Serializer<T>(UnaryOperator<T> copy) {}
}
