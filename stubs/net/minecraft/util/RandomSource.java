// Stand-in for Minecraft's RandomSource: a seedable random.
package net.minecraft.util;

import java.util.Random;

/**
 * A subclass of java.util.Random here; Minecraft's RandomSource is an interface.
 */
public class RandomSource extends Random {
    private RandomSource(long seed) { super(seed); }

    public static RandomSource create() { return new RandomSource(new Random().nextLong()); }
    public static RandomSource create(long seed) { return new RandomSource(seed); }
}
