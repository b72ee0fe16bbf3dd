// Stand-in for the host's Vec3.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class Vec3 {
    public static final Vec3 ZERO = new Vec3(0, 0, 0);
    public final double x, y, z;

    public Vec3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static Vec3 atCenterOf(BlockPos pos) { return new Vec3(pos.getX() + .5, pos.getY() + .5, pos.getZ() + .5); }
    public Vec3 add(double dx, double dy, double dz) { return new Vec3(x + dx, y + dy, z + dz); }
    public Vec3 relative(Direction d, double length) {
        return add(d.getStepX() * length, d.getStepY() * length, d.getStepZ() * length);
    }

    /**
     * Prints three decimals per axis, where Minecraft's Vec3 prints each double in full.
     */
    @Override
    public String toString() { return String.format("(%.3f, %.3f, %.3f)", x, y, z); }
}
