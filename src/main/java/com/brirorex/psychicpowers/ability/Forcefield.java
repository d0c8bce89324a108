package com.brirorex.psychicpowers.ability;

import com.brirorex.psychicpowers.PsychicPowers;
import com.brirorex.psychicpowers.data.PowerData;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Forcefield — a shell that (1) cancels incoming attacks/damage and (2) pushes nearby
 * non-player living entities away, while highlighting moving projectiles and primed TNT in range.
 */
@Mod.EventBusSubscriber(modid = PsychicPowers.MODID)
public final class Forcefield {
    private Forcefield() {}

    /** Sustained-on state: toggled by the player and the owner is still Awakened. */
    public static boolean isUp(ServerPlayer p) {
        // Only server-side levels have PowerData; anything else counts as down.
        if (p.level() instanceof ServerLevel sl) {
            PowerData data = PowerData.get(sl);
            return data.isAwakened(p.getUUID()) && data.toggled(p.getUUID(), "forcefield");
        }
        return false;
    }

    /** Player takes no damage from any source while the shell is up. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onAttack(LivingAttackEvent event) {
        // Only players are protected; mobs pass through untouched.
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        if (!isUp(p)) return;
        // Highest priority cancels the attack before lower-priority listeners can act on it.
        event.setCanceled(true);
        deflect(p);
    }

    /** Also cancel the hurt event while the shell is up. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        if (!isUp(p)) return;
        // The hurt event is cancelled too, so damage that arrives without an attack event is also
        // blocked.
        event.setCanceled(true);
    }

    private static void deflect(ServerPlayer p) {}

    // ---- the proximity field: render + deflection, while it's up ----

    /** Entities currently given a glowing tag by us, so we can clear them every cycle. */
    private static final Map<UUID, Set<Integer>> LIT = new HashMap<>();

    /** Scan around the player: highlight incoming threats and push living entities away. */
    public static void render(ServerLevel level, ServerPlayer p) {
        Set<Integer> nowLit = new HashSet<>();
        // The box is the player's hitbox grown 3.5 blocks each way, while the push below only acts
        // within 2.6 blocks of the player's feet.
        double reach = 3.5; // close — the shell is an intimate effect, not a long-range sweep
        AABB box = p.getBoundingBox().inflate(reach);
        List<Entity> ents = level.getEntities(p, box);
        for (Entity e : ents) {
            // highlight moving projectiles and primed TNT
            boolean threat = e instanceof Projectile || e instanceof PrimedTnt;
            // The squared-speed threshold of 0.02, about 0.14 blocks per tick, skips resting
            // arrows and items that are no longer travelling.
            if (threat && e.getDeltaMovement().lengthSqr() > 0.02) {
                e.setGlowingTag(true);
                nowLit.add(e.getId());
            }
            // Other players are never pushed.
            if (e instanceof LivingEntity le && !(e instanceof ServerPlayer)) {
                // push close living things away
                Vec3 away = e.position().subtract(p.position());
                double dist = away.length();
                if (dist < 2.6) {
                    // An entity almost exactly at the player's position has no usable direction,
                    // so it is pushed straight up instead of normalising a zero vector.
                    if (away.lengthSqr() < 0.01) away = new Vec3(0,0.2,0);
                    // A fixed 0.55 outward speed plus a 0.12 lift, whatever the distance, so close
                    // and far entities are thrown alike.
                    Vec3 push = away.normalize().scale(0.55).add(0, 0.12, 0);
                    le.setDeltaMovement(push);
                    // hurtMarked makes the server sync the new velocity to clients.
                    le.hurtMarked = true;
                    le.hasImpulse = true;
                }
            }
        }
        // ---- clear the dead set from last cycle ----
        clearExcept(level, p, nowLit);
        LIT.put(p.getUUID(), nowLit);
    }

    private static void clearExcept(ServerLevel level, ServerPlayer p, Set<Integer> keep) {
        Set<Integer> prev = LIT.get(p.getUUID());
        if (prev == null) return;
        for (int id : prev) {
            if (keep.contains(id)) continue;
            Entity e = level.getEntity(id);
            // Entities that have since despawned or unloaded are skipped.
            if (e != null) {
                e.setGlowingTag(false);
            }
        }
    }

    /** Call on disable / burnout — clears everything we lit. */
    public static void clearAll(ServerLevel level, ServerPlayer p) {
        clearExcept(level, p, Collections.emptySet());
        LIT.remove(p.getUUID());
    }
}
