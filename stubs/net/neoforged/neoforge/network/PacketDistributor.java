// Stand-in for the host's PacketDistributor: encodes a payload with its channel's codec, decodes it
// on the other side and calls the handler there.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    public static void sendToServer(CustomPacketPayload payload) {
        ServerPlayer player = Minecraft.getInstance().getConnection().serverPlayer();
        deliver(player, payload, PacketFlow.SERVERBOUND, player);
    }

    /** Reaches the client only while it is connected as this player. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        ClientPacketListener connection = mc.getConnection();
        if (connection != null && connection.serverPlayer() == player) deliver(player, payload, PacketFlow.CLIENTBOUND, mc.player);
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(ServerPlayer server, CustomPacketPayload payload, PacketFlow flow, Player to) {
        PayloadRegistrar.Channel<T> channel = (PayloadRegistrar.Channel<T>) server.server.channels.get(payload.type().id());
        if (channel == null) throw new IllegalStateException("Unknown payload channel " + payload.type().id());
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        channel.codec().encode(buf, (T) payload);
        // Decodes and runs the handler at once on the calling thread, where NeoForge sends bytes
        // over the connection and handles them later on the receiving side.
        channel.handler().handle(channel.codec().decode(buf), new Context(flow, to));
    }

    private record Context(PacketFlow flow, Player player) implements IPayloadContext {}
}
