// Stand-in for the game's RandomSource, over java.util.Random.
package net.minecraft.util;

import java.util.Random;

public final class RandomSource {
    private final Random random;

    private RandomSource(Random random) { this.random = random; }

    public static RandomSource create() { return new RandomSource(new Random()); }

    public int nextInt(int bound) { return random.nextInt(bound); }

    public float nextFloat() { return random.nextFloat(); }

    public double nextDouble() { return random.nextDouble(); }

    /** A value around center, at most deviation away, most likely near center. */
    public double triangle(double center, double deviation) {
        return center + deviation * (nextDouble() - nextDouble());
    }

    public int nextIntBetweenInclusive(int min, int max) { return min + nextInt(max - min + 1); }
}
