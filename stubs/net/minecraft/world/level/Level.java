// Stand-in for the host's Level: its entities and the blocks the host marked solid. Adding an entity
// to the server's level also makes its twin in the connected client's level.
package net.minecraft.world.level;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;

public class Level {
    private static int nextId = 1;
    public final boolean isClientSide;
    private final MinecraftServer server;
    private final Map<Integer, Entity> entities = new HashMap<>();
    public final Set<BlockPos> solid;

    public Level(boolean isClientSide, MinecraftServer server, Set<BlockPos> solid) {
        this.isClientSide = isClientSide;
        this.server = server;
        this.solid = solid;
    }

    public MinecraftServer getServer() { return server; }
    public boolean isSolid(BlockPos pos) { return solid.contains(pos); }
    public Entity getEntity(int id) { return entities.get(id); }
    public Collection<Entity> getEntities() { return entities.values(); }

    /**
     * Always true here; the host can refuse the entity, for instance on a duplicate UUID.
     */
    public boolean addFreshEntity(Entity entity) {
        entity.setId(nextId++);
        entities.put(entity.getId(), entity);
        Level client = Minecraft.getInstance().level;
        if (!isClientSide && client != null && entity.getType() != null) {
            Entity twin = entity.getType().create(client);
            twin.setId(entity.getId());
            twin.load(entity.saveWithoutId(new CompoundTag()));
            client.entities.put(twin.getId(), twin);
            entity.twin = twin;
        }
        return true;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity.getId());
        if (entity.twin != null) entity.twin.level().removeEntity(entity.twin);
    }
}
