// Stand-in for the host's RegisterClientExtensionsEvent: keeps each item's client extensions.
package net.neoforged.neoforge.client.extensions.common;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.Event;

public class RegisterClientExtensionsEvent extends Event {
    public final Map<Item, IClientItemExtensions> items = new HashMap<>();

    public void registerItem(IClientItemExtensions extensions, Item... targets) {
        // Repeats overwrite silently, where NeoForge throws on duplicates.
        for (Item item : targets) items.put(item, extensions);
    }
}
