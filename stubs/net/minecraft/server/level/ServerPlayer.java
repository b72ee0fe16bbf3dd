// Stand-in for the host's ServerPlayer: a player in the server's level.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer server;

    public ServerPlayer(MinecraftServer server) {
        super(server.overworld);
        this.server = server;
    }
}
