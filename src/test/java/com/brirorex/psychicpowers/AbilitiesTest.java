/*
 * Drives each psychic ability end to end in a test world. A helper boots the game, grants the
 * maximum level and fills the bar with the wanted abilities, then each test spawns mobs, drops
 * items or places blocks, turns the player toward a point and feeds key presses, scroll notches
 * and tick counts through Game.run. The checks then read health, positions, block states and the
 * number of block displays. Every helper works on Game's single level and player, so each test
 * calls awakenWith first, which boots afresh.
 */
package com.brirorex.psychicpowers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirorex.psychicpowers.net.Net;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Jobs 21-28: each ability selected on the bar, aimed with look, started from its key, run to its end. */
class AbilitiesTest {

    /**
     * The zombie at z 3 is held 4 blocks along the look, one notch back pulls it at least half a
     * block closer, and V over 12 ticks kills it.
     */
    @Test
    void controlHoldsPullsDismembersAndPushesMobs() {
        ServerPlayer dev = awakenWith("control");
        Zombie a = spawn(EntityType.ZOMBIE, 0.5, 0, 3), b = spawn(EntityType.ZOMBIE, 3.5, 0, 0.5);
        lookAt(a, "press x", "tick 5");
        assertTrue(a.position().distanceTo(dev.getEyePosition().add(dev.getLookAngle().scale(4))) < 0.5, "held in front");
        double was = a.position().distanceTo(dev.getEyePosition());
        Game.run("scroll -1", "tick 1");
        assertTrue(a.position().distanceTo(dev.getEyePosition()) < was - 0.5, "pulled in");
        Game.run("press v", "tick 12");
        assertFalse(a.isAlive(), "dismembered");
        // A four-high stone column at x 9 lies beyond the second zombie at x 3.5, so the
        // five-notch push along the look ends against a wall.
        for (int y = 0; y < 4; y++) setBlock(9, y, 0, Blocks.STONE);
        lookAt(b, "press x", "tick 5", "scroll 5", "tick 3");
        assertFalse(b.isAlive(), "pushed hard into the wall, it bursts");
    }

    /**
     * Covers the item side of Control: a pull to the face, two hovers, a one-notch move, a shrink
     * on Y, a fired volley at the warden, and what becomes of a hover when Dev dies and respawns.
     */
    @Test
    void controlPullsHoversMovesShrinksAndFiresItems() throws InterruptedException {
        ServerPlayer dev = awakenWith("control");
        Warden w = spawn(EntityType.WARDEN, 0.5, 0, 12);
        ItemEntity pulled = drop(Items.STONE, 0.5, 0, 6), iron = drop(Items.IRON_INGOT, 3.5, 0, 3.5), diamond = drop(Items.DIAMOND, -2.5, 0, 3.5);
        lookAt(pulled, "press x", "tick 3");
        assertTrue(pulled.position().distanceTo(dev.getEyePosition()) < 1.6, "pulled to the face");
        lookAt(iron, "tick 20", "press v", "tick 2"); // the pulled stone drops out of the aim first
        lookAt(diamond, "press v", "tick 10");
        assertTrue(iron.isNoGravity() && diamond.isNoGravity() && iron.getY() > 0.5 && diamond.getY() > 0.5, "hovering");
        double reach = iron.position().distanceTo(dev.getEyePosition());
        // The 250 ms pause lets the streak lapse, so the one notch counts alone and only moves the
        // item.
        Thread.sleep(250); // a lone notch: no streak
        Game.run("scroll 1", "tick 10");
        assertTrue(iron.position().distanceTo(dev.getEyePosition()) > reach + 0.3, "moved out");
        // Looking 60 degrees down and pressing Y for 21 ticks removes the diamond, the last item
        // hovered, while the iron stays.
        Game.run("look 0 -60", "press y", "tick 21");
        assertTrue(diamond.isRemoved() && iron.isAlive(), "the last hovered fizzles away");
        lookAt(w, "scroll 3", "tick 10");
        assertTrue(iron.isRemoved());
        // Three notches at the warden fire the hovering iron: its 500 health drops by 14 to 486.
        assertEquals(500 - 14, w.getHealth(), 0.01);

        ItemEntity left = drop(Items.STONE, -2.5, 0, 3.5), next = drop(Items.STONE, 3.5, 0, 3.5);
        lookAt(left, "press v", "tick 5");
        // A generic hit of 100 kills Dev, and the hovered stone has to lose its no-gravity flag on
        // the next tick.
        dev.hurt(dev.damageSources().generic(), 100);
        Game.run("tick 1");
        assertFalse(left.isNoGravity(), "Dev dies: the hovered item falls");
        Game.server().getPlayerList().remove(dev);
        // Re-adds a player with the same name and UUID, so the respawned Dev must still be able to
        // hover a fresh grab.
        dev = Game.server().getPlayerList().placeNewPlayer("Dev", dev.getUUID(), 2, true); // respawned
        lookAt(next, "press v", "tick 10");
        assertTrue(next.position().distanceTo(dev.getEyePosition()) < 3.5, "the next grab hovers again");
    }

    /**
     * The hold limit is 1 + lv / 10, so levels 1, 10, 20 and 30 give 1, 2, 3 and 4; the test takes
     * the glowing tag as the mark of a held mob.
     */
    @Test
    void controlHoldsOneMobPlusOneAtLevelsTenTwentyThirtyAndAtTheLimitLetsTheNewestGo() {
        for (int lv : new int[] {1, 10, 20, 30}) {
            ServerPlayer dev = awakenWith("control");
            Game.data().setLevel(dev.getUUID(), lv);
            Game.data().setHue(dev.getUUID(), "red");
            int limit = 1 + lv / 10;
            List<Zombie> zs = new ArrayList<>();
            for (int i = 0; i <= limit; i++) {
                // limit + 1 zombies stand on an arc of radius 2.5 around Dev, 30 degrees apart
                // from -60; at level 30 that is five zombies at -60, -30, 0, 30 and 60 degrees.
                double a = Math.toRadians(-60 + 30 * i);
                zs.add(spawn(EntityType.ZOMBIE, 0.5 + 2.5 * Math.sin(a), 0, 0.5 + 2.5 * Math.cos(a)));
            }
            for (int i = 0; i <= limit; i++) {
                lookAt(zs.get(i), "press x", "tick 10");
                // Grabbing each in turn gives glowing counts 1, 2, ..., limit; the grab past the
                // limit drops the count to limit - 1, so at level 30 the counts run 1, 2, 3, 4, 3.
                assertEquals(i < limit ? i + 1 : limit - 1, zs.stream().filter(Entity::hasGlowingTag).count(), "level " + lv);
            }
            assertFalse(zs.get(limit).hasGlowingTag());
        }
    }

    /**
     * Along the line of sight the near item stands at z 2.5, the zombie at 3.2 and the far item at
     * 4.5, so the nearer target wins each use.
     */
    @Test
    void controlUseTakesWhicheverOfMobAndItemIsNearer() {
        ServerPlayer dev = awakenWith("control");
        ItemEntity near = drop(Items.DIAMOND, 0.5, 0, 2.5), far = drop(Items.DIAMOND, 0.5, 0, 4.5);
        Zombie z = spawn(EntityType.ZOMBIE, 0.5, 0, 3.2);
        lookAt(near, "press x", "tick 3");
        assertTrue(near.position().distanceTo(dev.getEyePosition()) < 1.6, "the nearer item is pulled");
        assertEquals(new Vec3(0.5, 0, 3.2), z.position());
        // Twenty ticks let the pulled item fall out of the aim before the far item is targeted.
        Game.run("tick 20"); // the item drops out of the aim
        // Aiming at the far item at 4.5 takes the zombie at 3.2, which is nearer, and leaves the
        // item where it lay.
        lookAt(far, "press x", "tick 5");
        assertTrue(z.position().distanceTo(dev.getEyePosition().add(dev.getLookAngle().scale(4))) < 0.5, "the nearer zombie is held");
        assertEquals(new Vec3(0.5, 0, 4.5), far.position());
    }

    /**
     * Crush keeps the zombie alive for 4 ticks with a vertical speed of exactly -0.04, kills it
     * within 8 more, and leaves a warden at full health with only an anvil-land sound.
     */
    @Test
    void crushKillsTheAimedMobButTheWardenOnlyClangs() {
        awakenWith("crush");
        Zombie z = spawn(EntityType.ZOMBIE, 0.5, 0, 5);
        lookAt(z, "press x", "tick 4");
        assertTrue(z.isAlive(), "held while it flattens");
        assertEquals(-0.04, z.getDeltaMovement().y, 1e-9);
        Game.run("tick 8");
        assertFalse(z.isAlive());
        awakenWith("crush");
        Warden w = spawn(EntityType.WARDEN, 0.5, 0, 5);
        lookAt(w, "press x", "tick 12");
        assertEquals(500, w.getHealth());
        assertTrue(Game.level().sounds.contains("minecraft:block.anvil.land"));
    }

    /**
     * Slots 0, 1 and 2 hold earth_crush, bury and descendant; each press z moves one slot to the
     * right before press x.
     */
    @Test
    void earthCrushBuryAndDescendantStrikeTheAimedMob() {
        awakenWith("earth_crush", "bury", "descendant");
        Warden w = spawn(EntityType.WARDEN, 0.5, 0, 5);
        lookAt(w, "press x", "tick 1");
        // Earth Crush raises 50 displays, all more than 4 blocks to either side of the warden's x
        // 0.5, with grass among the sampled blocks.
        assertEquals(50, displays().size());
        assertTrue(displays().stream().allMatch(d -> Math.abs(d.getX() - 0.5) > 4), "two walls either side");
        assertTrue(displays().stream().anyMatch(d -> d.getBlockState().is(Blocks.GRASS_BLOCK)), "sampled from the ground");
        Game.run("tick 5");
        assertTrue(displays().stream().allMatch(d -> Math.abs(d.getX() - 0.5) < 0.3), "closed on the mob");
        // After five ticks the walls meet within 0.3 of the warden and it has lost 50 of its 500
        // health.
        assertEquals(450, w.getHealth(), 0.01);
        Game.run("tick 6", "press z", "press x", "tick 15");
        Vec3 mid = w.position().add(0, w.getBbHeight() / 2, 0);
        assertEquals(14, displays().size());
        assertTrue(displays().stream().allMatch(d -> d.position().distanceTo(mid) < 1) && w.hasEffect(MobEffects.MOVEMENT_SLOWDOWN), "a shell holds it");
        Game.run("tick 100");
        assertEquals(0, displays().size(), "crumbled");
        // Bury's 14-piece shell crumbles within 100 ticks after nine hits of 1.5: 450 - 13.5 =
        // 436.5.
        assertEquals(450 - 9 * 1.5, w.getHealth(), 0.01);
        Game.run("press z", "press x", "tick 60");
        assertEquals(7, displays().size());
        assertTrue(displays().stream().allMatch(d -> d.position().distanceTo(w.position()) < 5), "seven shards lodged");
        // Descendant leaves seven shards lodged within 5 blocks and takes 40 more, ending at
        // 396.5.
        assertEquals(450 - 9 * 1.5 - 40, w.getHealth(), 0.01);
    }

    /**
     * Looking 45 degrees down, the first press tears out the block at (0, -1, 2); eight more
     * presses remove only seven more solid blocks and leave eight displays, so the ninth is
     * refused.
     */
    @Test
    void volleyTearsUpToEightBlocksOutAndFiresTheFirstThroughWhatItsHardnessAllows() {
        awakenWith("volley");
        Warden w = spawn(EntityType.WARDEN, 0.5, 0, 12);
        setBlock(0, 1, 6, Blocks.DIRT);
        setBlock(0, 1, 17, Blocks.OBSIDIAN);
        Game.run("look 0 45", "press x");
        assertTrue(is(0, -1, 2, Blocks.AIR), "torn out");
        int ground = solid();
        for (int i = 0; i < 8; i++) Game.run("press x");
        assertEquals(ground - 7, solid());
        assertEquals(8, displays().size());
        // substring(2) skips the two-character colour code before the refusal text.
        assertEquals("Eight is all you can hold.", Game.dev().actionBar.get(Game.dev().actionBar.size() - 1).getString().substring(2));
        Game.run("look 0 0", "press v", "tick 15");
        // The first block fired along the level look hits the warden for 2 + 0.6 * 3.2 = 3.92.
        assertEquals(500 - (2 + 0.6 * 3.2), w.getHealth(), 0.01);
        assertTrue(is(0, 1, 6, Blocks.AIR) && is(0, 1, 17, Blocks.OBSIDIAN), "dirt broken, obsidian holds");
        assertTrue(is(0, 0, 15, Blocks.GRASS_BLOCK), "landed as a falling block");
        assertEquals(7, displays().size());
    }

    /**
     * Shows that a grabbed water block fires as a beam, and that wheel notches move, launch and
     * guard the held blocks.
     */
    @Test
    void volleySpraysWaterAndTheWheelMovesSuperLaunchesAndGuardsWhileHeldBlocksShield() throws InterruptedException {
        awakenWith("volley");
        Warden w = spawn(EntityType.WARDEN, 0.5, 0, 12);
        setBlock(0, 0, 3, Blocks.WATER);
        // Yaw 90 faces -X, so the water lands along x -5 and x -20 at y 1.
        lookAt(new Vec3(0.5, 0.5, 3.5), "press x", "look 0 45", "press x", "press x", "look 90 0", "press v", "tick 10");
        assertTrue(is(-5, 1, 0, Blocks.WATER) && is(-20, 1, 0, Blocks.WATER), "a beam of water");
        Thread.sleep(250); // a lone notch: no streak
        Game.run("look 0 0", "scroll 1", "tick 5");
        assertTrue(displays().stream().allMatch(d -> d.getZ() > 4), "moved out");
        // Three notches at once launch a held block into the warden for 6 more.
        Game.run("scroll 3", "tick 3");
        assertEquals(500 - (2 + 0.6 * 3.2 + 6), w.getHealth(), 0.01);
        // Three notches back bring a block inside z 3 as a guard; an arrow at that block is
        // removed and a zombie just below it is shoved along +X.
        Game.run("scroll -3", "tick 3");
        Display.BlockDisplay held = displays().stream().filter(d -> d.getZ() < 3).findFirst().orElseThrow();
        Arrow arrow = spawn(EntityType.ARROW, held.getX(), held.getY(), held.getZ());
        Zombie z = spawn(EntityType.ZOMBIE, held.getX() + 0.5, held.getY() - 1, held.getZ());
        Game.run("tick 1");
        assertTrue(arrow.isRemoved() && z.getDeltaMovement().x > 0.1, "the guarded block shields");
    }

    /**
     * Hovered stone, iron and diamond fired together cost the warden 7 + 1.5 * 2.2 = 10.3, 14 and
     * 18, 42.3 in all; an obsidian block thrown by Volley adds 26, ending at 431.7.
     */
    @Test
    void itemMissilesHitByMaterialAndThrownBlocksByHardness() {
        awakenWith("control", "volley");
        Warden w = spawn(EntityType.WARDEN, 0.5, 0, 12);
        lookAt(drop(Items.STONE, 3.5, 0, 3.5), "press v", "tick 10");
        lookAt(drop(Items.IRON_INGOT, -2.5, 0, 3.5), "press v", "tick 10");
        lookAt(drop(Items.DIAMOND, 0.5, 0, -3), "press v", "tick 10");
        lookAt(w, "scroll 3", "tick 10");
        assertEquals(500 - (7 + 1.5 * 2.2) - 14 - 18, w.getHealth(), 0.01);
        setBlock(0, 0, 3, Blocks.OBSIDIAN);
        // press z moves from Control to Volley, so press x tears out the obsidian and press v
        // throws it.
        lookAt(new Vec3(0.5, 0.5, 3.5), "press z", "press x", "look 0 0", "press v", "tick 3");
        assertEquals(500 - (7 + 1.5 * 2.2) - 14 - 18 - 26, w.getHealth(), 0.01);
    }

    /**
     * The gaze sweeps from z 2.5 to 3.5 over 30 ticks; columns at z 2 and 3 rise as grass from y 0
     * to 5 with air at y 6, while z 4 stays air, and 70 ticks later they have sunk back to ground
     * level at y -1.
     */
    @Test
    void groundManipulationRaisesWhatTheGazeSweptAsPillarsThatSinkBack() {
        awakenWith("background");
        lookAt(new Vec3(0.5, 0, 2.5), "press x", "tick 5");
        lookAt(new Vec3(0.5, 0, 3.5), "tick 25");
        for (int z = 2; z <= 3; z++) {
            for (int y = 0; y < 6; y++) assertTrue(is(0, y, z, Blocks.GRASS_BLOCK), "pillar " + z + " " + y);
            assertTrue(is(0, 6, z, Blocks.AIR));
        }
        assertTrue(is(0, 0, 4, Blocks.AIR));
        Game.run("tick 70");
        for (int z = 2; z <= 3; z++) for (int y = -1; y < 6; y++) assertTrue(is(0, y, z, y < 0 ? Blocks.GRASS_BLOCK : Blocks.AIR));
    }

    /**
     * Slicing along z with 4000 energy costs the warden 45 and removes the item and the arrow
     * ahead, while the arrow at z -3 behind Dev survives; cobblestone breaks and obsidian holds.
     */
    @Test
    void sliceCutsWhatIsInTheLaneAndSliceTerrainStripsTheAimedFace() {
        ServerPlayer dev = awakenWith("slice");
        Game.data().setEnergy(dev.getUUID(), 4000);
        Warden w = spawn(EntityType.WARDEN, 0.5, 0, 4);
        ItemEntity item = drop(Items.STONE, 1.5, 0, 3);
        Arrow ahead = spawn(EntityType.ARROW, -1, 1, 3), behind = spawn(EntityType.ARROW, 0.5, 1, -3);
        setBlock(0, 1, 6, Blocks.COBBLESTONE);
        setBlock(1, 1, 6, Blocks.OBSIDIAN);
        Game.run("look 0 0", "press x", "tick 1");
        assertEquals(455, w.getHealth(), 0.01);
        assertTrue(item.isRemoved() && ahead.isRemoved() && behind.isAlive(), "cut in the lane only");
        assertTrue(is(0, 1, 6, Blocks.AIR) && is(1, 1, 6, Blocks.OBSIDIAN), "soft blocks broken");
        Game.run("look 0 30", "press v", "tick 1");
        // After one tick the lowest stripped block at y -4 is already air while y -1 is still
        // grass, so the face goes one block at a time.
        assertTrue(is(0, -4, 3, Blocks.AIR) && is(0, -1, 3, Blocks.GRASS_BLOCK), "block by block");
        Game.run("tick 100");
        for (int y = -4; y < 0; y++) assertTrue(is(0, y, 3, Blocks.AIR) && is(5, y, 20, Blocks.AIR));
        // After 100 ticks y -4 to -1 is air at both (0, 3) and (5, 20), bedrock at y -5 stays, and
        // the neighbouring column at z 2 is untouched.
        assertTrue(is(0, -5, 3, Blocks.BEDROCK) && is(0, -1, 2, Blocks.GRASS_BLOCK));
    }

    /**
     * Diversion catches an arrow and an item about 2.4 blocks ahead of the eyes and a second press
     * throws both along the aim; the arrow then belongs to Dev and cannot be picked up.
     */
    @Test
    void diversionAndReflectCatchNearbyThingsAndReleaseThemAlongTheAim() {
        ServerPlayer dev = awakenWith("diversion", "control");
        Warden w = spawn(EntityType.WARDEN, 0.5, 0, 12);
        Arrow arrow = spawn(EntityType.ARROW, 3, 1, 3);
        ItemEntity item = drop(Items.STONE, -2, 0, 2);
        Game.run("look 0 0", "press x", "tick 3");
        Vec3 front = dev.getEyePosition().add(0, 0, 2.4);
        assertTrue(arrow.position().distanceTo(front) < 1.1 && item.position().distanceTo(front) < 1.1, "caught in front");
        Game.run("press x", "tick 5");
        assertTrue(arrow.getZ() > 10 && item.isRemoved(), "released along the aim");
        assertSame(dev, arrow.getOwner());
        assertEquals(AbstractArrow.Pickup.DISALLOWED, arrow.pickup);
        assertEquals(500 - (7 + 1.5 * 2.2), w.getHealth(), 0.01);
        Arrow next = spawn(EntityType.ARROW, 2, 1, -2);
        // With Control selected, G reflects: the arrow is caught about 2.2 ahead and 0.3 up, and a
        // second G fires it at more than 3 blocks a tick.
        Game.run("press z", "press g", "tick 3");
        assertTrue(next.position().distanceTo(dev.getEyePosition().add(0, 0.3, 2.2)) < 1.1, "reflect catches");
        Game.run("press g", "tick 1");
        assertTrue(next.getDeltaMovement().z > 3 && next.getOwner() == dev && next.pickup == AbstractArrow.Pickup.DISALLOWED);
        // An anonymous Projectile is no Arrow, so only its flight past z 10 is checked: released,
        // not caught again by the second G.
        Projectile fireball = new Projectile(EntityType.ARROW, Game.level()) {}; // not an arrow: no owner check keeps it out
        fireball.moveTo(-2, 1, 2);
        Game.level().addFreshEntity(fireball);
        Game.run("press g", "tick 3", "press g", "tick 5");
        assertTrue(fireball.getZ() > 10, "reflected, not caught again");
    }

    /**
     * Looking 15 degrees down, Sphere tears a bowl at z 6 down to the bedrock at y -5 and holds
     * more than 100 displays about 14 blocks over Dev.
     */
    @Test
    void sphereOfDamnationTearsABowlHoldsTheShellOverheadAndCratersWhereItLands() {
        ServerPlayer dev = awakenWith("sphere");
        Warden w = spawn(EntityType.WARDEN, 0.5, 0, 14);
        Game.run("look 0 15", "press x", "tick 2");
        assertTrue(is(0, -1, 6, Blocks.AIR) && is(0, -4, 6, Blocks.AIR) && is(0, -5, 6, Blocks.BEDROCK), "a bowl torn out");
        double overhead = displays().stream().mapToDouble(Entity::getY).average().orElseThrow();
        assertTrue(displays().size() > 100 && Math.abs(overhead - dev.getY() - 14) < 1, "the shell held overhead");
        int shell = displays().size();
        // Strip then max clears the cooldowns, but max fills the bar, so the bar is reset to
        // sphere alone and synced before the second cast.
        Game.run("/awaken psychic strip Dev", "/awaken psychic max"); // cooldowns cleared
        Game.data().setBar(dev.getUUID(), List.of("sphere"));
        Net.sync(dev);
        Game.run("press x", "tick 2");
        assertEquals(shell, displays().size(), "a second cast replaces the unfired shell");
        Game.run("look 0 46", "press v", "tick 10");
        // Fired 46 degrees down, the shell costs the warden 100 and leaves a crater at z 14 with
        // every display gone.
        assertEquals(400, w.getHealth(), 0.01);
        assertTrue(displays().isEmpty() && is(0, -1, 14, Blocks.AIR) && is(0, -3, 14, Blocks.AIR), "cratered");
    }

    /**
     * A minute is 1200 ticks: five effects still have over 1190 after one tick, and the glow lasts
     * through tick 1199 and is gone by tick 1201.
     */
    @Test
    void heightenedGivesSixEffectsForAMinuteAndAGlowThatEndsWithThem() {
        ServerPlayer dev = awakenWith("heightened");
        Game.run("press x", "tick 1");
        for (var e : List.of(MobEffects.MOVEMENT_SPEED, MobEffects.DAMAGE_BOOST, MobEffects.DAMAGE_RESISTANCE, MobEffects.SATURATION, MobEffects.JUMP))
            assertTrue(dev.getEffect(e).getDuration() > 1190);
        assertTrue(dev.hasEffect(MobEffects.REGENERATION) && dev.hasGlowingTag());
        Game.run("tick 1198");
        assertTrue(dev.hasGlowingTag());
        Game.run("tick 2");
        assertFalse(dev.hasGlowingTag());
    }

    // -- helpers

    /** A fresh level-30 Dev whose bar holds these abilities, slot 0 (selected) first, synced to the client. */
    private static ServerPlayer awakenWith(String... abilities) {
        // Booting first resets the level and player state that the other helpers read.
        Game.boot();
        Game.run("/awaken psychic max");
        ServerPlayer dev = Game.dev();
        Game.data().setBar(dev.getUUID(), List.of(abilities));
        // Without the sync the client would still hold the bar that max gave.
        Net.sync(dev);
        return dev;
    }

    /** Turns Dev to look at the entity's middle (or a point), then runs the lines. */
    private static void lookAt(Entity e, String... then) { lookAt(e.position().add(0, e.getBbHeight() / 2, 0), then); }

    private static void lookAt(Vec3 at, String... then) {
        // Yaw is atan2(-dx, dz) and pitch -atan2(dy, horizontal): a point straight ahead on +Z
        // gives yaw 0, one on -X gives 90, and a point below the eyes gives a positive pitch.
        Vec3 d = at.subtract(Game.dev().getEyePosition());
        // Locale.ROOT keeps a dot as the decimal mark so the look line reads the same under any
        // default locale.
        Game.run(String.format(Locale.ROOT, "look %.3f %.3f", Math.toDegrees(Math.atan2(-d.x, d.z)), Math.toDegrees(-Math.atan2(d.y, Math.hypot(d.x, d.z)))));
        Game.run(then);
    }

    private static <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z) {
        T e = type.create(Game.level());
        e.moveTo(x, y, z);
        Game.level().addFreshEntity(e);
        return e;
    }

    private static ItemEntity drop(Item item, double x, double y, double z) {
        ItemEntity e = new ItemEntity(Game.level(), x, y, z, new ItemStack(item));
        Game.level().addFreshEntity(e);
        return e;
    }

    private static List<Display.BlockDisplay> displays() { return Game.level().getEntitiesOfClass(Display.BlockDisplay.class, null); }

    /**
     * Flag 3 both updates neighbours and sends the change to clients.
     */
    private static void setBlock(int x, int y, int z, Block b) { Game.level().setBlock(new BlockPos(x, y, z), b.defaultBlockState(), 3); }

    private static boolean is(int x, int y, int z, Block b) { return Game.level().getBlockState(new BlockPos(x, y, z)).is(b); }

    /** Solid blocks round spawn. */
    private static int solid() {
        int n = 0;
        // The box spans 8 x 7 x 16 = 896 positions around spawn, down to y -5, and counts every
        // non-air block.
        for (int x = -4; x < 4; x++) for (int y = -5; y < 2; y++) for (int z = -4; z < 12; z++) if (!is(x, y, z, Blocks.AIR)) n++;
        return n;
    }
}
