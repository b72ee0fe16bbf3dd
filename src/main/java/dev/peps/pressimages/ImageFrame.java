/*
 * Shows an image item on a wall as a grid of 1 to 4 blocks in each direction, built on the vanilla
 * item frame. The grid's column and row counts live in synced entity data, so clients receive
 * them, and they are saved to the entity tag. When an image is inserted, the server resets the
 * rotation and takes the starting size from the image's PNG in the world folder. Any change to
 * synced data recomputes the bounding box from the rotated grid. On the client, using a frame that
 * holds an image opens a viewer through PressImages.openFrame.
 */
package dev.peps.pressimages;

import java.io.IOException;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class ImageFrame extends ItemFrame {
    /**
     * Column and row counts as synced ints; both default to 1 in defineSynchedData.
     */
    private static final EntityDataAccessor<Integer> WIDTH = SynchedEntityData.defineId(
            ImageFrame.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> HEIGHT = SynchedEntityData.defineId(
            ImageFrame.class, EntityDataSerializers.INT);

    public ImageFrame(EntityType<? extends ItemFrame> type, Level level) {
        super(type, level);
    }

    public void setAnchor(BlockPos pos, Direction direction) {
        this.pos = pos;
        setDirection(direction);
    }

    @Override
    public Vec3 trackingPosition() {
        // Half a block minus 0.46875 leaves 0.03125, so the tracked point sits inside the
        // 1/16-thick plate against the wall, behind the block centre in the facing direction.
        return Vec3.atCenterOf(pos).relative(direction, -0.46875);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(WIDTH, 1);
        builder.define(HEIGHT, 1);
    }

    public int columns() { return entityData.get(WIDTH); }
    public int rows() { return entityData.get(HEIGHT); }

    public void size(int width, int height) {
        // Both values are kept within 1..4, so size(6, 0) stores 4 columns and 1 row.
        entityData.set(WIDTH, Math.clamp(width, 1, 4));
        entityData.set(HEIGHT, Math.clamp(height, 1, 4));
    }

    @Override
    protected AABB calculateBoundingBox(BlockPos anchor, Direction face) {
        var base = super.calculateBoundingBox(anchor, face);
        // Empty frames and frames on floors or ceilings keep the vanilla one-block box.
        if (getItem().isEmpty() || face.getAxis().isVertical()) return base;

        // Extent of the rotated image grid, in blocks relative to the anchor
        double angle = Math.toRadians(getRotation() * 45.0);
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        double minX = Double.POSITIVE_INFINITY, maxX = Double.NEGATIVE_INFINITY;
        double minY = minX, maxY = maxX;
        // Cells are centred at 0..columns-1 around the anchor, so the grid spans -0.5 to
        // columns-0.5; each of the four corners is rotated and the min/max taken. For 2×1 at
        // rotation 0, x spans -0.5..1.5 and y spans -0.5..0.5; at rotation 2 (90°) rx = -y and ry
        // = x, giving a box 1 wide and 2 tall.
        for (double x : new double[]{-0.5, columns() - 0.5})
            for (double y : new double[]{-0.5, rows() - 0.5}) {
                double rx = x * cos - y * sin;
                double ry = x * sin + y * cos;
                minX = Math.min(minX, rx); maxX = Math.max(maxX, rx);
                minY = Math.min(minY, ry); maxY = Math.max(maxY, ry);
            }

        // Image x runs along the wall to the counter-clockwise side of the facing.
        Direction right = face.getCounterClockWise();
        double cx = (minX + maxX) / 2.0;
        // Negated so that rows extend downward in world y.
        double cy = -(minY + maxY) / 2.0;
        Vec3 center = Vec3.atCenterOf(anchor)
                .relative(face, -0.46875)
                .add(right.getStepX() * cx, cy, right.getStepZ() * cx);
        // The box is 1/16 thick along the facing axis and spans the rotated extent on the other
        // two.
        return AABB.ofSize(center,
                face.getAxis() == Direction.Axis.X ? 0.0625 : maxX - minX,
                maxY - minY,
                face.getAxis() == Direction.Axis.Z ? 0.0625 : maxX - minX);
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        // Fires for every synced value, including size and held item, so both sides rebuild the
        // box after size() or setItem.
        recalculateBoundingBox();
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        // Occupied frames never reach super.interact, so the vanilla rotate-on-click does not
        // happen; the client opens the viewer instead.
        if (!getItem().isEmpty()) {
            if (level().isClientSide) PressImages.openFrame.accept(this);
            return InteractionResult.sidedSuccess(level().isClientSide);
        }
        // An empty frame ignores anything in hand other than an image; an empty hand falls through
        // to the vanilla handling.
        if (getItem().isEmpty() && !player.getItemInHand(hand).isEmpty()
                && !player.getItemInHand(hand).is(PressImages.IMAGE.get()))
            return InteractionResult.PASS;
        boolean inserting = getItem().isEmpty()
                && player.getItemInHand(hand).is(PressImages.IMAGE.get());
        // An image item without an id is refused rather than placed.
        if (inserting && PressImages.imageId(player.getItemInHand(hand)).isEmpty())
            return InteractionResult.FAIL;
        var result = super.interact(player, hand);
        if (inserting && level().isClientSide) PressImages.openFrame.accept(this);
        return result;
    }

    @Override
    public void setItem(ItemStack stack, boolean updateComparator) {
        // Computed before super.setItem, because afterwards getItem() is no longer empty.
        boolean inserting = getItem().isEmpty() && stack.is(PressImages.IMAGE.get())
                && !PressImages.imageId(stack).isEmpty();
        super.setItem(stack, updateComparator);
        if (inserting && !level().isClientSide) {
            setRotation(0);
            ImageFiles.FrameSize initial = new ImageFiles.FrameSize(1, 1);
            String id = PressImages.imageId(stack);
            // The id is used only if it is exactly 64 lowercase hex characters, so it cannot add
            // path separators to the file name.
            if (id.matches("[0-9a-f]{64}") && level().getServer() != null) {
                Path png = level().getServer().getWorldPath(LevelResource.ROOT)
                        .resolve("press_images").resolve(id + ".png");
                // An unreadable or missing file leaves the frame at 1×1.
                try { initial = ImageFiles.defaultFrameSize(png); } catch (IOException ignored) {}
            }
            size(initial.columns(), initial.rows());
        }
    }

    /**
     * The frame drops as the mod's frame item, not the vanilla one.
     */
    @Override protected ItemStack getFrameItemStack() { return new ItemStack(PressImages.FRAME.get()); }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("ImageWidth", columns());
        tag.putInt("ImageHeight", rows());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // getInt returns 0 for missing keys, and size() raises that to 1, so a tag without these
        // entries loads as 1×1.
        size(tag.getInt("ImageWidth"), tag.getInt("ImageHeight"));
    }
}
