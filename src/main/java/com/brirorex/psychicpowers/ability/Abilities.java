package com.brirorex.psychicpowers.ability;

import com.brirorex.psychicpowers.compat.Squish;
import com.brirorex.psychicpowers.data.AbilityType;
import com.brirorex.psychicpowers.data.Hue;
import com.brirorex.psychicpowers.data.PowerData;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Vector3f;

/**
 * Server-side behaviour of the psychic abilities, grouped by ability. The caster's
 * {@link Hue} drives particle colour, glow and damage scaling throughout.
 */
public final class Abilities {
    private Abilities() {}

    // ============================================================================
    //  shared
    // ============================================================================

    /** Blood dust palette — three reds picked at random. */
    private static final DustParticleOptions BLOOD_A =
            new DustParticleOptions(new Vector3f(0.52f, 0.02f, 0.02f), 1.5f);
    private static final DustParticleOptions BLOOD_B =
            new DustParticleOptions(new Vector3f(0.33f, 0.01f, 0.01f), 1.9f);
    private static final DustParticleOptions BLOOD_C =
            new DustParticleOptions(new Vector3f(0.68f, 0.08f, 0.06f), 1.1f);
    /** Dust particle in the caster's hue. */
    private static DustParticleOptions hueDust(Hue h) {
        return new DustParticleOptions(
                new Vector3f(h.red(), h.green(), h.blue()), 1.6f);
    }

    /** Dark, red maroon blood variant chosen at random so batches don't look uniform. */
    private static DustParticleOptions blood() {
        double r = Math.random();
        // Thresholds give 45% BLOOD_A, 35% BLOOD_B and 20% BLOOD_C.
        return r < 0.45 ? BLOOD_A : r < 0.80 ? BLOOD_B : BLOOD_C;
    }

    private static Hue hue(ServerLevel level, ServerPlayer p) {
        return Hue.byId(PowerData.get(level).getHue(p.getUUID()));
    }

    // ============================================================================
    //  ITEM GRAB (Control / Telekinesis)
    // ============================================================================

    private static final Map<UUID, List<ItemEntity>> HOVER = new HashMap<>();
    private static final Map<UUID, Double> HOVER_REACH = new HashMap<>();
    private static final int MAX_HOVER = 6;

    /** Grab the item you're looking at and hover it near you. */
    public static void itemGrabHover(ServerLevel level, ServerPlayer p) {
        List<ItemEntity> held = HOVER.computeIfAbsent(p.getUUID(), k -> new ArrayList<>());
        held.removeIf(e -> e == null || !e.isAlive());
        // At most MAX_HOVER (6) items hover per player; further grabs are ignored until one dies
        // or is fired.
        if (held.size() >= MAX_HOVER) return;
        ItemEntity item = aimItem(level, p, 300); if (item == null) return;
        Hue h = hue(level, p);
        // No gravity keeps it floating, and the maximum pickup delay stops anyone collecting it
        // while it hovers.
        item.setNoGravity(true); item.setPickUpDelay(Integer.MAX_VALUE);
        Sched.glow(level, item, h, true); held.add(item);
        // Only the first item starts the loop; later grabs join the list that the running loop
        // already reads.
        if (held.size() == 1) startHoverLoop(level, p);
    }

    private static void startHoverLoop(ServerLevel level, ServerPlayer p) {
        // One loop per player drives every hovered item. It ends when the list empties or the
        // player dies, and never runs past 12000 ticks; ending with items held lets them fall and
        // drops the list, so the next grab starts a new loop.
        final int cap = 12000;
        Sched.repeating(cap, t -> {
            List<ItemEntity> held = HOVER.get(p.getUUID());
            if (held == null || held.isEmpty()) return false;
            if (!p.isAlive() || t == cap - 1) { for (ItemEntity e : held) { e.setNoGravity(false); e.setPickUpDelay(10); } HOVER.remove(p.getUUID()); return false; }
            held.removeIf(e -> e == null || !e.isAlive());
            if (held.isEmpty()) return false;
            // Defaults to 2.5 blocks until itemGrabScroll stores a reach.
            double reach = HOVER_REACH.getOrDefault(p.getUUID(), 2.5);
            Vec3 look = p.getLookAngle().normalize();
            Vec3 front = p.getEyePosition().add(look.scale(reach));
            // Horizontal vector perpendicular to the look, so the row lies flat however far the
            // player looks up or down.
            Vec3 right = new Vec3(-look.z, 0, look.x).normalize();
            for (int i = 0; i < held.size(); i++) {
                ItemEntity e = held.get(i);
                // Three columns per row, with integer division picking the row. For example, i=4
                // gives column offset 0 and row 1, so oy = -0.8 plus a bob of up to ±0.25 that is
                // phase-shifted per item.
                double ox = (i % 3 - 1) * 0.8, oy = -(i / 3) * 0.8 + Math.sin((t + i * 11) * 0.15) * 0.25;
                Vec3 slot = front.add(right.scale(ox)).add(0, oy, 0);
                Vec3 to = slot.subtract(e.position());
                // Moves 40% of the remaining gap each tick, so items ease into their slots instead
                // of snapping. Resetting fallDistance stops fall damage building up.
                e.setDeltaMovement(to.scale(0.4)); e.hasImpulse = true; e.fallDistance = 0;
            }
            return true;
        });
    }

    /** Scroll with hovered items: a hard scroll (force 3+) fires them all, otherwise it moves them nearer or farther. */
    public static void itemGrabScroll(ServerLevel level, ServerPlayer p, int force) {
        List<ItemEntity> held = HOVER.get(p.getUUID());
        if (held == null || held.isEmpty()) return;
        // A force of 3 or more launches every live item and empties the hover list, which makes
        // the hover loop stop on its next tick.
        if (force >= 3) { // fire the items forward like tiny missiles
            Hue h = hue(level, p);
            for (ItemEntity e : held) { if (e != null && e.isAlive()) fireItem(level, p, e, h); }
            held.clear();
        } else {
            double now = HOVER_REACH.getOrDefault(p.getUUID(), 2.5);
            // Each scroll moves the items 0.6 blocks, clamped to 1.5–6. A force of 0 has signum 0
            // and leaves the reach unchanged.
            HOVER_REACH.put(p.getUUID(), Math.max(1.5, Math.min(6, now + Math.signum(force) * 0.6)));
        }
    }

    /** Pull the targeted item to the caster's face. */
    public static void itemGrabPull(ServerLevel level, ServerPlayer p) {
        Hue h = hue(level, p); ItemEntity item = aimItem(level, p, 300); if (item == null) return;
        // The target point is the eye position at the moment of the call; it does not follow the
        // player afterwards.
        Sched.glowFor(level, item, h, 40); Vec3 to = p.getEyePosition();
        Sched.repeating(60, t -> {
            if (!item.isAlive()) return false;
            Vec3 pull = to.subtract(item.position());
            // The pull stops once the item is within 1.6 blocks, so it does not overshoot the eyes
            // and oscillate.
            if (pull.length() < 1.6) { item.setDeltaMovement(0, 0, 0); return false; }
            item.setDeltaMovement(pull.normalize().scale(2.6)); item.hasImpulse = true; return true;
        });
    }

    /**
     * The item fizzles away over a second and is removed from the world.
     * Takes either the looked-at drop or the last hovered one.
     */
    public static void itemGrabShrink(ServerLevel level, ServerPlayer p) {
        ItemEntity item = aimItem(level, p, 300);
        if (item == null) {
            List<ItemEntity> held = HOVER.get(p.getUUID());
            // When nothing is aimed at, the most recently hovered item is taken out of the hover
            // list so the hover loop stops steering it.
            if (held != null && !held.isEmpty()) item = held.remove(held.size() - 1);
        }
        if (item == null) return;
        final ItemEntity target = item;
        Hue h = hue(level, p);
        target.setNoGravity(true); int t0 = 20;
        Sched.repeating(t0 + 1, t -> {
            if (!target.isAlive()) return false;
            // k falls linearly from 1 to 0 over t0 = 20 ticks; at t=10 it is 0.5.
            double k = 1.0 - t / (double) t0;
            Vec3 at = target.position();
            if (h.glows()) level.sendParticles(hueDust(h), at.x, at.y + 0.2, at.z, 3, 0.1, 0.1, 0.1, 0);
            level.sendParticles(ParticleTypes.CRIT, at.x, at.y + 0.2, at.z, 2, 0.05,0.05,0.05, 0.01);
            // Either test ends the effect on the final tick; the item is then discarded rather
            // than dropped.
            if (t >= t0 || k <= 0) {
                level.sendParticles(ParticleTypes.POOF, at.x, at.y + 0.2, at.z, 8, 0.1,0.1,0.1, 0.02);
                level.playSound(null, target.blockPosition(), SoundEvents.ITEM_PICKUP, SoundSource.PLAYERS, 0.8f, 0.5f);
                target.discard(); return false;
            }
            return true;
        });
    }

    /** Fire an item entity as a fast missile; damage ramps by material weight. */
    private static void fireItem(ServerLevel level, ServerPlayer p, ItemEntity ent, Hue h) {
        // Damage is read from a copy, so the entity's own stack is not touched.
        ItemStack stack = ent.getItem().copy();
        // Base damage times the hue multiplier; for example, an iron item at 14 with a hue damage
        // of 1.5 deals 21.
        float damage = (float)(missileDamage(stack) * h.damage());
        Vec3 dir = p.getLookAngle().normalize(); Vec3 start = p.getEyePosition().add(dir.scale(1.4));
        ent.setPos(start.x, start.y, start.z); ent.setNoGravity(true);
        ent.setDeltaMovement(dir.scale(2.4)); ent.setPickUpDelay(Integer.MAX_VALUE); ent.hasImpulse = true;
        level.playSound(null, p.blockPosition(), SoundEvents.TRIDENT_THROW.value(), SoundSource.PLAYERS, 1f, 1.3f);
        Sched.repeating(200, t -> {
            if (!ent.isAlive()) return false; Vec3 at = ent.position();
            // Crystals in the 1.4-block box are triggered before the living check. The first
            // living entity other than the caster takes the hit and ends the missile.
            for (Entity e : level.getEntities(p, new AABB(at.subtract(1.4,1.4,1.4), at.add(1.4,1.4,1.4)))) {
                triggerCrystal(level, p, e);
                if (e instanceof LivingEntity le && e != p) { Techniques.pierce(p, le, damage); spendPuff(level, at); ent.discard(); return false; }
            }
            BlockPos ahead = BlockPos.containing(at.add(dir.scale(0.6)));
            if (!level.getBlockState(ahead).getCollisionShape(level, ahead).isEmpty() || ent.horizontalCollision || ent.verticalCollision || ent.onGround()
                            || t >= 90) { spendPuff(level, at); ent.discard(); return false; }
            // Velocity is reapplied every tick so drag never slows the missile below 2.4 blocks
            // per tick.
            ent.setDeltaMovement(dir.scale(2.4)); ent.hasImpulse = true; return true;
        });
    }

    /** The impact on an item missile spending itself: a puff and a crit, nothing else. */
    private static void spendPuff(ServerLevel level, Vec3 at) {
        level.sendParticles(ParticleTypes.CRIT, at.x, at.y, at.z, 18, 0.25,0.25,0.25, 0.3);
        level.sendParticles(ParticleTypes.POOF, at.x, at.y, at.z, 6, 0.2,0.2,0.2, 0.02);
    }

    /** Base damage for an item missile, scaled by material tier and block hardness. */
    private static double missileDamage(ItemStack stack) {
        Item item = stack.getItem();
        if (item instanceof BlockItem bi) {
            BlockState st = bi.getBlock().defaultBlockState();
            // Hardness is read from the default state without a level or position.
            float hard = st.getDestroySpeed(null, null);
            // A negative hardness means the block is unbreakable.
            if (hard < 0) return 25; // unbreakable block as ammo
            // 7 plus 2.2 per point of hardness, capped at 30. Stone at 1.5 gives 10.3; obsidian at
            // 50 hits the cap.
            return Math.min(30, 7 + hard * 2.2);
        }
        var key = ForgeRegistries.ITEMS.getKey(item);
        String name = key == null ? "" : key.getPath();
        // Checks run strongest first, so a registry path containing several material words gets
        // the highest match.
        if (name.contains("netherite")) return 22;
        if (name.contains("diamond")) return 18;
        if (name.contains("iron")) return 14;
        if (name.contains("gold") || name.contains("copper")) return 10;
        return 7;
    }

    // ============================================================================
    //  FORCEFIELD / PUSH
    // ============================================================================

    public static void forcefieldVisual(ServerLevel level, ServerPlayer p) {
        Hue h = hue(level, p); if (!h.glows()) return;
        Vec3 c = p.position().add(0, 1, 0); double r = 1.6;
        for (int i = 0; i < 24; i++) {
            // Using acos(2u−1) for phi spreads the 24 points evenly over the sphere instead of
            // bunching them at the poles.
            double theta = Math.random() * Math.PI * 2, phi = Math.acos(2 * Math.random() - 1);
            double x = r * Math.sin(phi) * Math.cos(theta), y = r * Math.cos(phi), z = r * Math.sin(phi) * Math.sin(theta);
            level.sendParticles(ParticleTypes.END_ROD, c.x + x, c.y + y, c.z + z, 1, 0, 0, 0, 0);
        }
    }

    // ============================================================================
    //  CRUSH
    // ============================================================================

    /** Players currently crushing a target. */
    public static final Set<UUID> CRUSHING = new HashSet<>();

    /**
     * Crush a target — it is held in place and flattened over a few ticks while the caster
     * keeps aiming at it, then killed in a fountain of blood. Bosses only clang.
     */
    public static void crush(ServerLevel level, ServerPlayer p) {
        Hue h = hue(level, p);
        if (!Cooldowns.ready(p, "crush", AbilityType.CRUSH.cooldownMs, h)) return;
        if (!Energy.spend(level, p, "crush")) return;
        LivingEntity mob = aimMob(level, p, 40); if (mob == null) return;
        if (mob instanceof EnderDragon
         || mob instanceof Warden
         || mob instanceof WitherBoss) {
            level.playSound(null, mob.blockPosition(), SoundEvents.ANVIL_LAND, SoundSource.PLAYERS, 0.6f, 1.4f);
            return;
        }
        Sched.glow(level, mob, h, true);
        CRUSHING.add(p.getUUID());
        final int dur = 8;
        Sched.repeating(10, t -> {
            if (!mob.isAlive() || !p.isAlive()) { Sched.glow(level, mob, h, false); CRUSHING.remove(p.getUUID()); if (Squish.available()) Squish.head(mob, 1f); return false; }
            // aim break: looking away early stops the crush and restores the mob's scale
            if (aimMob(level, p, 40) != mob && t < dur) {
                Sched.glow(level, mob, h, false); CRUSHING.remove(p.getUUID());
                if (Squish.available()) Squish.head(mob, 1f);
                return false;
            }
            // hold in place and flatten
            mob.setDeltaMovement(0, -0.04, 0);
            mob.hurtMarked = true;
            mob.setNoActionTime(20);
            if (mob instanceof Mob m) m.getNavigation().stop();
            if (Squish.available()) {
                // The scale shrinks linearly from 1 towards a floor of 0.15 over dur ticks; at t=4
                // of 8 it is 0.575.
                float sq = (float) Math.max(0.15, 1.0 - (t / (double) dur) * 0.85);
                Squish.head(mob, sq); // flatten the mob into itself
            }
            if (t >= dur) {
                // BLOOD FOUNTAIN — a pillar of blood out the top of the head
                Vec3 head = mob.position().add(0, mob.getBbHeight() * 0.9, 0);
                for (int i = 0; i < 140; i++) {
                    Vec3 out = new Vec3(Math.random() - 0.5, Math.random() * 0.9, Math.random() - 0.5).normalize().scale(0.3 + Math.random() * 0.6);
                    // With a count of 0, the three offsets act as a direction and 0.8 as the
                    // speed, so each particle flies along `out` instead of spawning scattered.
                    level.sendParticles(blood(), head.x, head.y, head.z, 0, out.x, out.y, out.z, 0.8);
                }
                level.playSound(null, mob.blockPosition(), SoundEvents.SLIME_SQUISH, SoundSource.PLAYERS, 1.5f, 0.4f);
                level.playSound(null, mob.blockPosition(), SoundEvents.PLAYER_ATTACK_CRIT, SoundSource.PLAYERS, 1.2f, 0.6f);
                // Float.MAX_VALUE is passed so the hit kills whatever its health.
                Techniques.pierce(p, mob, Float.MAX_VALUE); // destroys it
                Sched.glow(level, mob, h, false); CRUSHING.remove(p.getUUID());
                return false;
            }
            return true;
        });
    }

    /**
     * Earth Crush — two walls made of the surrounding ground appear on either side of the
     * target, then slam together and grind it between them. A damaging ground-based move.
     */
    public static void earthCrush(ServerLevel level, ServerPlayer p) {
        Hue h = hue(level, p);
        if (!Cooldowns.ready(p, "earth_crush", AbilityType.EARTH_CRUSH.cooldownMs, h)) return;
        if (!Energy.spend(level, p, "earth_crush")) return;
        LivingEntity mob = aimMob(level, p, 40); if (mob == null) return;
        Vec3 c = mob.position().add(0, mob.getBbHeight()/2f, 0);
        Vec3 look = p.getLookAngle().normalize();
        Vec3 side = new Vec3(-look.z, 0, look.x).normalize(); // horizontal across the facing direction
        Vec3 fwd = new Vec3(look.x, 0, look.z).normalize();
        final int tall = 5, wide = 5;
        final double spread = 4.5; // how far out the walls start
        final float s = 1.6f;
        level.playSound(null, mob.blockPosition(), SoundEvents.PISTON_EXTEND, SoundSource.BLOCKS, 1.5f, 0.4f);
        level.playSound(null, mob.blockPosition(), SoundEvents.DEEPSLATE_BREAK, SoundSource.BLOCKS, 1.3f, 0.5f);

        // build two walls of blocks sampled from the ground near the target
        List<Display.BlockDisplay> left = new ArrayList<>();
        List<Display.BlockDisplay> right = new ArrayList<>();
        List<Vec3> slots = new ArrayList<>();
        for (int u = 0; u < tall; u++)
            for (int d = -wide/2; d <= wide/2; d++) {
                // Five rows from one block below centre to three above, and five columns spaced
                // 1.5 along the forward axis (−3 to +3).
                Vec3 off = new Vec3(0, u - 1.0, 0).add(fwd.scale(d * 1.5));
                slots.add(off);
                // Both walls use the block sampled at the slot's own position, so each wall copies
                // the local ground.
                BlockState mat = sampleNear(level, BlockPos.containing(c.add(off)));
                Vec3 lPos = c.add(side.scale(-spread)).add(off);
                Vec3 rPos = c.add(side.scale(+spread)).add(off);
                Display.BlockDisplay ld = Displays.block(level, lPos, mat, s);
                Display.BlockDisplay rd = Displays.block(level, rPos, mat, s);
                if (ld != null) { if (h.glows()) Sched.glow(level, ld, h, true); left.add(ld); }
                if (rd != null) { if (h.glows()) Sched.glow(level, rd, h, true); right.add(rd); }
            }

        final int dur = 4;
        // A one-element array, because the lambda needs a mutable flag that is set once.
        final boolean[] dealt = {false};
        Sched.repeating(12, t -> {
            double frac = Math.min(1.0, t / (double) dur);
            // The gap shrinks from 4.7 to 0.2 over dur = 4 ticks; at t=2 it is 2.45.
            double gap = spread * (1.0 - frac) + 0.2; // walls slide inward from the sides
            for (int j = 0; j < slots.size(); j++) {
                Vec3 slotOff = slots.get(j);
                // The j < size guards cover displays that failed to spawn, which leave the lists
                // shorter than slots.
                if (j < left.size()) { Display.BlockDisplay disp = left.get(j);
                    if (disp != null && disp.isAlive()) { Vec3 lp = c.add(side.scale(-gap)).add(slotOff); disp.moveTo(lp.x, lp.y, lp.z); } }
                if (j < right.size()) { Display.BlockDisplay disp = right.get(j);
                    if (disp != null && disp.isAlive()) { Vec3 rp = c.add(side.scale(+gap)).add(slotOff); disp.moveTo(rp.x, rp.y, rp.z); } }
            }
            // Damage and impact effects fire exactly once, on the first tick the walls meet.
            if (frac >= 1.0 && !dealt[0]) {
                dealt[0] = true;
                if (mob.isAlive()) Techniques.pierce(p, mob, 50f * (float) h.damage());
                for (int k=0;k<120;k++){ Vec3 out=new Vec3(Math.random()-0.5,Math.random()*0.7,Math.random()-0.5).normalize().scale(0.35+Math.random()*0.7); level.sendParticles(ParticleTypes.CLOUD, c.x,c.y,c.z,0,out.x,out.y,out.z,0.5);}
                if (h.glows()) for (int k=0;k<40;k++){ Vec3 out=new Vec3(Math.random()-0.5,Math.random()*0.6,Math.random()-0.5).normalize().scale(0.4); level.sendParticles(hueDust(h), c.x,c.y,c.z,0,out.x,out.y,out.z,0.4);}
                level.playSound(null, mob.blockPosition(), SoundEvents.ANVIL_LAND, SoundSource.BLOCKS, 1.4f, 0.6f);
                level.playSound(null, mob.blockPosition(), SoundEvents.NETHERITE_BLOCK_BREAK, SoundSource.BLOCKS, 1.4f, 0.5f);
            }
            // The walls linger for a few ticks after impact and are removed at tick 10.
            if (t >= 10) { // clear the walls
                for (Display.BlockDisplay disp : left) if (disp != null && disp.isAlive()) disp.discard();
                for (Display.BlockDisplay disp : right) if (disp != null && disp.isAlive()) disp.discard();
                return false;
            }
            return true;
        });
    }

    /**
     * True when a block is still one that a raised pillar placed, not real terrain.
     * A block with a block-entity is never ours. A block matching the pillar counts; a
     * grass-type pillar also counts when it has turned into dirt or coarse dirt.
     */
    private static boolean wasOurs(ServerLevel level, BlockPos bp, BlockState here, BlockState pillar) {
        if (here.isAir()) return false;
        // A block with a block entity is never cleared, even when it matches the pillar block.
        if (level.getBlockEntity(bp) != null) return false; // chest/furnace/etc — never touch
        if (here.is(pillar.getBlock())) return true;
        boolean pillarWasSoil = pillar.is(Blocks.GRASS_BLOCK) || pillar.is(Blocks.MYCELIUM)
                             || pillar.is(Blocks.PODZOL) || pillar.is(Blocks.DIRT_PATH);
        // Covers grass-type pillar blocks that decayed to dirt while they stood.
        return pillarWasSoil && (here.is(Blocks.DIRT) || here.is(Blocks.COARSE_DIRT));
    }

    /** A representative solid block whose texture we can copy: the nearest solid block around the target. */
    private static BlockState sampleNear(ServerLevel level, BlockPos at) {
        // Searches in growing shells up to radius 3, only at the same level and below, so floor
        // material is preferred. Falls back to stone when nothing qualifies.
        for (int r = 0; r <= 3; r++)
            for (int y = 0; y >= -(r + 1); y--)
                for (int x = -r; x <= r; x++)
                    for (int z = -r; z <= r; z++) {
                        BlockPos bp = at.offset(x, y, z);
                        BlockState st = level.getBlockState(bp);
                        if (!st.isAir() && st.getFluidState().isEmpty()
                                && st.getDestroySpeed(level, bp) >= 0 && !st.getCollisionShape(level, bp).isEmpty())
                            return st;
                    }
        return Blocks.STONE.defaultBlockState();
    }

    // ============================================================================
    //  BURY
    // ============================================================================

    /** How many blocks make up the shell around a buried target. */
    private static final int BURY_SHELL = 14;

    /**
     * Bury a mob — blocks of the ground beneath it tear loose, spiral up and close into a
     * shell around it, holding it in place and crushing it a little, then the shell
     * crumbles away.
     */
    public static void bury(ServerLevel level, ServerPlayer p) {
        Hue h = hue(level, p);
        if (!Cooldowns.ready(p, "bury", AbilityType.BURY.cooldownMs, h)) return;
        if (!Energy.spend(level, p, "bury")) return;
        LivingEntity mob = aimMob(level, p, 40); if (mob == null) return;
        final BlockState mat = nearestSolid(level, mob.blockPosition());
        // Shell radius scales with mob width, with a minimum of 0.9. A 0.6-wide mob gives 0.68,
        // which is raised to 0.9.
        final double baseRadius = Math.max(0.9, mob.getBbWidth() * 0.55 + 0.35);
        final List<Display.BlockDisplay> orbiting = new ArrayList<>();
        // each block starts just below the ground at a random spot near the target
        Vec3 ground = mob.position();
        level.playSound(null, mob.blockPosition(), SoundEvents.GRAVEL_BREAK, SoundSource.BLOCKS, 1.3f, 0.6f);
        for (int i = 0; i < BURY_SHELL; i++) {
            Vec3 spawn = ground.add((Math.random()-0.5)*1.5, -0.5, (Math.random()-0.5)*1.5);
            Display.BlockDisplay d = Displays.block(level, spawn, mat, 0.9f);
            if (d != null) orbiting.add(d);
        }
        Sched.glow(level, mob, h, true);
        // Sized to the displays that actually spawned, so dirs[i] lines up with orbiting.get(i).
        final Vec3[] dirs = new Vec3[orbiting.size()];
        for (int i=0;i<dirs.length;i++){
            // golden-ratio sphere coverage — blocks fan out evenly around the target, close under it
            double phi=Math.acos(1-2*(i+0.5)/dirs.length);
            double theta=Math.PI*(1+Math.sqrt(5))*i;
            dirs[i]=new Vec3(Math.cos(theta)*Math.sin(phi), Math.cos(phi), Math.sin(theta)*Math.sin(phi));
        }
        final int form = 14; // ticks to rip everything clear of the ground
        final int hold = 80; // ticks held in stasis, the shell squeezing shut
        // Eight spare ticks beyond the release tick, so the release branch always gets to run
        // before the schedule expires.
        Sched.repeating(form + hold + 8, t -> {
            if (!mob.isAlive()) {
                for (Display.BlockDisplay orb : orbiting) if (orb.isAlive()) orb.discard();
                Sched.glow(level, mob, h, false); return false;
            }
            Vec3 c = mob.position().add(0, mob.getBbHeight()/2f, 0);
            double formFrac = Math.min(1.0, t / (double) form);
            for (int i = 0; i < orbiting.size(); i++) {
                Display.BlockDisplay orb = orbiting.get(i); if (orb == null || !orb.isAlive()) continue;
                double spin = (t * 0.25) + i;
                Vec3 slot = c.add(dirs[i].scale(baseRadius));
                if (formFrac < 1.0) {
                    // still ripping up: slot rises out of the ground with a wide vortex arc, not a direct
                    // line — so they read as independent lumps exploding out, not a shell expanding
                    Vec3 rising = c.add(new Vec3(Math.cos(spin), formFrac * 1.2 - 0.6, Math.sin(spin)).scale(baseRadius * (0.6 + formFrac*0.5)));
                    // A linear blend from the spiral position to the final slot as formFrac goes 0
                    // to 1.
                    Vec3 at = rising.scale(1 - formFrac).add(slot.scale(formFrac));
                    orb.moveTo(at.x, at.y, at.z);
                } else {
                    // stasis shell: held in place, squeezing a little tighter as the seconds tick in
                    double squeeze = baseRadius - Math.min(0.25, (t - form) * 0.006);
                    Vec3 at = c.add(dirs[i].scale(Math.max(0.5, squeeze)));
                    orb.moveTo(at.x, at.y, at.z);
                }
            }
            if (formFrac >= 1.0) {
                // Velocity is zeroed every hold tick and the no-action time refreshed, so the mob
                // cannot walk out.
                mob.setDeltaMovement(0, 0, 0); mob.hurtMarked = true; mob.setNoActionTime(20);
                if (mob instanceof Mob m) m.getNavigation().stop();
                mob.addEffect(new MobEffectInstance(
                        MobEffects.MOVEMENT_SLOWDOWN, 10, 250, false, false, false));
                // About 1.5 suffocation damage every 10 ticks, eight times across the 80-tick
                // hold.
                if ((t - form) % 10 == 0) mob.hurt(level.damageSources().inWall(), 1.5f);
            }
            if (t >= form + hold) { // release: the shell crumbles away
                for (Display.BlockDisplay orb : orbiting) if (orb != null && orb.isAlive()) {
                    level.sendParticles(ParticleTypes.POOF, orb.getX(), orb.getY(), orb.getZ(), 3, 0.1,0.1,0.1, 0.02);
                    orb.discard();
                }
                level.playSound(null, mob.blockPosition(), SoundEvents.GRAVEL_BREAK, SoundSource.BLOCKS, 1.2f, 1.1f);
                Sched.glow(level, mob, h, false);
                return false;
            }
            return true;
        });
    }

    /**
     * The solid touching the ground under a point, preferring the block directly below —
     * we want to rip up the floor the mob is actually standing on. Falls back to a wider
     * search if the floor itself is unusable.
     */
    private static BlockState nearestSolid(ServerLevel level, BlockPos from) {
        // prefer what's literally under them
        BlockState here = level.getBlockState(from.below());
        if (!here.isAir() && here.getFluidState().isEmpty() && here.getDestroySpeed(level, from.below()) >= 0) return here;
        // otherwise the nearest solid within a small radius
        for (int r = 1; r <= 5; r++)
            for (int x=-r;x<=r;x++) for (int y=-r;y<=r;y++) for (int z=-r;z<=r;z++){
                BlockPos bp=from.offset(x,y,z); BlockState st=level.getBlockState(bp);
                if(!st.isAir()&&st.getFluidState().isEmpty()&&st.getDestroySpeed(level,bp)>=0&&!st.getCollisionShape(level,bp).isEmpty()) return st;
            }
        return Blocks.STONE.defaultBlockState();
    }

    // ============================================================================
    //  SPLIT
    // ============================================================================
    //  Automatic cut: with split on the power bar, a projectile, primed TNT or incoming
    //  living thing close to the player is cut down on its own.

    /** Game time until which each player's automatic split is on cooldown. */
    private static final Map<UUID, Long> SPLIT_CD = new HashMap<>();

    /**
     * When split is on this player's bar and off cooldown, cut down the first nearby
     * projectile, primed TNT or incoming living thing, if the energy can be paid.
     */
    public static void splitTick(ServerLevel level, ServerPlayer p) {
        PowerData data = PowerData.get(level);
        // The cut is active only while "split" is on the player's bar.
        if (!data.getBar(p.getUUID()).contains("split")) return;
        long now = level.getGameTime();
        Long until = SPLIT_CD.get(p.getUUID());
        // SPLIT_CD stores a game-time deadline, not a remaining duration.
        if (until != null && now < until) return;
        Hue h = hue(level, p);
        // only sweep close enough to actually reach something this tick
        AABB box = p.getBoundingBox().inflate(2.4);
        Entity best = null;
        for (Entity e : level.getEntities(p, box)) {
            if (e == p) continue;
            boolean incoming = e.getDeltaMovement().lengthSqr() > 0.05
                && e.position().add(e.getDeltaMovement()).distanceTo(p.position()) < e.position().distanceTo(p.position());
            // Projectiles and primed TNT are taken regardless of motion; living things only when
            // incoming. The first match in iteration order wins.
            if ((e instanceof Projectile
                 || e instanceof PrimedTnt
                 || (e instanceof LivingEntity && incoming))
                && (!(e instanceof LivingEntity) || incoming)) {
                best = e; break;
            }
        }
        if (best == null) return;
        // pay for the cut
        if (!Energy.spend(level, p, "split")) return;
        slash(level, p, best.position().add(0,best.getBbHeight()/2f,0), h);
        if (best instanceof LivingEntity le && best != p) {
            Techniques.pierce(p, le, 30f * (float) h.damage());
        } else { best.discard(); }
        // 6 ticks, about 0.3 s at 20 ticks per second.
        SPLIT_CD.put(p.getUUID(), now + 6); // ~0.3s, fast enough for a swarm, not totally infinite
    }

    /** Sweeping cut visual + sound at the given point, in the caster's hue. */
    private static void slash(ServerLevel level, ServerPlayer p, Vec3 at, Hue h) {
        Vec3 look = p.getLookAngle().normalize();
        Vec3 side = new Vec3(-look.z, 0, look.x).normalize();
        for (double d = -1.2; d <= 1.2; d += 0.15) {
            Vec3 pt = at.add(side.scale(d));
            level.sendParticles(ParticleTypes.SWEEP_ATTACK, pt.x, pt.y, pt.z, 1, 0,0,0, 0);
            if (h.glows()) level.sendParticles(hueDust(h), pt.x, pt.y, pt.z, 1, 0.02,0.02,0.02, 0);
        }
        level.playSound(null, BlockPos.containing(at), SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.PLAYERS, 1.1f, 1.3f);
    }

    // ============================================================================
    //  DIVERSION
    // ============================================================================

    private static final Map<UUID, List<Entity>> DIVERTED = new HashMap<>();
    private static final int MAX_DIVERT = 15;

    /**
     * Diversion — nearby projectiles and items are caught into a held array in front of the
     * caster; using it again launches them all along the caster's aim.
     */
    public static void diversion(ServerLevel level, ServerPlayer p) {
        List<Entity> held = DIVERTED.computeIfAbsent(p.getUUID(), k -> new ArrayList<>());
        held.removeIf(e -> e == null || !e.isAlive());
        Hue h = hue(level, p);
        // A second use with anything held releases the array. It is checked before the cooldown
        // and energy, so releasing costs neither.
        if (!held.isEmpty()) {
            // release the lot forward along the caster's aim
            Vec3 aim = p.getLookAngle().normalize();
            for (Entity pr : held) {
                if (pr == null || !pr.isAlive()) continue;
                // Gravity is restored on release so the entities arc normally.
                pr.setNoGravity(false);
                if (pr instanceof ItemEntity ie) { fireItem(level, p, ie, h); continue; }
                if (pr instanceof AbstractArrow ar) {
                    ar.setOwner(p); ar.pickup = AbstractArrow.Pickup.DISALLOWED;
                    ar.setBaseDamage(ar.getBaseDamage() + 4.0 * h.damage()); ar.setCritArrow(true);
                    // Clears the arrow's private in-ground flag by reflection so a stuck arrow
                    // flies again. Any failure is ignored and the arrow just keeps that state.
                    try { Field f = findField(ar.getClass(), "inGround"); if (f != null) { f.setAccessible(true); f.setBoolean(ar, false); } } catch (Throwable ignored) {}
                }
                pr.setDeltaMovement(aim.scale(3.4)); pr.hasImpulse = true;
            }
            level.playSound(null, p.blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.PLAYERS, 1.2f, 0.9f);
            DIVERTED.remove(p.getUUID()); return;
        }
        // Catching pays the cooldown and energy. The catch loop stops once the map entry is gone,
        // the player dies or is removed, or 200 ticks pass.
        if (!Cooldowns.ready(p, "diversion", AbilityType.DIVERSION.cooldownMs, h)) return;
        if (!Energy.spend(level, p, "diversion")) return;
        // arm: sweep both projectiles and dropped items into the array as they come in
        Sched.repeating(200, t -> {
            List<Entity> c = DIVERTED.get(p.getUUID());
            if (c == null || !p.isAlive()) return false;
            AABB box = p.getBoundingBox().inflate(8);
            for (Entity ne : level.getEntities(p, box, e -> e instanceof Projectile || e instanceof ItemEntity)) {
                // At most MAX_DIVERT (15) entities are held.
                if (c.size() >= MAX_DIVERT) break;
                if (c.contains(ne)) continue;
                // Arrows the caster owns are skipped so the player's own shots pass through.
                if (ne instanceof AbstractArrow ar && p.equals(ar.getOwner())) continue; // don't divert your own
                c.add(ne); ne.setNoGravity(true);
                if (ne instanceof AbstractArrow ar) ar.pickup = AbstractArrow.Pickup.DISALLOWED;
                if (ne instanceof ItemEntity ie) ie.setPickUpDelay(200);
                if (h.glows()) Sched.glow(level, ne, h, true);
            }
            // hold them in the array ahead of the caster
            Vec3 look = p.getLookAngle().normalize();
            Vec3 front = p.getEyePosition().add(look.scale(2.4));
            Vec3 right = new Vec3(-look.z, 0, look.x).normalize();
            Vec3 up = right.cross(look).normalize();
            for (int i = 0; i < c.size(); i++) {
                Entity e = c.get(i); if (e == null || !e.isAlive()) continue;
                // Five columns centred on the aim, half a block apart, with rows stacking upward.
                double ox = (i % 5 - 2) * 0.5, oy = (i / 5) * 0.5;
                Vec3 slot = front.add(right.scale(ox)).add(up.scale(oy));
                // Position is set directly every tick rather than steered, so held entities cannot
                // drift.
                e.setPos(slot.x, slot.y, slot.z); e.setDeltaMovement(0,0,0);
                // Held entities are turned to face along the look, so released arrows point where
                // they fly.
                e.setYRot((float) Math.toDegrees(Math.atan2(-look.x, look.z)));
                e.setXRot((float) Math.toDegrees(-Math.asin(look.y)));
            }
            return t < 200 && !p.isRemoved();
        });
    }

    // ============================================================================
    //  DESCENDANT
    // ============================================================================

    /**
     * Descendant — long shards of the nearby ground form high above the target and drive
     * down into it one after another, each lodging in the body for a while.
     */
    public static void descendant(ServerLevel level, ServerPlayer p) {
        Hue h = hue(level, p);
        if (!Cooldowns.ready(p, "descendant", AbilityType.DESCENDANT.cooldownMs, h)) return;
        if (!Energy.spend(level, p, "descendant")) return;
        LivingEntity mob = aimMob(level, p, 40); if (mob == null) return;
        final int stones = 7;
        // Total damage 40 is split evenly across the 7 shards, about 5.7 each before the hue
        // multiplier.
        final float each = 40f / stones * (float) h.damage();
        // shard display size: width, height, length
        final float w = 0.5f, hgt = 0.5f, len = 7f;
        for (int i = 0; i < stones; i++) {
            final int n = i;
            // Shards are staggered 4 ticks apart.
            Sched.later(i * 4, () -> {
                if (!mob.isAlive()) return;
                BlockState mat = sampleNear(level, mob.blockPosition());
                // hit the body at a random height rather than the head
                double ang = (Math.PI * 2 / stones) * n + Math.random() * 0.5; // spread evenly round the sides
                double ring = 0.35 + Math.random() * 0.45;
                Vec3 bite = new Vec3(Math.cos(ang) * ring, mob.getBbHeight() * (0.25 + Math.random() * 0.55), Math.sin(ang) * ring);
                // starting height jittered — direction is what looks like a barrage, not altitude
                double startHigh = 14 + Math.random() * 4;
                Vec3 lean = new Vec3(Math.cos(ang) * 0.18, 0, Math.sin(ang) * 0.18);
                // fall slightly off vertical, fanned out around the target
                Vec3 dir = new Vec3(-lean.x, -1.0, -lean.z).normalize();
                // The start is pushed back along the lean so that falling along dir ends near the
                // bite point.
                Vec3 from = mob.position().add(bite).add(lean.scale(startHigh)).add(0, startHigh, 0);
                Display.BlockDisplay d = Displays.shard(level, from, mat, w, hgt, len, dir);
                if (d == null) return;
                if (h.glows()) Sched.glow(level, d, h, true);
                level.playSound(null, BlockPos.containing(from), SoundEvents.DEEPSLATE_BREAK, SoundSource.BLOCKS, 1.0f, 0.7f + (float)Math.random()*0.3f);
                // it accelerates in, tracking the target
                Vec3[] at = {from}; boolean[] stuck = {false}; int[] restFor = {0};
                Sched.repeating(140, t -> {
                    if (!d.isAlive()) return false;
                    if (!stuck[0]) {
                        // Speed ramps from 0.9 by 0.12 per tick; at t=10 the shard moves 2.1
                        // blocks per tick.
                        double speed = 0.9 + t * 0.12;
                        at[0] = at[0].add(dir.scale(speed));
                        Vec3 aim = mob.position().add(bite);
                        // sticks once it reaches the target point
                        if (at[0].y <= aim.y || at[0].distanceTo(aim) < 1.0) {
                            stuck[0] = true;
                            if (mob.isAlive()) Techniques.pierce(p, mob, each);
                            // the impact: a real bang, a spray, and the stone LODGED in rather than parked at it
                            Vec3 hit = mob.position().add(bite);
                            for (int k=0;k<45;k++){ Vec3 out=new Vec3(Math.random()-0.5,Math.random()*0.5,Math.random()-0.5).normalize().scale(0.25+Math.random()*0.3); level.sendParticles(blood(), hit.x,hit.y,hit.z,0,out.x,out.y,out.z,0.6);}
                            level.playSound(null, mob.blockPosition(), SoundEvents.PLAYER_ATTACK_CRIT, SoundSource.PLAYERS, 1.1f, 0.7f);
                            level.playSound(null, mob.blockPosition(), SoundEvents.NETHERITE_BLOCK_BREAK, SoundSource.PLAYERS, 0.8f, 0.6f);
                        } else { d.moveTo(at[0].x, at[0].y, at[0].z); return true; }
                    }
                    // lodged in the mob, riding it; removed after a while or when the mob dies
                    Vec3 lodged = mob.position().add(bite).subtract(dir.scale(len * 0.32));
                    d.moveTo(lodged.x, lodged.y, lodged.z);
                    // The shard is removed after 100 lodged ticks, or sooner if the mob dies.
                    if (++restFor[0] > 100 || !mob.isAlive()) {
                        level.sendParticles(ParticleTypes.POOF, lodged.x, lodged.y, lodged.z, 5, 0.15,0.3,0.15, 0.02);
                        d.discard(); return false;
                    }
                    return true;
                });
            });
        }
    }

    // ============================================================================
    //  VOLLEY
    // ============================================================================

    private static final Map<UUID, List<Display.BlockDisplay>> HELD = new HashMap<>();
    private static final Map<UUID, List<BlockState>> HELD_STATE = new HashMap<>();

    // ----- Held-block tuning -----
    /** Reach limits and default for the held bundle, in blocks ahead of the player. */
    private static final double HELD_REACH_MIN = 2.0;
    private static final double HELD_REACH_MAX = 25.0;
    private static final double HELD_REACH_DEFAULT = 2.6;
    /** Grid columns + row spacing for the held bundle. */
    private static final int    HELD_COLS         = 3;
    private static final double HELD_ROW_SPACING  = 1.2;
    private static final double HELD_COL_SPACING  = 1.25;
    /** Bob amplitude for the held bundle. */
    private static final double HELD_BOB_AMP      = 0.42;
    /** Bob sin frequency per tick. */
    private static final double HELD_BOB_FREQ     = 0.16;
    /** Shield entity-capture radius (block displays). */
    private static final double SHIELD_CAPTURE_R  = 1.0;

    /** Per-player bundle reach, adjusted by volleyReach. */
    private static final Map<UUID, Double> HELD_REACH = new HashMap<>();

    /** Adjust held bundle reach. +1 = push out, -1 = pull in. */
    public static void volleyReach(ServerPlayer p, int dir) {
        var cur = HELD_REACH.getOrDefault(p.getUUID(), HELD_REACH_DEFAULT);
        // Each step moves the bundle 1.5 blocks, clamped to 2–25.
        var next = Math.max(HELD_REACH_MIN, Math.min(HELD_REACH_MAX, cur + dir * 1.5));
        HELD_REACH.put(p.getUUID(), next);
    }

    /** Guard: pull the held bundle in close and shield with it. */
    public static void volleyGuard(ServerLevel level, ServerPlayer p) {
        // Player holds the bundle close — collapse reach to guard distance.
        HELD_REACH.put(p.getUUID(), HELD_REACH_MIN);
        var held = HELD.get(p.getUUID());
        if (held == null || held.isEmpty()) return;
        level.playSound(null, p.blockPosition(), SoundEvents.SHIELD_BLOCK, SoundSource.PLAYERS, 1f, 0.7f);
        shieldWith(level, p, held);
    }

    /** Super Launch: fire the first held block with bonus damage over a 90-block range. */
    public static void volleySuperLaunch(ServerLevel level, ServerPlayer p) {
        var held = HELD.get(p.getUUID());
        var states = HELD_STATE.get(p.getUUID());
        if (held == null || held.isEmpty()) return;
        var h = hue(level, p);
        // fire the first held block
        var d = held.remove(0); var st = states.remove(0);
        Vec3 dir = p.getLookAngle().normalize();
        launchBlockSuper(level, p, d, st, p.getEyePosition().add(dir.scale(2.0)),
                dir, /*maxDist*/ 90, h);
    }

    /** Pick: raycast to a block, yank it out, hover it in the bundle. */
    public static void volleyPick(ServerLevel level, ServerPlayer p) {
        var h = hue(level, p);
        var held = HELD.computeIfAbsent(p.getUUID(), k -> new ArrayList<>());
        var states = HELD_STATE.computeIfAbsent(p.getUUID(), k -> new ArrayList<>());
        // At most eight blocks can be held.
        if (held.size() >= 8) { p.displayClientMessage(Component.literal("\u00A78Eight is all you can hold."), true); return; }
        var hit = aimBlock(level, p, 60); if (hit == null) return;
        BlockPos pos = hit.getBlockPos(); BlockState st = level.getBlockState(pos);
        if (st.isAir()) return;
        // Energy is spent before the block is removed from the world.
        if (!Energy.spend(level, p, "volley")) return;
        // Flag 3 updates neighbours and sends the change to clients.
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        Display.BlockDisplay d = Displays.block(level, Vec3.atCenterOf(pos), st, 1.9f); if (d == null) return;
        held.add(d); states.add(st); if (h.glows()) Sched.glow(level, d, h, true);
        startBundle(level, p);
    }

    private static final Set<UUID> BUNDLING = new HashSet<>();
    private static void startBundle(ServerLevel level, ServerPlayer p) {
        // Set.add returns false when this player already has a running bundle loop, so only one
        // loop runs per player.
        if (!BUNDLING.add(p.getUUID())) return;
        Sched.repeating(20_000, t -> {
            var held = HELD.get(p.getUUID());
            if (held == null || held.isEmpty() || !p.isAlive()) { BUNDLING.remove(p.getUUID()); return false; }
            // Every tick the held blocks also act as a shield at their current positions.
            shieldWith(level, p, HELD.get(p.getUUID()));  // a held cube is a shield
            double reach = HELD_REACH.getOrDefault(p.getUUID(), HELD_REACH_DEFAULT);
            Vec3 look = p.getLookAngle().normalize();
            Vec3 front = p.position().add(0,1.4,0).add(look.scale(reach));
            Vec3 right = new Vec3(-look.z, 0, look.x).normalize();
            for (int i = 0; i < held.size(); i++) {
                Display.BlockDisplay d = held.get(i); if (d == null || !d.isAlive()) continue;
                int row = i / HELD_COLS; int col = i % HELD_COLS;
                // Three columns centred on the aim, with rows going down and each block bobbing by
                // up to 0.42 at its own phase.
                double ox = (col - 1) * HELD_COL_SPACING, oy = -row * HELD_ROW_SPACING + Math.sin((t + i * 9) * HELD_BOB_FREQ) * HELD_BOB_AMP;
                Vec3 slot = front.add(right.scale(ox)).add(0, oy, 0);
                d.moveTo(slot.x, slot.y, slot.z);
            }
            return true;
        });
    }

    /** How much harm a flying {@code BlockState} deals on impact — hardness-scaled. */
    public static float blockDamage(ServerLevel level, BlockState st) {
        float hardness;
        // Falls back to hardness 1 if the lookup throws.
        try { hardness = st.getDestroySpeed(level, BlockPos.ZERO); } catch (Throwable t) { hardness = 1f; }
        if (hardness < 0) return 26f;
        // 2 plus 3.2 per point of hardness, clamped to 2–26. Stone at 1.5 gives 6.8; unbreakable
        // blocks give the 26 cap.
        return (float) Math.max(2, Math.min(26, 2.0 + hardness * 3.2));
    }

    /** Shield: projectiles touching a held block are destroyed, living things are pushed away from it. */
    private static void shieldWith(ServerLevel level, ServerPlayer p, List<Display.BlockDisplay> held) {
        if (held == null || held.isEmpty()) return;
        for (var d : held) {
            if (!d.isAlive()) continue;
            Vec3 at = d.position();
            // Box half-size SHIELD_CAPTURE_R (1 block) around each held block.
            var box = new AABB(at.subtract(SHIELD_CAPTURE_R, SHIELD_CAPTURE_R, SHIELD_CAPTURE_R), at.add(SHIELD_CAPTURE_R, SHIELD_CAPTURE_R, SHIELD_CAPTURE_R));
            for (var ent : level.getEntities(p, box)) {
                if (ent instanceof Projectile pr) {
                    // shatter = consume
                    level.sendParticles(ParticleTypes.CRIT, ent.getX(), ent.getY(), ent.getZ(), 8, 0.15,0.15,0.15, 0.12);
                    level.playSound(null, ent.blockPosition(), SoundEvents.SHIELD_BLOCK, SoundSource.PLAYERS, 0.7f, 1.3f);
                    pr.discard();
                } else if (ent instanceof LivingEntity le) {
                    // push the entity away from the cube
                    Vec3 away = ent.position().subtract(at); if (away.lengthSqr() < 0.01) away = new Vec3(0, 0.2, 0);
                    le.setDeltaMovement(away.normalize().scale(0.42).add(0, 0.06, 0)); le.hurtMarked = true;
                }
            }
        }
    }

    /** Launch the first held block, scaled by the block's damage. */
    public static void volleyFire(ServerLevel level, ServerPlayer p) {
        var held = HELD.get(p.getUUID()); var states = HELD_STATE.get(p.getUUID());
        if (held == null || held.isEmpty()) return;
        var h = hue(level, p);
        Display.BlockDisplay d = held.remove(0); BlockState st = states.remove(0);
        Vec3 dir = p.getLookAngle().normalize();
        // Water is handled as a beam; its display is discarded instead of flown.
        if (st.getFluidState().is(Fluids.WATER) || st.getBlock() == Blocks.WATER) {
            // water is sprayed as a beam instead of thrown
            if (d.isAlive()) d.discard();
            waterBeam(level, p, p.getEyePosition().add(dir.scale(2.0)), dir);
        } else {
            launchBlock(level, p, d, st, p.getEyePosition().add(dir.scale(2.0)), dir, 500, h);
        }
        level.playSound(null, p.blockPosition(), SoundEvents.TRIDENT_THROW.value(), SoundSource.PLAYERS, 1f, 1.5f);
        // The volley cooldown starts only when the last held block is fired.
        if (held.isEmpty()) Cooldowns.start(p, "volley", AbilityType.VOLLEY.cooldownMs, h);
    }

    private static final Set<UUID> SUPER_BONUS = new HashSet<>();
    private static void launchBlockSuper(ServerLevel level, ServerPlayer p, Display.BlockDisplay d, BlockState st, Vec3 start, Vec3 dir, double maxDist, Hue h) {
        // SUPER_BONUS only holds the player while launchBlock sets up; the +6 damage is read at
        // that point, before the first tick.
        SUPER_BONUS.add(p.getUUID());
        launchBlock(level, p, d, st, start, dir, maxDist, h);
        SUPER_BONUS.remove(p.getUUID());
    }

    /** Launches the sampled block along `dir` with ramming + damage. Breaks blocks up to its own hardness (or 1.5 for soft blocks) and stops at anything harder. */
    private static void launchBlock(ServerLevel level, ServerPlayer p, Display.BlockDisplay d, BlockState st,
                                    Vec3 start, Vec3 dir, double maxDist, Hue h) {
        final Vec3[] pos = {start}; final double[] travelled = {0};
        final Set<UUID> hit = new HashSet<>();
        // The bonus adds +6 when SUPER_BONUS holds the player.
        float damage = (float)(blockDamage(level, st) * h.damage()) + (SUPER_BONUS.contains(p.getUUID()) ? 6f : 0f);
        float baseHardness;
        try { baseHardness = st.getDestroySpeed(level, BlockPos.ZERO); } catch (Throwable t) { baseHardness = 1; }
        final float ownHardness = baseHardness;
        // Blocks harder than 1.5 bore through anything up to their own hardness; softer ones break
        // only blocks up to 1.5.
        final boolean borer = ownHardness > 1.5f;
        Sched.repeating(400, t -> {
            if (d == null || !d.isAlive()) return false;
            // Up to eight 2.2-block steps per tick, so about 17.6 blocks per tick, with collision
            // checked at every step.
            for (int s = 0; s < 8 && travelled[0] < maxDist; s++) {
                pos[0] = pos[0].add(dir.scale(2.2)); travelled[0] += 2.2;
                BlockPos bp = BlockPos.containing(pos[0]);
                // ramming: break whatever hardness allows
                BlockState in = level.getBlockState(bp);
                if (!in.isAir()) {
                    float hard = in.getDestroySpeed(level, bp);
                    float canBreak = borer ? ownHardness : 1.5f;
                    if (hard < 0 || hard > canBreak) {
                        // hit a brick wall: stop and drop the carried block just before it
                        level.playSound(null, bp, SoundEvents.STONE_HIT, SoundSource.BLOCKS, 1.1f, 0.7f);
                        level.sendParticles(ParticleTypes.CRIT, pos[0].x, pos[0].y, pos[0].z, 20, 0.3,0.3,0.3, 0.25);
                        // The carried block settles one step back from the wall it hit.
                        land(level, d, st, pos[0].subtract(dir.scale(2.2)));
                        return false;
                    }
                    level.destroyBlock(bp, false); // break through, keep going
                }
                // entities
                AABB box = new AABB(pos[0].subtract(2.2,2.2,2.2), pos[0].add(2.2,2.2,2.2));
                // Entities within a 2.2-block box of each step are hit. The UUID set lets each one
                // be damaged only once per flight.
                for (Entity ne : level.getEntities(p, box)) {
                    triggerCrystal(level, p, ne);
                    if (ne instanceof LivingEntity le && !hit.contains(ne.getUUID())) {
                        hit.add(ne.getUUID());
                        Techniques.pierce(p, le, damage);
                        level.sendParticles(ParticleTypes.CRIT, ne.getX(), ne.getY()+ne.getBbHeight()/2, ne.getZ(), 14, 0.3,0.3,0.3, 0.2);
                    }
                }
            }
            d.moveTo(pos[0].x, pos[0].y, pos[0].z);
            if (travelled[0] >= maxDist) { land(level, d, st, pos[0]); return false; }
            return true;
        });
    }

    /** When the carried block ends its flight: it becomes a real falling block if there is room. */
    private static void land(ServerLevel level, Display.BlockDisplay d, BlockState st, Vec3 at) {
        // If the target cell is free, the block falls for real; the display goes either way.
        BlockPos bp = BlockPos.containing(at);
        // A real falling block appears only when the landing cell is air. The display is removed
        // either way.
        if (level.getBlockState(bp).isAir()) {
            FallingBlockEntity.fall(level, bp, st);
        }
        if (d.isAlive()) d.discard();
    }

    /** Sprays a line of water blocks along the aim for up to 50 blocks, stopping at solid blocks. */
    private static void waterBeam(ServerLevel level, ServerPlayer p, Vec3 start, Vec3 dir) {
        final Vec3[] pos = {start}; final double[] travelled = {0};
        List<BlockPos> laid = new ArrayList<>();
        level.playSound(null, p.blockPosition(), SoundEvents.PLAYER_SWIM, SoundSource.PLAYERS, 1.2f, 0.7f);
        Sched.repeating(200, t -> {
            for (int s=0;s<3 && travelled[0]<50;s++){
                pos[0]=pos[0].add(dir.scale(1.0)); travelled[0]+=1.0;
                BlockPos bp=BlockPos.containing(pos[0]);
                BlockState in=level.getBlockState(bp);
                // A solid, non-replaceable, non-fluid block ends the beam.
                if (!in.isAir() && !in.canBeReplaced() && in.getFluidState().isEmpty()) return false;
                // Air and replaceable blocks become water. Existing fluid is passed over without
                // replacement.
                if (in.isAir() || in.canBeReplaced()) { level.setBlock(bp, Blocks.WATER.defaultBlockState(), 3); laid.add(bp); }
                level.sendParticles(ParticleTypes.SPLASH, pos[0].x,pos[0].y,pos[0].z, 6, 0.3,0.3,0.3, 0.05);
            }
            // Three blocks per tick, for up to 50 blocks.
            if (travelled[0] >= 50) return false; return true;
        });
    }

    // ============================================================================
    //  REFLECT
    // ============================================================================

    private static final Map<UUID, List<Projectile>> CAUGHT = new HashMap<>();
    private static final int MAX_CAUGHT = 15;

    /** Reflect catches nearby projectiles in a grid ahead of the caster; a second use fires them all along the caster's aim. */
    public static void reflect(ServerLevel level, ServerPlayer p) {
        List<Projectile> caught = CAUGHT.computeIfAbsent(p.getUUID(), k -> new ArrayList<>());
        caught.removeIf(e -> e == null || !e.isAlive());
        // A second use with anything caught releases it all, without a cooldown or energy check.
        if (!caught.isEmpty()) { // released — everything flies along the caster's look
            Hue h = hue(level, p);
            Vec3 look = p.getLookAngle().normalize();
            for (Projectile pr : caught) {
                if (pr == null || !pr.isAlive()) continue;
                pr.setNoGravity(false);
                if (pr instanceof AbstractArrow ar) {
                    ar.setOwner(p); ar.pickup = AbstractArrow.Pickup.DISALLOWED;
                    ar.setBaseDamage(ar.getBaseDamage() + 4.0 * h.damage());
                    // clear any in-ground state so a stuck arrow still flies
                    try { Field f = findField(ar.getClass(), "inGround"); if (f != null) { f.setAccessible(true); f.setBoolean(ar, false); } } catch (Throwable ignored) {}
                    ar.setCritArrow(true);
                }
                pr.setDeltaMovement(look.scale(3.4)); pr.hasImpulse = true; pr.hurtMarked = true;
                Sched.glowFor(level, pr, h, 40);
            }
            level.playSound(null, p.blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.PLAYERS, 1.2f, 0.8f);
            // Dropping the entry ends the catch loop, so it cannot catch them again.
            CAUGHT.remove(p.getUUID()); return;
        }
        // arm: catch nearby projectiles for a few seconds
        Hue h = hue(level, p);
        Sched.repeating(80, t -> {
            List<Projectile> c = CAUGHT.get(p.getUUID());
            if (c == null || !p.isAlive()) return false;
            AABB box = p.getBoundingBox().inflate(7);
            for (Entity ne : level.getEntities(p, box, e -> e instanceof Projectile)) {
                // At most MAX_CAUGHT (15) projectiles are caught.
                if (c.size() >= MAX_CAUGHT) break;
                Projectile pr = (Projectile) ne;
                if (c.contains(pr)) continue;
                if (pr instanceof AbstractArrow ar && p.equals(ar.getOwner())) continue;
                c.add(pr); pr.setDeltaMovement(0,0,0);
                pr.setNoGravity(true);
                if (pr instanceof AbstractArrow ar) ar.pickup = AbstractArrow.Pickup.DISALLOWED;
                Sched.glow(level, pr, h, true);
            }
            // float them all in a grid ahead of the caster
            Vec3 look = p.getLookAngle().normalize();
            Vec3 front = p.getEyePosition().add(look.scale(2.2));
            Vec3 right = new Vec3(-look.z, 0, look.x).normalize();
            for (int i = 0; i < c.size(); i++) {
                Projectile pr = c.get(i);
                if (pr == null || !pr.isAlive()) continue;
                // Five columns centred on the aim, rows going down, the grid raised 0.3.
                double ox = (i % 5 - 2) * 0.5, oy = -(i / 5) * 0.5 + 0.3;
                Vec3 slot = front.add(right.scale(ox)).add(0, oy, 0);
                pr.setPos(slot.x, slot.y, slot.z); pr.setDeltaMovement(0,0,0); pr.setNoGravity(true);
            }
            // The catch lasts 80 ticks.
            return t < 80;
        });
    }

    private static Field findField(Class<?> c, String name) {
        // Walks up the class hierarchy, since a declared field may live in a superclass. Returns
        // null if no class declares it.
        while (c != null) { try { return c.getDeclaredField(name); } catch (NoSuchFieldException e) { c = c.getSuperclass(); } }
        return null;
    }

    /** Hits an end crystal a technique touches, as a player attack. Called from several techniques. */
    public static void triggerCrystal(ServerLevel level, ServerPlayer p, Entity e) {
        if (e instanceof EndCrystal c) {
            // One point of player-attack damage sets off the crystal.
            c.hurt(level.damageSources().playerAttack(p), 1f);
        }
    }

    // ============================================================================
    //  BACKGROUND MANIP
    // ============================================================================

    /** Shared watched-block list between background sweep's start/tick/finish calls. */
    private static final Map<UUID, List<BlockPos>> LOOKED = new HashMap<>();
    private static final Set<UUID> SWEEPING = new HashSet<>();

    public static void backgroundManip(ServerLevel level, ServerPlayer p) {
        if (!Cooldowns.ready(p, "background", AbilityType.BACKGROUND.cooldownMs, hue(level, p))) return;
        if (!Energy.spend(level, p, "background")) return;
        // Set.add fails while a sweep is already running for this player.
        if (!SWEEPING.add(p.getUUID())) return;
        LOOKED.put(p.getUUID(), new ArrayList<>());
        Sched.repeating(21, t -> {
            var hit = aimBlock(level, p, 40);
            if (hit != null) {
                BlockPos bp = hit.getBlockPos();
                var seen = LOOKED.get(p.getUUID());
                // Each looked-at block is recorded once, however long the player holds the aim on
                // it.
                if (seen != null && seen.stream().noneMatch(q -> q.equals(bp))) seen.add(bp);
            }
            // On the 20th tick the sweep erupts a pillar under every recorded block.
            if (t >= 20) { erupt(level, p); SWEEPING.remove(p.getUUID()); return false; }
            return true;
        });
    }

    private static void erupt(ServerLevel level, ServerPlayer p) {
        var seen = LOOKED.remove(p.getUUID()); if (seen == null || seen.isEmpty()) return;
        for (BlockPos base : seen) {
            BlockState st = level.getBlockState(base);
            boolean fluid = !st.getFluidState().isEmpty();
            // A fluid source becomes its block form, so water and lava rise as pillars.
            BlockState pillar = fluid ? st.getFluidState().createLegacyBlock() : st;
            if (pillar.isAir()) continue;
            raise(level, base, pillar);
        }
    }

    private static void raise(ServerLevel level, BlockPos base, BlockState pillar) {
        final int height = 6; // pillar height in blocks
        final List<BlockPos> placed = new ArrayList<>();
        level.playSound(null, base, SoundEvents.PISTON_EXTEND, SoundSource.BLOCKS, 1.1f, 0.5f);
        level.playSound(null, base, SoundEvents.DEEPSLATE_BREAK, SoundSource.BLOCKS, 0.9f, 0.6f);
        for (int i = 0; i < height; i++) {
            BlockPos target = base.above(i + 1);
            // Occupied cells are skipped, so a pillar never overwrites existing blocks.
            if (!level.getBlockState(target).isAir()) continue;
            Display.BlockDisplay d = Displays.block(level, Vec3.atCenterOf(base), pillar, 1f);
            double climb = target.getY() - base.getY();
            final int rise = 3; // every block rises into place in 3 ticks
            Sched.repeating(4, t -> {
                if (d == null || !d.isAlive()) return false;
                double frac = Math.min(1, (t+1)/(double)rise);
                Vec3 at = Vec3.atCenterOf(base).add(0, climb * frac, 0);
                d.moveTo(at.x, at.y, at.z);
                // Air is checked again on arrival, since the cell may have filled during the
                // 3-tick rise.
                if (t >= rise) { d.discard(); if (level.getBlockState(target).isAir()) { level.setBlock(target, pillar, 3); placed.add(target); } return false; }
                return true;
            });
        }
        // after a hold, the pillar sinks back into the ground from the top down
        Sched.later(50, () -> {
            level.playSound(null, base, SoundEvents.PISTON_CONTRACT, SoundSource.BLOCKS, 1.0f, 0.5f);
            for (int i = placed.size() - 1; i >= 0; i--) {
                final BlockPos bp = placed.get(i);
                // placed fills bottom-up, so walking it in reverse sinks the top block first, one
                // tick apart.
                final int delay = placed.size() - 1 - i; // one tick apart
                Sched.later(delay, () -> {
                    BlockState here = level.getBlockState(bp);
                    // Only blocks still recognisable as the pillar are removed, leaving anything
                    // placed since.
                    if (!wasOurs(level, bp, here, pillar)) return;
                    level.setBlock(bp, Blocks.AIR.defaultBlockState(), 3);
                    Display.BlockDisplay d = Displays.block(level, Vec3.atCenterOf(bp), pillar, 1f);
                    if (d == null) return;
                    double fall = bp.getY() - base.getY(); final int drop = 3;
                    Sched.repeating(4, t -> {
                        if (!d.isAlive()) return false;
                        double frac = Math.min(1, (t+1)/(double)drop);
                        Vec3 at = Vec3.atCenterOf(bp).subtract(0, fall * frac, 0);
                        d.moveTo(at.x, at.y, at.z);
                        if (t >= drop) { d.discard(); return false; }
                        return true;
                    });
                });
            }
            // clear any placed blocks still standing once the pillar has gone
            Sched.later(placed.size() + 12, () -> {
                for (BlockPos pp : placed) {
                    BlockState st = level.getBlockState(pp);
                    if (wasOurs(level, pp, st, pillar)) level.setBlock(pp, Blocks.AIR.defaultBlockState(), 3);
                }
            });
        });
    }

    // ============================================================================
    //  MOB MANIP
    // ============================================================================

    /** Mobs each player holds with Control; shared across hold, push, pull and dismember. */
    private static final Map<UUID, List<UUID>> HELD_MOBS = new HashMap<>();

    private static List<UUID> heldMobList(UUID id){ return HELD_MOBS.computeIfAbsent(id, k->new ArrayList<>()); }

    public static void mobManipHold(ServerLevel level, ServerPlayer p) {
        Hue h = hue(level, p);
        List<UUID> held = heldMobList(p.getUUID());
        // drop any that have died or left the level
        held.removeIf(id -> findMob(level,id)==null);
        int slots = maxHeldMobs(level,p);
        // Using hold at the limit lets go of the newest held mob instead of grabbing another.
        if (held.size() >= slots) {
            // at the limit: let go of the most recent one instead
            UUID last = held.remove(held.size()-1);
            LivingEntity m = findMob(level,last); if(m!=null) Sched.glow(level,m,h,false);
            return;
        }
        LivingEntity target = aimMob(level,p,300); if (target==null) return;
        if (held.contains(target.getUUID())) return;
        held.add(target.getUUID());
        Sched.glow(level,target,h,true);
        final UUID id = target.getUUID();
        // each held mob floats in its own slot in a row in front of the caster
        Sched.repeating(20000, t -> {
            LivingEntity mob = findMob(level, id);
            List<UUID> cur = heldMobList(p.getUUID());
            // The loop ends when the mob, player or hold entry is gone. Removing the id from the
            // list releases the mob.
            if(mob==null || !p.isAlive() || !cur.contains(id)){ if(mob!=null) Sched.glow(level,mob,h,false); return false; }
            // The slot is recomputed every tick, so gaps close when another mob is released.
            int slot = cur.indexOf(id);
            Vec3 look = p.getLookAngle().normalize();
            Vec3 right = new Vec3(-look.z,0,look.x).normalize();
            // The row is centred on the aim 1.6 apart; three mobs sit at −1.6, 0 and +1.6.
            double spread = (slot - (cur.size()-1)/2.0) * 1.6;
            Vec3 to = p.getEyePosition().add(look.scale(4.0)).add(right.scale(spread));
            Vec3 pull = to.subtract(mob.position());
            // Speed is 40% of the distance, capped at 3.2. Within 0.4 blocks the mob is held
            // still.
            if (pull.length() > 0.4) mob.setDeltaMovement(pull.normalize().scale(Math.min(3.2, pull.length()*0.4)));
            else mob.setDeltaMovement(0,0,0);
            mob.hurtMarked=true; mob.fallDistance=0;
            if (mob instanceof Mob m) m.getNavigation().stop();
            return true;
        });
    }

    /** How many mobs Control can hold at once — one from the start, more at levels 10, 20 and 30. */
    private static int maxHeldMobs(ServerLevel level, ServerPlayer p){
        int lv=PowerData.get(level).getLevel(p.getUUID());
        // One slot, plus one each at levels 10, 20 and 30, for a maximum of four.
        return 1 + (lv>=10?1:0) + (lv>=20?1:0) + (lv>=30?1:0);
    }

    /** Look up a living mob by the UUID we stored at capture time. */
    private static LivingEntity findMob(ServerLevel level, UUID id){
        if(id==null) return null;
        // A linear scan of all entities in the level on every call.
        for(Entity e:level.getAllEntities()) if(e.getUUID().equals(id) && e instanceof LivingEntity le && le.isAlive()) return le; return null;
    }

    public static void mobManipPush(ServerLevel level, ServerPlayer p, int force) {
        Hue h = hue(level, p);
        List<UUID> held = heldMobList(p.getUUID());
        List<LivingEntity> targets = new ArrayList<>();
        for (UUID id:held){ LivingEntity m=findMob(level,id); if(m!=null) targets.add(m); }
        // Clearing the list releases every held mob, which also ends their hold loops.
        held.clear();
        if (targets.isEmpty()) { LivingEntity aim=aimMob(level,p,300); if(aim!=null) targets.add(aim); }
        if (targets.isEmpty()) return;
        // Force is capped at 6 and scaled by the hue bonus.
        double power = Math.min(6, Math.abs(force))*(1+h.damageBonus);
        Vec3 dir = p.getLookAngle().normalize();
        // A force of 5 or more also deals damage and can burst the mob.
        boolean hard = Math.abs(force) >= 5;
        for (LivingEntity mob : targets) {
            Sched.glow(level, mob, h, false);
            mob.setDeltaMovement(dir.scale(power)); mob.hurtMarked=true; mob.hasImpulse=true;
            if (!hard) continue;
            Techniques.pierce(p, mob, (float)(5*h.damage()));
            // Only mobs left alive under 50 health are set to burst on impact.
            if (!mob.isAlive() || mob.getHealth() >= 50) continue;
            // a weakened mob bursts apart when it slams into something
            Sched.repeating(80, t -> {
                if (!mob.isAlive()) return false;
                if (mob.horizontalCollision || mob.verticalCollision) {
                    Vec3 at = mob.position().add(0, mob.getBbHeight()/2f, 0);
                    burst(level, at, dir);
                    level.playSound(null,mob.blockPosition(), SoundEvents.SLIME_SQUISH, SoundSource.PLAYERS, 1.3f, 0.5f);
                    mob.hurt(level.damageSources().playerAttack(p), Float.MAX_VALUE); return false;
                }
                return true;
            });
        }
    }

    public static void mobManipPull(ServerLevel level, ServerPlayer p, int force) {
        Hue h = hue(level, p);
        List<LivingEntity> targets=new ArrayList<>();
        // pull every held mob, not just the one you're aiming at
        for (UUID id:heldMobList(p.getUUID())){ LivingEntity m=findMob(level,id); if(m!=null) targets.add(m); }
        if(targets.isEmpty()){ LivingEntity aim=aimMob(level,p,300); if(aim!=null) targets.add(aim); }
        Vec3 to = p.getEyePosition().add(p.getLookAngle().scale(2.5));
        for (LivingEntity target : targets) {
            Vec3 pull = to.subtract(target.position());
            // Mobs already within 0.5 blocks of the point are left alone.
            if (pull.length() < 0.5) continue;
            // Power is 0.5 plus 0.25 per point of force, capped at 2.5; force 4 gives 1.5.
            double power = Math.min(2.5, 0.5+Math.abs(force)*0.25);
            target.setDeltaMovement(pull.normalize().scale(power)); target.hurtMarked=true; target.fallDistance=0;
            Sched.glowFor(level, target, h, 20);
        }
    }

    private static void burst(ServerLevel level, Vec3 at, Vec3 dir) {
        for (int i = 0; i < 70; i++) { // the full burst
            // Directions lean upward and along the push direction.
            Vec3 out = new Vec3((Math.random()-0.5)*2, (Math.random()-0.2)*2, (Math.random()-0.5)*2).normalize().add(dir.scale(0.6));
            level.sendParticles(ParticleTypes.DAMAGE_INDICATOR, at.x, at.y, at.z, 0, out.x, out.y, out.z, 0.55);
        }
        level.sendParticles(ParticleTypes.CRIT, at.x, at.y, at.z, 40, 0.5,0.5,0.5, 0.5);
    }

    // ----------------------------------------------------------------------------
    //  Sphere of Damnation
    // ----------------------------------------------------------------------------
    /**
     * Sphere of Damnation — a bowl is torn out of the ground you look at and a shell of that
     * material gathers high over your head, following you until it is fired.
     */
    public static void sphereOfDamnation(ServerLevel level, ServerPlayer p){
        Hue h=hue(level,p);
        if(!Cooldowns.ready(p,"sphere",AbilityType.SPHERE.cooldownMs,h)) return;
        if(!Energy.spend(level,p,"sphere")) return;
        BlockHitResult look=aimBlock(level,p,60);
        BlockState mat=look!=null?level.getBlockState(look.getBlockPos()):Blocks.STONE.defaultBlockState();
        if(mat.isAir()||!mat.getFluidState().isEmpty()) mat=Blocks.STONE.defaultBlockState();
        final double R=4.5;
        final BlockState use=mat;
        if(look!=null){
            // tear a bowl out of the ground the shell is made from
            BlockPos g=look.getBlockPos();
            // Only the lower half (dy ≤ 0) is cleared, so a bowl is cut into the ground. Bedrock
            // is kept.
            for(int dx=(int)-R;dx<=R;dx++) for(int dy=(int)-R;dy<=0;dy++) for(int dz=(int)-R;dz<=R;dz++){
                if(dx*dx+dy*dy+dz*dz>R*R) continue;
                BlockPos bp=g.offset(dx,dy,dz); BlockState st=level.getBlockState(bp);
                // Flag 2 sends the change to clients without neighbour updates.
                if(!st.isAir()&&st.getBlock()!=Blocks.BEDROCK) level.setBlock(bp,Blocks.AIR.defaultBlockState(),2);
            }
            level.playSound(null,g,SoundEvents.GENERIC_EXPLODE.value(),SoundSource.PLAYERS,3.0f,0.4f);
        }
        Vec3 centre=p.position().add(0,14,0);
        List<Display.BlockDisplay> shell=new ArrayList<>();
        List<Vec3> offsets=new ArrayList<>();
        int rings=9;
        for(int i=0;i<rings;i++){
            double phi=Math.PI*(i+0.5)/rings;
            double ringR=Math.sin(phi)*R, y=Math.cos(phi)*R;
            // Roughly 4.4 blocks per unit of ring radius, at least 4, so the equator gets about
            // 19.
            int count=Math.max(4,(int)(ringR*4.4));
            for(int j=0;j<count;j++){
                double theta=Math.PI*2/count*j;
                Vec3 off=new Vec3(Math.cos(theta)*ringR,y,Math.sin(theta)*ringR);
                Display.BlockDisplay d=Displays.block(level,centre.add(off),use,1f);
                // offsets are added only alongside a successful display, so both lists stay
                // index-aligned.
                if(d!=null){ if(h.glows()) Sched.glow(level,d,h,true); shell.add(d); offsets.add(off); }
            }
        }
        if(shell.isEmpty()) return;
        // A new sphere replaces any earlier one in the map, and the unfired shell it replaces is discarded.
        HeldSphere old=SPHERES.put(p.getUUID(), new HeldSphere(shell,offsets,R,use));
        if(old!=null) for(Display.BlockDisplay d:old.shell) if(d.isAlive()) d.discard();
        // the shell hangs over the caster until it is fired
        Sched.repeating(20000, t->{
            HeldSphere held=SPHERES.get(p.getUUID());
            // The hover loop stops once the sphere is fired or replaced-and-fired, or the caster
            // dies.
            if(held==null||held.fired||!p.isAlive()) return false;
            Vec3 centreNow=p.position().add(0,14,0);
            for(int i=0;i<held.shell.size();i++){ Display.BlockDisplay d=held.shell.get(i); if(!d.isAlive()) continue; Vec3 at=centreNow.add(held.offsets.get(i)); d.moveTo(at.x,at.y,at.z); }
            return true;
        });
    }

    private static final int CONTROL_COST = 10;

    public static boolean hasHeldMob(ServerPlayer p){ List<UUID> l=HELD_MOBS.get(p.getUUID()); return l!=null && !l.isEmpty(); }

    /**
     * DISMEMBER the held mobs: each is let go from the hold, kept still while it swells,
     * then bursts in blood and dies.
     */
    public static void mobManipDismember(ServerLevel level, ServerPlayer p){
        Hue h=hue(level,p); List<UUID> held=heldMobList(p.getUUID());
        if(held.isEmpty()) return;
        // The victims are copied and the hold list cleared at once, so the hold loops release
        // these mobs.
        List<UUID> victims=new ArrayList<>(held); held.clear();
        final int t0=10;
        Sched.repeating(t0+3, t->{
            // The swell takes t0 = 10 ticks; at t=5 the scale is 1.7.
            double frac=Math.min(1.0,t/(double)t0);
            for(UUID id:victims){
                LivingEntity mob=findMob(level,id); if(mob==null||!mob.isAlive()) continue;
                Vec3 c=mob.position().add(0,mob.getBbHeight()*0.5,0);
                if(frac<1.0){
                    // the swell — it presses outward under the grip
                    mob.setDeltaMovement(0,0,0); mob.hurtMarked=true;
                    if(Squish.available()){ float grow=1.0f+(float)frac*1.4f; Squish.width(mob,grow); Squish.head(mob,grow); }
                    for(int i=0;i<6;i++){ Vec3 out=new Vec3(Math.random()-0.5,Math.random()*0.5,Math.random()-0.5).normalize().scale(0.12+frac*0.2); level.sendParticles(blood(),c.x,c.y,c.z,0,out.x,out.y,out.z,0.3); }
                    if(t==1) level.playSound(null,mob.blockPosition(),SoundEvents.SLIME_SQUISH,SoundSource.PLAYERS,1.1f,0.55f);
                } else {
                    // and it pops like a gourd under the grip
                    for(int i=0;i<220;i++){ Vec3 out=new Vec3(Math.random()-0.5,Math.random()-0.2,Math.random()-0.5).normalize().scale(0.5+Math.random()*1.1); level.sendParticles(blood(),c.x,c.y,c.z,0,out.x,out.y,out.z,1.0); }
                    if(h.glows()) for(int i=0;i<45;i++){ Vec3 out=new Vec3(Math.random()-0.5,Math.random()-0.2,Math.random()-0.5).normalize().scale(0.6); level.sendParticles(hueDust(h),c.x,c.y,c.z,0,out.x,out.y,out.z,0.6); }
                    level.sendParticles(ParticleTypes.EXPLOSION,c.x,c.y,c.z,3,0.3,0.3,0.3,0);
                    level.playSound(null,mob.blockPosition(),SoundEvents.SLIME_SQUISH,SoundSource.PLAYERS,1.6f,0.3f);
                    level.playSound(null,mob.blockPosition(),SoundEvents.NETHERITE_BLOCK_BREAK,SoundSource.PLAYERS,1.3f,0.45f);
                    level.playSound(null,mob.blockPosition(),SoundEvents.GENERIC_EXPLODE.value(),SoundSource.PLAYERS,0.9f,1.4f);
                    // The scale is restored before the killing hit.
                    if(Squish.available()){ Squish.width(mob,1f); Squish.head(mob,1f); }
                    Techniques.pierce(p,mob,Float.MAX_VALUE); Sched.glow(level,mob,h,false);
                }
            }
            return t<t0;
        });
    }

    private static final class HeldSphere {
        final List<Display.BlockDisplay> shell;
        final List<Vec3> offsets; // each block's position relative to the centre
        final double radius;
        final BlockState material;
        boolean fired=false;
        HeldSphere(List<Display.BlockDisplay> shell, List<Vec3> offsets, double radius, BlockState material){
            this.shell=shell; this.offsets=offsets; this.radius=radius; this.material=material;
        }
    }

    private static final Map<UUID,HeldSphere> SPHERES=new HashMap<>();
    public static boolean hasSphere(ServerPlayer p){ HeldSphere s=SPHERES.get(p.getUUID()); return s!=null && !s.fired; }

    public static void fireSphere(ServerLevel level, ServerPlayer p){
        // fired is set and the entry removed before flight, which stops the hover loop.
        HeldSphere s=SPHERES.get(p.getUUID()); if(s==null||s.fired) return; s.fired=true; SPHERES.remove(p.getUUID());
        Hue h=hue(level,p);
        // Launches from the caster's current overhead point along the current look.
        hurlSphere(level, p, s.shell, s.offsets, p.position().add(0,14,0), h, s.radius);
    }

    private static void hurlSphere(ServerLevel level, ServerPlayer p, List<Display.BlockDisplay> shell, List<Vec3> offsets, Vec3 from, Hue h, double R){
        Vec3 dir=p.getLookAngle().normalize();
        final Vec3[] pos={from}; double[] travelled={0}; double step=2.6;
        Sched.repeating(2000, t->{
            pos[0]=pos[0].add(dir.scale(step)); travelled[0]+=step;
            for(int i=0;i<shell.size();i++){ Display.BlockDisplay d=shell.get(i); if(!d.isAlive()) continue; Vec3 at=pos[0].add(offsets.get(i)); d.moveTo(at.x,at.y,at.z); }
            // set off end crystals along the way
            for(Entity e:level.getEntities(p,new AABB(pos[0].subtract(R,R,R),pos[0].add(R,R,R)))) triggerCrystal(level,p,e);
            // impact at a block or at max range
            BlockPos bp=BlockPos.containing(pos[0]);
            // Any non-air block at the centre, or 200 blocks of travel, ends the flight.
            boolean landed=!level.getBlockState(bp).isAir()||travelled[0]>=200;
            if(landed){
                // damage everything in range, then carve the crater
                AABB box=new AABB(pos[0].subtract(R,R,R),pos[0].add(R,R,R));
                // Living things in the sphere's box other than the caster take 100 times the hue
                // damage.
                for(Entity e:level.getEntities(p,box)) if(e instanceof LivingEntity le && e!=p) Techniques.pierce(p,le,(float)(100*h.damage()));
                crater(level,pos[0],R);
                level.playSound(null,bp,SoundEvents.GENERIC_EXPLODE.value(),SoundSource.PLAYERS,4.0f,0.4f);
                level.sendParticles(ParticleTypes.EXPLOSION_EMITTER,pos[0].x,pos[0].y,pos[0].z,10,2.8,2.8,2.8,0);
                for(Display.BlockDisplay d:shell) if(d.isAlive()) d.discard();
                return false;
            }
            return true;
        });
    }

    /** Erase the roughly-spherical volume around an impact point. */
    private static void crater(ServerLevel level, Vec3 at, double R){
        // Cells are iterated on a cube of side 2·ceil(R)+1 and filtered to the sphere.
        int r=(int)Math.ceil(R);
        for(int dx=-r;dx<=r;dx++) for(int dy=-r;dy<=r;dy++) for(int dz=-r;dz<=r;dz++){
            double d=Math.sqrt(dx*dx+dy*dy+dz*dz); if(d>R) continue;
            BlockPos bp=BlockPos.containing(at.add(dx,dy,dz)); BlockState st=level.getBlockState(bp);
            if(st.isAir()||st.getBlock()==Blocks.BEDROCK||st.getDestroySpeed(level,bp)<0) continue;
            // some blocks near the rim are knocked loose as falling blocks; the rest vanish
            if(d>R-1.2 && Math.random()<0.16) FallingBlockEntity.fall(level,bp,st);
            else level.setBlock(bp,Blocks.AIR.defaultBlockState(),2);
        }
        level.sendParticles(ParticleTypes.LARGE_SMOKE,at.x,at.y,at.z,90,R*0.6,R*0.4,R*0.6,0.05);
    }

    // ----------------------------------------------------------------------------
    //  Heightened Awareness — 60 seconds of body and mind sharper than you keep them.
    // ----------------------------------------------------------------------------
    /**
     * Heightened Awareness — a minute of regeneration, speed, strength, resistance,
     * saturation and jump boost, with the caster glowing for the duration.
     */
    public static void heightened(ServerLevel level, ServerPlayer p){
        Hue hc=hue(level,p);
        if(!Cooldowns.ready(p,"heightened",AbilityType.HEIGHTENED.cooldownMs,hc)) return;
        if(!Energy.spend(level,p,"heightened")) return;
        // 1200 ticks is 60 seconds at 20 ticks per second.
        final int ticks=1200;
        p.addEffect(new MobEffectInstance(MobEffects.REGENERATION,ticks,0,false,false,false));
        p.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED,ticks,1,false,false,false));
        p.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST,ticks,1,false,false,false));
        p.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE,ticks,0,false,false,false));
        p.addEffect(new MobEffectInstance(MobEffects.SATURATION,ticks,0,false,false,false));
        p.addEffect(new MobEffectInstance(MobEffects.JUMP,ticks,0,false,false,false));
        // Hues that do not glow fall back to the plain glowing flag.
        if(hc.glows()) Sched.glow(level,p,hc,true); else p.setGlowingTag(true);
        // remove the glow when the effects end
        Sched.later(ticks, ()->{ if(hc.glows()) Sched.glow(level,p,hc,false); else p.setGlowingTag(false); });
        level.playSound(null,p.blockPosition(),SoundEvents.BEACON_POWER_SELECT,SoundSource.PLAYERS,1.4f,1.2f);
    }


    // ============================================================================
    //  CONTROL
    // ============================================================================

    static LivingEntity aimMob(ServerLevel level, ServerPlayer p, double range) {
        Vec3 eye = p.getEyePosition(), end = eye.add(p.getLookAngle().scale(range));
        // The search box covers the whole look ray plus 1.5 blocks of slack.
        AABB search = p.getBoundingBox().expandTowards(p.getLookAngle().scale(range)).inflate(1.5);
        EntityHitResult hit = ProjectileUtil.getEntityHitResult(level, p, eye, end, search, e -> e instanceof LivingEntity && e != p);
        return hit != null && hit.getEntity() instanceof LivingEntity le ? le : null;
    }
    static ItemEntity aimItem(ServerLevel level, ServerPlayer p, double range) {
        Vec3 eye = p.getEyePosition(), end = eye.add(p.getLookAngle().scale(range));
        AABB search = p.getBoundingBox().expandTowards(p.getLookAngle().scale(range)).inflate(2);
        EntityHitResult hit = ProjectileUtil.getEntityHitResult(level, p, eye, end, search, e -> e instanceof ItemEntity);
        return hit != null && hit.getEntity() instanceof ItemEntity ie ? ie : null;
    }
    static BlockHitResult aimBlock(ServerLevel level, ServerPlayer p, double range) {
        Vec3 eye = p.getEyePosition(), end = eye.add(p.getLookAngle().scale(range));
        // The OUTLINE shape and Fluid.ANY let fluid surfaces count as hits.
        ClipContext ctx = new ClipContext(eye, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.ANY, p);
        BlockHitResult hit = level.clip(ctx);
        return hit.getType() == HitResult.Type.BLOCK ? hit : null;
    }

    /**
     * Every Control action spends {@link #CONTROL_COST} energy and returns false once the
     * player can't afford it.
     */
    private static boolean payControl(ServerLevel level, ServerPlayer p){
        return Energy.spend(level,p,CONTROL_COST);
    }

    /** Use: hold the aimed-at mob or pull the aimed-at item, whichever is closer. Ignored when the energy's spent. */
    public static void controlUse(ServerLevel level, ServerPlayer p){
        // pick whichever hovered entity is closer, mob or dropped item
        LivingEntity mob=aimMob(level,p,300); ItemEntity item=aimItem(level,p,300);
        if(mob!=null && item!=null){
            // closer one wins
            double dm=mob.position().distanceToSqr(p.getEyePosition());
            double di=item.position().distanceToSqr(p.getEyePosition());
            // On equal distance the mob wins.
            if(dm<=di) item=null; else mob=null;
        }
        if(mob!=null){ if(!payControl(level,p)) return; mobManipHold(level,p); return; }
        if(item!=null){ if(!payControl(level,p)) return; itemGrabPull(level,p); return; }
        // With nothing aimed at but a mob held, use goes to hold, which releases the newest held
        // mob.
        if(hasHeldMob(p)){ if(!payControl(level,p)) return; mobManipHold(level,p); return; }
    }

    /** ALT: dismember the held mobs, or else hover the aimed-at item. */
    public static void controlAlt(ServerLevel level, ServerPlayer p){
        if(hasHeldMob(p)){ if(!payControl(level,p)) return; mobManipDismember(level,p); return; }
        if(!payControl(level,p)) return;
        itemGrabHover(level,p);
    }

    /** Shrink the aimed-at or last hovered item away. Ignored when the energy's spent. */
    public static void controlShrink(ServerLevel level, ServerPlayer p){ if(!payControl(level,p)) return; itemGrabShrink(level,p); }

    /** Scroll: with held mobs, a positive force pushes them and a negative one pulls; otherwise it works the hovered items. */
    public static void controlScroll(ServerLevel level, ServerPlayer p, int force){
        if(hasHeldMob(p)){
            // Zero or negative force pulls, with the force negated to a non-negative value.
            if(force>0) mobManipPush(level,p,force); else mobManipPull(level,p,-force); return;
        }
        itemGrabScroll(level,p,force);
    }

    // ============================================================================
    //  SLICE
    // ============================================================================
    //  A wide cut in front of the caster: projectiles and items in the lane are cut in
    //  two, living things are sliced open, and soft blocks in the path break.

    public static void slice(ServerLevel level, ServerPlayer p){
        Hue h=hue(level,p);
        if(!Cooldowns.ready(p,"slice",AbilityType.SLICE.cooldownMs,h)) return;
        if(!Energy.spend(level,p,"slice")) return;
        Vec3 eye=p.getEyePosition(); Vec3 look=p.getLookAngle().normalize();
        Vec3 side=new Vec3(-look.z,0,look.x).normalize(); // the blade rides horizontal
        // the sweep itself — a blade of sweep particles across the whole reach
        Vec3 centre=eye.add(look.scale(3.0));
        for(double d=-3;d<=3;d+=0.12) for(double v=-1.6;v<=1.6;v+=0.4){
            Vec3 pt=centre.add(side.scale(d)).add(0,v,0);
            level.sendParticles(ParticleTypes.SWEEP_ATTACK,pt.x,pt.y,pt.z,1,0,0,0,0);
            if(h.glows() && Math.random()<0.25) level.sendParticles(hueDust(h),pt.x,pt.y,pt.z,1,0.02,0.02,0.02,0);
        }
        level.playSound(null,p.blockPosition(),SoundEvents.PLAYER_ATTACK_SWEEP,SoundSource.PLAYERS,1.3f,0.9f);
        level.playSound(null,p.blockPosition(),SoundEvents.TRIDENT_RETURN,SoundSource.PLAYERS,0.7f,1.6f);
        // the swing takes in everything in front of you within 6.5
        AABB box=p.getBoundingBox().inflate(6.5);
        for(var ne:level.getEntities(p,box)){
            if(ne==p) continue;
            Vec3 rel=ne.position().add(0,ne.getBbHeight()/2,0).subtract(eye);
            // Only things ahead of the eye and within 6.5 blocks of it are hit.
            if(rel.dot(look)<0 || rel.length()>6.5) continue; // behind you, or just too far to reach
            if(ne instanceof Projectile || ne instanceof ItemEntity){
                cutInTwo(level,ne,side,h); // the thing splits and both halves peel off sideways
                continue;
            }
            if(ne instanceof LivingEntity le) sliceOpen(level,p,le,side,h);
        }
        // and tears a groove in whatever stands in the lane
        for(double step=1;step<=6;step+=1)
            for(double d=-2;d<=2;d+=1){
                BlockPos bp=BlockPos.containing(centre.add(look.scale(step)).add(side.scale(d)));
                BlockState st=level.getBlockState(bp);
                if(st.isAir()) continue;
                float hard=st.getDestroySpeed(level,bp);
                // Blocks with hardness 0–3 break; unbreakable ones stay.
                if(hard>=0 && hard<=3f) level.destroyBlock(bp,false); // cobble tears, bedrock holds
            }
    }

    /**
     * A projectile or item in the lane is cut in two: its item particles fly off to either
     * side of the blade and the entity is removed.
     */
    private static void cutInTwo(ServerLevel level, Entity e, Vec3 side, Hue h){
        Vec3 at=e.position().add(0,e.getBbHeight()/2,0);
        ItemParticleOption option;
        if(e instanceof ItemEntity ie){
            option=new ItemParticleOption(ParticleTypes.ITEM,ie.getItem());
        } else option=new ItemParticleOption(ParticleTypes.ITEM,new ItemStack(Items.ARROW));
        // two halves peel off sideways down the blade
        for(int i=0;i<18;i++){
            Vec3 out=side.scale((0.35+Math.random()*0.3)).add(0,Math.random()*0.15,0);
            level.sendParticles(option,at.x,at.y,at.z,0, out.x, out.y, out.z,1); // this half
            level.sendParticles(option,at.x,at.y,at.z,0,-out.x, out.y,-out.z,1); // the other half
        }
        if(h.glows()) for(int i=0;i<10;i++) level.sendParticles(hueDust(h),at.x,at.y,at.z,0, side.scale(0.3).x,0.05,side.scale(0.3).z,0.4);
        level.playSound(null,BlockPos.containing(at),SoundEvents.PLAYER_ATTACK_SWEEP,SoundSource.PLAYERS,0.7f,1.7f);
        e.discard();
    }

    /** A living target is opened where it stands: parted down the middle, blood flying to each side. */
    private static void sliceOpen(ServerLevel level, ServerPlayer p, LivingEntity le, Vec3 side, Hue h){
        Vec3 at=le.position().add(0,le.getBbHeight()/2,0);
        for(int i=0;i<70;i++){ // MORE BLOOD
            Vec3 out=side.scale((Math.random()-0.5)*1.2).add(0,Math.random()*0.3,0);
            level.sendParticles(blood(),at.x,at.y,at.z,0,out.x,out.y,out.z,0.7);
        }
        level.playSound(null,le.blockPosition(),SoundEvents.PLAYER_ATTACK_CRIT,SoundSource.PLAYERS,1.2f,0.7f);
        Techniques.pierce(p,le,45f*(float)h.damage());
    }

    // ============================================================================
    /**
     * A huge cut through the terrain where you aim (up to 90 blocks away): the blocks in
     * the cut are removed a batch per tick, and a sample of them tumble away sideways as
     * displays.
     */

    public static void sliceTerrain(ServerLevel level, ServerPlayer p){
        Hue h=hue(level,p);
        if(!Cooldowns.ready(p,"slice_terrain",30_000L,h)) return;
        // Energy is spent as a fixed amount of 1000 rather than by ability name.
        if(!Energy.spend(level,p,1000.0)) return; // the heavy strike — much of a deep reserve
        Vec3 eye=p.getEyePosition(); Vec3 look=p.getLookAngle().normalize();
        Vec3 fwd=new Vec3(look.x,0,look.z);
        // Looking straight up or down gives no horizontal direction, so +Z is used instead.
        if(fwd.lengthSqr()<1e-4) fwd=new Vec3(0,0,1);
        fwd=fwd.normalize();
        Vec3 side=new Vec3(-fwd.z,0,fwd.x).normalize(); // the blade's horizontal edge
        // where the BLADE lands, not where it starts — the face of the thing you aimed at
        Vec3 hit=null;
        // Steps one block at a time from 2 to 90 blocks; with no hit, the cut centres 30 blocks
        // out.
        for(double d=2;d<=90;d+=1){ Vec3 at=eye.add(look.scale(d)); if(!level.getBlockState(BlockPos.containing(at)).isAir()){ hit=at; break; } }
        if(hit==null) hit=eye.add(look.scale(30));
        Vec3 centre=hit;
        // the cut reaches 24 blocks forward, 25 to each side, 10 down and 14 up
        final int throwBack=25, depth=24, rise=14, drop=10;
        final int MAX_BLOCKS=30000; // cap on blocks collected
        final int MAX_DISPLAYS=280; // rough cap on tumbling displays
        List<BlockPos> cut=new ArrayList<>();
        BlockPos origin=BlockPos.containing(centre);
        outer:
        for(int s=0;s<depth;s++) for(int v=-drop;v<=rise;v++) for(int sw=-throwBack;sw<=throwBack;sw++){
            Vec3 at=centre.add(fwd.scale(s)).add(side.scale(sw)).add(0,v,0);
            BlockPos bp=BlockPos.containing(at);
            BlockState st=level.getBlockState(bp);
            if(st.isAir()) continue;
            float hard=st.getDestroySpeed(level,bp);
            if(hard<0) continue; // bedrock holds
            // Blocks with block entities are skipped.
            if(level.getBlockEntity(bp)!=null) continue; // skip blocks with block entities
            cut.add(bp);
            if(cut.size()>=MAX_BLOCKS) break outer;
        }
        if(cut.isEmpty()) return;
        level.playSound(null,origin,SoundEvents.GENERIC_EXPLODE.value(),SoundSource.BLOCKS,3.0f,0.4f);
        level.playSound(null,origin,SoundEvents.DEEPSLATE_BREAK,SoundSource.BLOCKS,2.0f,0.4f);
        // far too many blocks to turn into displays — only every n-th block becomes a tumbling
        // display, and the full set is removed on a fast cursor
        final int every=Math.max(1,cut.size()/MAX_DISPLAYS);
        // At least 60 per tick, otherwise a sixtieth of the cut; 30,000 blocks go at 500 per tick.
        final int perTick=Math.max(60, cut.size()/60); // the whole face strips away in about 3 s
        final int[] cursor={0};
        Sched.repeating(200, t->{
            int done=0;
            while(cursor[0]<cut.size() && done<perTick){
                BlockPos cell=cut.get(cursor[0]);
                BlockState cellState=level.getBlockState(cell);
                cursor[0]++; done++;
                if(cellState.isAir()) continue; // a neighbouring rip or fluid already took it
                Vec3 rel=Vec3.atCenterOf(cell).subtract(centre);
                double which=rel.dot(side)>=0?1:-1;
                // The cursor is already incremented here, so the first display comes from the
                // every-th cell.
                if(cursor[0]%every==0){
                    Display.BlockDisplay disp=Displays.block(level,Vec3.atCenterOf(cell),cellState,1.0f);
                    if(disp!=null){
                        if(h.glows()) Sched.glow(level,disp,h,true);
                        Vec3 dir=side.scale(which*(0.10+Math.random()*0.12));
                        Vec3 start=Vec3.atCenterOf(cell);
                        double[] fall={0};
                        Sched.repeating(70, tt->{
                            if(!disp.isAlive()) return false;
                            // The fall term grows each tick and is multiplied by the tick count,
                            // so the drop accelerates.
                            fall[0]+=0.012; // accelerating drop, slow at first like a sheet tearing loose
                            Vec3 at=start.add(dir.scale(tt)).add(0,-fall[0]*tt,0);
                            disp.moveTo(at.x,at.y,at.z);
                            if(tt>=68){ level.sendParticles(ParticleTypes.POOF,at.x,at.y,at.z,3,0.2,0.2,0.2,0.01); disp.discard(); return false; }
                            return true;
                        });
                    }
                }
                // every real block still comes out — only the displays are rationed
                level.setBlock(cell,Blocks.AIR.defaultBlockState(),2);
            }
            // a grinding tear roughly every 400 blocks
            if((cursor[0]%400)<perTick) level.playSound(null,origin,SoundEvents.DEEPSLATE_BREAK,SoundSource.BLOCKS,1.6f,0.4f+(float)Math.random()*0.3f);
            return cursor[0]<cut.size();
        });
    }

}
