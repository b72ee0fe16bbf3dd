// Stand-in for the host's MinecraftServer: a world folder, one level, and the payload channels that
// the server registered (none on a server without the mod).
package net.minecraft.server;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class MinecraftServer {
    private final Path world;
    public final Map<ResourceLocation, PayloadRegistrar.Channel<?>> channels;
    public final Level overworld;

    public MinecraftServer(Path world, Map<ResourceLocation, PayloadRegistrar.Channel<?>> channels) {
        this.world = world;
        this.channels = channels;
        overworld = new Level(false, this, new HashSet<>());
    }

    public Path getWorldPath(LevelResource resource) { return world.resolve(resource.id()).normalize(); }
}
