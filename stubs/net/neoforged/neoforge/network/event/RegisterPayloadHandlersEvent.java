// Stand-in for the host's RegisterPayloadHandlersEvent: keeps the channels that are registered.
package net.neoforged.neoforge.network.event;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class RegisterPayloadHandlersEvent extends Event {
    public final Map<ResourceLocation, PayloadRegistrar.Channel<?>> channels = new HashMap<>();

    public PayloadRegistrar registrar(String version) { return new PayloadRegistrar(channels); }
}
