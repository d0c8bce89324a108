// Stand-in for Minecraft's Mth: the math helper the mod calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static float wrapDegrees(float deg) {
        float w = deg % 360f;
        if (w >= 180f) w -= 360f;
        if (w < -180f) w += 360f;
        return w;
    }
}
