// Stand-in for Minecraft's MobEffects: the effects the mod applies.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public final class MobEffects {
    private MobEffects() {}

    /**
     * Direct holders of unregistered effects, where Minecraft's are registry references.
     */
    private static Holder<MobEffect> of(String name) { return Holder.direct(new MobEffect(name)); }

    public static final Holder<MobEffect> MOVEMENT_SPEED = of("speed");
    public static final Holder<MobEffect> MOVEMENT_SLOWDOWN = of("slowness");
    public static final Holder<MobEffect> DIG_SLOWDOWN = of("mining_fatigue");
    public static final Holder<MobEffect> DAMAGE_BOOST = of("strength");
    public static final Holder<MobEffect> JUMP = of("jump_boost");
    public static final Holder<MobEffect> CONFUSION = of("nausea");
    public static final Holder<MobEffect> REGENERATION = of("regeneration");
    public static final Holder<MobEffect> DAMAGE_RESISTANCE = of("resistance");
    public static final Holder<MobEffect> NIGHT_VISION = of("night_vision");
    public static final Holder<MobEffect> HUNGER = of("hunger");
    public static final Holder<MobEffect> WEAKNESS = of("weakness");
    public static final Holder<MobEffect> SATURATION = of("saturation");
}
