// Stand-in for the host's SynchedEntityData: a value set on a server entity is copied to its client
// twin, and both hear of it through onSyncedDataUpdated.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private final Entity entity;
    private final Map<EntityDataAccessor<?>, Object> values;

    private SynchedEntityData(Entity entity, Map<EntityDataAccessor<?>, Object> values) {
        this.entity = entity;
        this.values = values;
    }

    public static <T> EntityDataAccessor<T> defineId(Class<? extends Entity> owner, EntityDataSerializers.Serializer<T> serializer) {
        return new EntityDataAccessor<>(serializer);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> key) { return (T) values.get(key); }

    /**
     * Stores, notifies and copies to the twin on every call; the host does so only when the value
     * differs from the old one.
     */
    public <T> void set(EntityDataAccessor<T> key, T value) {
        values.put(key, value);
        entity.onSyncedDataUpdated(key);
        if (entity.twin != null) entity.twin.getEntityData().set(key, key.serializer.copy().apply(value));
    }

    public static class Builder {
        private final Entity entity;
        private final Map<EntityDataAccessor<?>, Object> values = new HashMap<>();

        public Builder(Entity entity) {
            this.entity = entity;
        }

        public <T> Builder define(EntityDataAccessor<T> key, T value) {
            values.put(key, value);
            return this;
        }

        public SynchedEntityData build() { return new SynchedEntityData(entity, values); }
    }
}
