package com.brirorex.psychicpowers.ability;

import com.brirorex.psychicpowers.data.AbilityType;
import com.brirorex.psychicpowers.data.Hue;
import com.brirorex.psychicpowers.data.PowerData;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/**
 * The mental-energy economy. Every ability spends from a per-player bar; when it hits zero
 * the mind burns out — too exhausted to use powers for a while, plus debuffs (slowness,
 * mining fatigue, weakness, hunger, a brief daze). Hues with infinite energy are exempt.
 * Upkeep powers (flight, forcefield) drain a little every tick while active.
 */
public final class Energy {
    private Energy() {}

    /** Can the player afford this ability right now? (No burnout, enough energy, or infinite-energy hue.) */
    public static boolean canAfford(ServerLevel level, ServerPlayer p, String ability) {
        PowerData data = PowerData.get(level);
        Hue hue = Hue.byId(data.getHue(p.getUUID()));
        if (hue.infiniteEnergy()) return true;
        long now = level.getGameTime();
        if (data.isBurntOut(p.getUUID(), now)) return false;
        return data.getEnergy(p.getUUID()) >= AbilityType.energyOf(ability);
    }

    /** Spend an ability's cost. Triggers burnout if it runs the bar to zero. Returns false if it wouldn't fit. */
    public static boolean spend(ServerLevel level, ServerPlayer p, String ability) {
        return spend(level, p, AbilityType.energyOf(ability));
    }

    /** Spend a raw amount (used for sustained upkeep ticks). */
    public static boolean spend(ServerLevel level, ServerPlayer p, double amount) {
        PowerData data = PowerData.get(level);
        long now = level.getGameTime();
        Hue hue = Hue.byId(data.getHue(p.getUUID()));
        // Infinite-energy hues never pay; the bar is refilled to max instead, and burnout is not
        // checked.
        if (hue.infiniteEnergy()) { data.setEnergy(p.getUUID(), data.maxEnergy(p.getUUID())); return true; }
        if (data.isBurntOut(p.getUUID(), now)) return false;
        double have = data.getEnergy(p.getUUID());
        // Asking for more than the bar holds empties it and triggers burnout, rather than just
        // refusing.
        if (have < amount) { drain(level, p, data, now); return false; }
        data.setEnergy(p.getUUID(), have - amount);
        // A small tolerance catches floating-point leftovers, so a bar spent down to about zero
        // still burns out.
        if (data.getEnergy(p.getUUID()) <= 0.01) drain(level, p, data, now);
        return true;
    }

    /** Sustain drain for a power that costs per-second; returns false if it can't be kept up. */
    public static boolean sustain(ServerLevel level, ServerPlayer p, double perSecond) {
        // Callers run once per server tick, so the per-second rate is split over 20 ticks: 40 per
        // second costs 2 per tick.
        return spend(level, p, perSecond / 20.0);
    }

    private static void drain(ServerLevel level, ServerPlayer p, PowerData data, long now) {
        // Guards against stacking burnout; once it has started, later drains change nothing until
        // it ends.
        if (data.isBurntOut(p.getUUID(), now)) return;
        data.setEnergy(p.getUUID(), 0);
        data.startBurnout(p.getUUID(), now);
        // 200 ticks is ten seconds of debuffs; the daze below lasts only 60 ticks, three seconds.
        int t = 200;
        p.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, t, 2, false, true, true));
        p.addEffect(new MobEffectInstance(MobEffects.DIG_SLOWDOWN, t, 2, false, true, true));        // mining fatigue
        p.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, t, 1, false, true, true));
        p.addEffect(new MobEffectInstance(MobEffects.HUNGER, t, 0, false, true, true));
        p.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 60, 0, false, false, false));        // brief daze
        // cancel up-keep powers — you can't keep them going
        data.setToggle(p.getUUID(), "flight", false);
        data.setToggle(p.getUUID(), "forcefield", false);
        Forcefield.clearAll(level, p);
        // Creative and spectator players keep vanilla flight; only survival-style flight is
        // revoked.
        if (!p.isCreative() && !p.isSpectator()) {
            p.getAbilities().mayfly = false;
            p.getAbilities().flying = false;
        }
        // Sends the changed abilities to the client so flight stops there as well.
        p.onUpdateAbilities();
        level.playSound(null, p.blockPosition(), SoundEvents.BEACON_DEACTIVATE,
            SoundSource.PLAYERS, 0.8f, 0.6f);
        level.sendParticles(ParticleTypes.SMOKE, p.getX(), p.getY() + 1, p.getZ(),
            30, 0.4, 0.6, 0.4, 0.02);
    }

    /**
     * Per-tick maintenance: paying upkeep of sustained powers, regenerating energy when idle,
     * or topping to full for infinite-energy hues.
     */
    public static void tick(ServerLevel level, ServerPlayer p) {
        PowerData data = PowerData.get(level);
        long now = level.getGameTime();
        UUID id = p.getUUID();
        // Upkeep is charged only while actually airborne under the toggle; hovering on the ground
        // or creative flight is free.
        boolean poweredFlight = data.toggled(id, "flight") && p.getAbilities().flying && !p.onGround()
            && !p.isCreative() && !p.isSpectator();
        boolean shielded = data.toggled(id, "forcefield");

        // upkeep for sustained powers
        if (poweredFlight) sustain(level, p, AbilityType.FLIGHT.energy);
        if (shielded) sustain(level, p, AbilityType.FORCEFIELD.energy);

        Hue hue = Hue.byId(data.getHue(id));
        // Upkeep above still runs for these hues, but spend refills them, so they never run low.
        if (hue.infiniteEnergy()) { data.setEnergy(id, data.maxEnergy(id)); return; }
        if (data.isBurntOut(id, now)) return;
        // regenerate when not actively sustaining
        if (!poweredFlight && !shielded) {
            double e = data.getEnergy(id);
            double max = data.maxEnergy(id);
            // May overshoot max by up to one tick of regen, since it does not clamp.
            if (e < max) data.setEnergy(id, e + data.regenPerSecond(id) / 20.0);
        }
    }
}
