// Stand-in for the host's DataComponents: the keys of an item stack's components.
package net.minecraft.core.component;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.component.CustomData;

public final class DataComponents {
    public static final Type<CustomData> CUSTOM_DATA = new Type<>("custom_data");
    public static final Type<Component> CUSTOM_NAME = new Type<>("custom_name");

    public record Type<T>(String name) {}
}
