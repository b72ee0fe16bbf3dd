// Stand-in for the host's DeferredRegister: suppliers that create their entry once; registering
// with the bus adds them to the host's registries.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    /** The host's registries: registry name, then entry id. */
    public static final Map<String, Map<ResourceLocation, Supplier<?>>> REGISTRIES = new TreeMap<>();
    private final String registry, namespace;
    private final Map<ResourceLocation, Supplier<?>> entries = new LinkedHashMap<>();

    private DeferredRegister(String registry, String namespace) {
        this.registry = registry;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(Registries.Key<T> registry, String namespace) {
        return new DeferredRegister<>(registry.name(), namespace);
    }

    public static Items createItems(String namespace) { return new Items(namespace); }

    public <I extends T> Supplier<I> register(String name, Supplier<? extends I> factory) {
        Supplier<I> entry = new Supplier<>() {
            private I value;

            public synchronized I get() {
                // Built lazily on first get, where NeoForge builds it in the registry event and
                // fails earlier gets.
                if (value == null) value = factory.get();
                return value;
            }
        };
        entries.put(ResourceLocation.fromNamespaceAndPath(namespace, name), entry);
        return entry;
    }

    public void register(IEventBus bus) {
        // Copies at once and ignores the bus, where NeoForge listens on it.
        REGISTRIES.computeIfAbsent(registry, name -> new LinkedHashMap<>()).putAll(entries);
    }

    public static class Items extends DeferredRegister<Item> {
        private Items(String namespace) {
            super(Registries.ITEM.name(), namespace);
        }
    }
}
