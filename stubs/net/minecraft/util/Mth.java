// Stand-in for the host's Mth: float maths.
package net.minecraft.util;

public final class Mth {
    public static final float PI = (float) Math.PI;

    public static float sqrt(float v) { return (float) Math.sqrt(v); }
    /**
     * Exact, unlike the host's table-based sin.
     */
    public static float sin(float v) { return (float) Math.sin(v); }
    public static float cos(float v) { return (float) Math.cos(v); }
    public static float clamp(float v, float min, float max) { return Math.clamp(v, min, max); }
}
