package com.brirorex.psychicpowers.ability;

import com.brirorex.psychicpowers.data.Hue;
import com.brirorex.psychicpowers.data.PowerData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Passives for players at level {@link #UNLOCK_LEVEL}+, plus movement particle helpers:
 *
 *   • Bodily resilience — regeneration + night vision, refreshed periodically.
 *   • Air-dash — lunge along the look direction. Costs energy, allows {@link #MAX_DASHES}
 *     in a row, and recharges on landing or after a delay in the air.
 */
public final class Passives {
    private Passives() {}

    /** Level required for the passives. */
    public static final int UNLOCK_LEVEL = 3;

    /** Maximum consecutive air-dashes before recharge. */
    public static final int MAX_DASHES = 3;

    /** Airborne recharge delay after the last allowed dash (ground recovers instantly). */
    private static final long DASH_RECHARGE_MS = 5_000L;
    /** Minimum gap between two dashes. */
    private static final long DASH_GAP_MS = 2_000L;

    /** Cost of an air-dash. */
    public static final int DASH_ENERGY = 250;

    /** Per-player ms-epoch of the next allowed dash (gap after each dash). */
    private static final Map<UUID, Long> nextDashAt = new HashMap<>();

    /** Per-player dash count since last ground tick or recharge. */
    private static final Map<UUID, Integer> used = new HashMap<>();

    /** Per-player epoch when the air-cap recharges. */
    private static final Map<UUID, Long> rechargeAt = new HashMap<>();

    /** Per-player flag: true from the moment of an air-dash until next landing. */
    private static final Map<UUID, Boolean> dashLanding = new HashMap<>();

    /** Per-tick passive maintenance. */
    public static void tick(ServerLevel level, ServerPlayer p) {
        PowerData data = PowerData.get(level);
        if (data.getLevel(p.getUUID()) < UNLOCK_LEVEL) return;

        // Bodily resilience — regen + night vision, refreshed every 40 ticks.
        if (p.tickCount % 40 == 0) {
            p.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 100, 0, false, false, false));
            p.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, 400, 0, false, false, false));
        }
        // Ground resets the dash count
        if (p.onGround()) {
            used.put(p.getUUID(), 0);
            rechargeAt.remove(p.getUUID());
            dashLanding.remove(p.getUUID()); // grounded — impact negation resets
        } else {
            Long at = rechargeAt.get(p.getUUID());
            // Airborne recovery: once the recharge time passes, all dashes return without landing.
            if (at != null && System.currentTimeMillis() >= at) {
                used.put(p.getUUID(), 0);
                rechargeAt.remove(p.getUUID());
            }
        }
    }

    /** Air-dash — cost deducted; shows the remaining recharge time when out of dashes. */
    public static boolean airDash(ServerLevel level, ServerPlayer p) {
        PowerData data = PowerData.get(level);
        if (data.getLevel(p.getUUID()) < UNLOCK_LEVEL) return false;
        long now = System.currentTimeMillis();
        Long gap = nextDashAt.get(p.getUUID());
        // The 2-second gap applies even when dashes remain.
        if (gap != null && now < gap) return false;
        int spent = used.getOrDefault(p.getUUID(), 0);
        if (spent >= MAX_DASHES) {
            // still in the air-cap recharge window
            Long at = rechargeAt.get(p.getUUID());
            // With no recharge timer the message shows "0.0s".
            long left = at == null ? 0 : Math.max(0, at - now);
            p.displayClientMessage(
                Component.literal("§8" + String.format("%.1f", left / 1000.0) + "s"), true);
            return false;
        }
        // Energy gate
        if (!Energy.spend(level, p, DASH_ENERGY)) return false;

        // Timestamps are wall-clock milliseconds, not game ticks, so server lag does not stretch
        // them.
        nextDashAt.put(p.getUUID(), now + DASH_GAP_MS);
        Vec3 dir = p.getLookAngle().normalize();
        // Velocity is replaced, not added to, so the dash ignores prior momentum.
        p.setDeltaMovement(dir.scale(1.9));
        p.hurtMarked = true;
        p.resetFallDistance();   // no fall damage from this airborne state
        // Marked until the next ground tick, when tick clears it.
        dashLanding.put(p.getUUID(), true);

        spent++;
        used.put(p.getUUID(), spent);
        // The air-recharge timer starts only when the last allowed dash is used: the third dash at
        // time T refills at T+5000 ms.
        if (spent >= MAX_DASHES) rechargeAt.put(p.getUUID(), now + DASH_RECHARGE_MS);

        level.playSound(null, p.blockPosition(), SoundEvents.ENDERMAN_TELEPORT,
            SoundSource.PLAYERS, 0.7f, 1.7f);
        return true;
    }

    /** Flag the player's next landing as fall-damage-free. */
    public static void markFall(UUID id) { dashLanding.put(id, true); }

    /** True if an air-dash is pending impact, so fall damage should be negated. */
    public static boolean negatesFall(UUID id) { return dashLanding.getOrDefault(id, false); }

    /** Clear the fall-negation flag. */
    public static void clearFall(UUID id) { dashLanding.remove(id); }

    /** Movement trail in the hue's colour, behind the player. */
    public static void trail(ServerLevel level, ServerPlayer p, Hue hue, int count) {
        if (!hue.glows()) return;
        // Particles spawn at chest height, 0.7 blocks behind the look direction.
        Vec3 back = p.position().add(0, 0.9, 0).subtract(p.getLookAngle().scale(0.7));
        Vector3f rgb = new Vector3f(hue.red(), hue.green(), hue.blue());
        DustParticleOptions dust = new DustParticleOptions(rgb, 1.4f);
        level.sendParticles(dust, back.x, back.y, back.z, count, 0.28, 0.28, 0.28, 0.02);
    }

    /** Teleport mist — dust and cloud tail streaming back from the origin against the travel direction. */
    public static void teleportMist(ServerLevel level, Vec3 from, Vec3 dir, Hue hue) {
        Vector3f rgb = hue.glows()
            ? new Vector3f(hue.red(), hue.green(), hue.blue())
            : new Vector3f(1, 1, 1);
        DustParticleOptions dust = new DustParticleOptions(rgb, 1.6f);
        for (int i = 0; i < 60; i++) {
            double spread = 0.55;
            Vec3 back = dir.reverse().normalize();
            Vec3 jitter = new Vec3(
                (Math.random() - 0.5) * spread,
                (Math.random() - 0.5) * spread,
                (Math.random() - 0.5) * spread
            );
            // Each particle sits 0.4 to 2.0 blocks behind the origin against the travel direction,
            // plus up to 0.275 jitter per axis.
            Vec3 out = back.scale(0.4 + Math.random() * 1.6).add(jitter);
            Vec3 at = from.add(0, 1.0, 0).add(out);
            level.sendParticles(dust, at.x, at.y, at.z, 1, 0.05, 0.05, 0.05, 0);
            // Every third dust particle also gets a cloud, 20 clouds in all.
            if (i % 3 == 0) {
                level.sendParticles(ParticleTypes.CLOUD,
                    at.x, at.y, at.z, 1, 0.05, 0.05, 0.05, 0.01);
            }
        }
    }
}
