// Stand-in for the game's math helpers.
package net.minecraft.util;

public final class Mth {
    public static final float PI = (float) Math.PI;
    public static final float HALF_PI = (float) Math.PI / 2.0F;
    public static final float TWO_PI = (float) (Math.PI * 2);
    public static final float DEG_TO_RAD = (float) Math.PI / 180.0F;

    private Mth() {}

    public static float lerp(float delta, float start, float end) { return start + delta * (end - start); }

    public static double lerp(double delta, double start, double end) { return start + delta * (end - start); }

    /**
     * Exact Math.sin here, unlike the game's Mth.sin, which reads a precomputed table, so results
     * differ slightly.
     */
    public static float sin(float value) { return (float) Math.sin(value); }

    public static float abs(float value) { return Math.abs(value); }

    public static float clamp(float value, float min, float max) { return Math.min(Math.max(value, min), max); }

    public static double square(double value) { return value * value; }
}
