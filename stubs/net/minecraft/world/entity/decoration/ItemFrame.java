// Stand-in for the host's ItemFrame: a frame hung on a block face that holds one item (synced).
package net.minecraft.world.entity.decoration;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class ItemFrame extends Entity {
    private static final EntityDataAccessor<ItemStack> ITEM = SynchedEntityData.defineId(ItemFrame.class, EntityDataSerializers.ITEM_STACK);
    private static final EntityDataAccessor<Integer> ROTATION = SynchedEntityData.defineId(ItemFrame.class, EntityDataSerializers.INT);
    protected BlockPos pos;
    protected Direction direction;
    private AABB box;

    public ItemFrame(EntityType<? extends ItemFrame> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(ITEM, ItemStack.EMPTY);
        builder.define(ROTATION, 0);
    }

    public BlockPos getPos() { return pos; }
    public Direction getDirection() { return direction; }
    public AABB getBoundingBox() { return box; }
    public ItemStack getItem() { return entityData.get(ITEM); }
    public int getRotation() { return entityData.get(ROTATION); }
    public void setRotation(int rotation) { entityData.set(ROTATION, rotation % 8); }

    public void setItem(ItemStack stack, boolean updateComparator) {
        // updateComparator is ignored, and no placement sound plays, unlike the host.
        entityData.set(ITEM, stack.copyWithCount(1));
    }

    protected void setDirection(Direction direction) {
        this.direction = direction;
        setYRot(direction.getAxis().isVertical() ? 0 : direction.toYRot());
        setXRot(-90 * direction.getStepY());
        recalculateBoundingBox();
    }

    protected void recalculateBoundingBox() {
        if (direction != null) box = calculateBoundingBox(pos, direction);
    }

    /** A 12/16 square, 1/16 thick, against the block behind the frame. */
    protected AABB calculateBoundingBox(BlockPos anchor, Direction face) {
        Vec3 center = Vec3.atCenterOf(anchor).relative(face, -0.46875);
        // Always 0.75 wide here; the host widens the box to a full block when the frame holds a
        // map.
        return AABB.ofSize(center, face.getAxis() == Direction.Axis.X ? .0625 : .75,
                face.getAxis().isVertical() ? .0625 : .75, face.getAxis() == Direction.Axis.Z ? .0625 : .75);
    }

    /** The frame needs a solid block behind it. */
    public boolean survives() { return level().isSolid(pos.relative(direction.getOpposite())); }

    public InteractionResult interact(Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        boolean empty = getItem().isEmpty();
        if (level().isClientSide) return empty && held.isEmpty() ? InteractionResult.PASS : InteractionResult.SUCCESS;
        // No sounds, game events or fixed-frame check here, unlike the host's interact.
        if (!empty) setRotation(getRotation() + 1);
        else if (held.isEmpty()) return InteractionResult.PASS;
        else {
            setItem(held, true);
            if (!player.getAbilities().instabuild) held.shrink(1);
        }
        return InteractionResult.CONSUME;
    }

    /** The host's own item frame item is not stood in. */
    protected ItemStack getFrameItemStack() { return ItemStack.EMPTY; }

    /** Breaking the frame: it leaves the level and gives back its item and itself. */
    public List<ItemStack> dropItem(Entity breaker) {
        // Returns the drops instead of spawning them and ignores the breaker, so breaking in
        // creative still gives items, unlike the host.
        level().removeEntity(this);
        return Stream.of(getItem().copy(), getFrameItemStack()).filter(stack -> !stack.isEmpty()).toList();
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        tag.put("Item", getItem().copy());
        tag.putInt("ItemRotation", getRotation());
        tag.putInt("Facing", direction.ordinal());
        tag.put("Tile", pos);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        pos = (BlockPos) tag.get("Tile");
        setDirection(Direction.values()[tag.getInt("Facing")]);
        setItem((ItemStack) tag.get("Item"), false);
        setRotation(tag.getInt("ItemRotation"));
    }
}
