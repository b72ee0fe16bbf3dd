// Stand-in for the host's ClientPacketListener: the client's connection to a server player.
package net.minecraft.client.multiplayer;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public record ClientPacketListener(ServerPlayer serverPlayer) {
    public boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return serverPlayer.server.channels.containsKey(type.id());
    }
}
