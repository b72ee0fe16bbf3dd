// Stand-in for the host's EntityDataAccessor: the key of one synced value (compared by identity).
package net.minecraft.network.syncher;

public final class EntityDataAccessor<T> {
    final EntityDataSerializers.Serializer<T> serializer;

    EntityDataAccessor(EntityDataSerializers.Serializer<T> serializer) {
        this.serializer = serializer;
    }
}
