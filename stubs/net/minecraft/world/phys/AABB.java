// Stand-in for the host's AABB: an axis-aligned box.
package net.minecraft.world.phys;

public record AABB(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
    public static AABB ofSize(Vec3 center, double x, double y, double z) {
        return new AABB(center.x - x / 2, center.y - y / 2, center.z - z / 2,
                center.x + x / 2, center.y + y / 2, center.z + z / 2);
    }

    @Override
    public String toString() {
        // The host prints this box in another format.
        return String.format("(%.3f, %.3f, %.3f) to (%.3f, %.3f, %.3f)", minX, minY, minZ, maxX, maxY, maxZ);
    }
}
