// Stand-in for the host's PayloadRegistrar: keeps each channel's type, codec and handler.
package net.neoforged.neoforge.network.registration;

import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class PayloadRegistrar {
    private final Map<ResourceLocation, Channel<?>> channels;

    public PayloadRegistrar(Map<ResourceLocation, Channel<?>> channels) {
        this.channels = channels;
    }

    /** An optional channel lets players without the mod connect. */
    public PayloadRegistrar optional() { return this; }

    public <T extends CustomPacketPayload> PayloadRegistrar playBidirectional(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, Handler<T> handler) {
        // A repeated id replaces the earlier channel here, where NeoForge rejects the duplicate.
        channels.put(type.id(), new Channel<>(codec, handler));
        return this;
    }

    public interface Handler<T> {
        void handle(T payload, IPayloadContext context);
    }

    public record Channel<T>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, Handler<T> handler) {}
}
