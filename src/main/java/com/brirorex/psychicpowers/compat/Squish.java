package com.brirorex.psychicpowers.compat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Entity scaling through Pehkui, when it is installed. Every Pehkui method here
 * arrives by reflection, resolved on its first call, so when Pehkui is absent
 * {@link #available()} is simply false and the scale calls do nothing.
 */
public final class Squish {
    private Squish() {}

    private static boolean checked, present;
    private static Object heightType, widthType, headType;
    private static Method getScaleData, setScale, setTargetScale;

    public static boolean available() {
        if (!checked) resolve();
        return present;
    }

    private static void resolve() {
        checked = true;
        try {
            // Any failure during lookup, missing class, field or method alike, leaves present
            // false, and checked stays true so lookup is never retried.
            Class<?> types = Class.forName("virtuoel.pehkui.api.ScaleTypes");
            Field h = types.getField("HEIGHT");
            Field w = types.getField("WIDTH");
            heightType = h.get(null);
            widthType = w.get(null);
            // Optional: the first of these fields that exists is used.
            headType = null;
            // HEIGHT is the fallback, so where MODEL_HEIGHT is absent head() scales the same type
            // as height().
            for (String candidate : new String[]{"MODEL_HEIGHT", "HEIGHT"}) {
                try {
                    headType = types.getField(candidate).get(null);
                    break;
                } catch (Throwable ignored) {
                }
            }
            Class<?> scaleType = Class.forName("virtuoel.pehkui.api.ScaleType");
            getScaleData = scaleType.getMethod("getScaleData", Entity.class);
            Class<?> scaleData = Class.forName("virtuoel.pehkui.api.ScaleData");
            setScale = scaleData.getMethod("setScale", float.class);
            setTargetScale = scaleData.getMethod("setTargetScale", float.class);
            present = true;
        } catch (Throwable e) {
            present = false;
        }
    }

    /**
     * Reflection failures on a single call are swallowed, so a scale call never throws into the
     * caller.
     */
    private static void apply(Object type, LivingEntity e, float scale) {
        if (!available()) return;
        try {
            // getScaleData is an instance method on the scale type, so the type object is the
            // receiver and the entity the argument.
            Object data = getScaleData.invoke(type, e);
            setScale.invoke(data, scale);
            // Set the target as well, so the scale stays where it was put.
            setTargetScale.invoke(data, scale);
        } catch (Throwable ignored) {
        }
    }

    public static void height(LivingEntity e, float scale) { apply(heightType, e, scale); }
    public static void width(LivingEntity e, float scale) { apply(widthType, e, scale); }
    public static void head(LivingEntity e, float scale) { if (headType != null) apply(headType, e, scale); }

    /**
     * Only height and width return to 1; a head scale set through head() is left as it is.
     */
    public static void reset(LivingEntity e) {
        height(e, 1f);
        width(e, 1f);
    }
}
