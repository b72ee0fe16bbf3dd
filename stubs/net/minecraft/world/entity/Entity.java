// Stand-in for the host's Entity: id, level, position, rotation, synced data and saving.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final EntityType<?> type;
    private final Level level;
    protected final SynchedEntityData entityData;
    /**
     * Stays 0 until Level.addFreshEntity sets it; the host gives each entity a fresh id in its
     * constructor.
     */
    private int id;
    private double x, y, z;
    private float xRot, yRot;
    protected UUID uuid = UUID.randomUUID();
    /** The client's copy of a server entity, made when it is added to the level (entity tracking). */
    public Entity twin;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        entityData = builder.build();
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {}

    public SynchedEntityData getEntityData() { return entityData; }
    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public float getXRot() { return xRot; }
    public float getYRot() { return yRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    /**
     * Fixed false here; the host reads the entity's invisible flag.
     */
    public boolean isInvisible() { return false; }
    public boolean isSpectator() { return false; }
    public Vec3 trackingPosition() { return new Vec3(x, y, z); }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double distanceToSqr(Entity other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * Saves only position here; the host also saves motion, rotation and UUID.
     */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        tag.put("Pos", new double[]{x, y, z});
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        double[] pos = (double[]) tag.get("Pos");
        setPos(pos[0], pos[1], pos[2]);
        readAdditionalSaveData(tag);
    }

    public void addAdditionalSaveData(CompoundTag tag) {}

    public void readAdditionalSaveData(CompoundTag tag) {}
}
