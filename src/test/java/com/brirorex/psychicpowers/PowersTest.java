/*
 * Drives the abilities end to end with key presses and ticks, then calls the rules beneath them
 * directly: Energy spending, burnout and regrowth, the Cooldowns ledger and the Sched task queue.
 * Server values are read from PowerData, while ClientState shows what the sync packets delivered.
 * Waits measured in wall-clock time are skipped by rewinding stamps in the mods' private static
 * maps through reflection.
 */
package com.brirorex.psychicpowers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirorex.psychicpowers.ability.Cooldowns;
import com.brirorex.psychicpowers.ability.Energy;
import com.brirorex.psychicpowers.ability.Passives;
import com.brirorex.psychicpowers.ability.Sched;
import com.brirorex.psychicpowers.client.ClientState;
import com.brirorex.psychicpowers.data.Hue;
import com.brirorex.psychicpowers.data.PowerData;
import com.brirorex.psychicpowers.net.EnergyPacket;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import org.junit.jupiter.api.Test;

/** Jobs 15-20 and 29: a key on the client, an AbilityPacket to the server, the state synced back. */
class PowersTest {

    @Test
    void energyIsSpentBurnsOutLocksOutAndGrowsBack() {
        UUID id = Game.boot().getUUID();
        // One z press and x turn flight on (its toggle is checked off later), and the two spaces
        // jump and then start flying, so flight's airborne upkeep applies.
        Game.run("/awaken psychic", "press z", "press x", "press space", "press space");
        select("forcefield");
        Game.run("press x");
        double e = energy(id);
        Game.run("tick 4");
        // Per tick, flight costs 0.25 and the forcefield 0.5, so four ticks cost 3.
        assertEquals(e - 4 * (0.25 + 0.5), energy(id), 1e-9); // flight 5/s in the air, forcefield 10/s

        // One energy can't pay two ticks of 0.75 upkeep, so Dev burns out. Energy drops to 0 and
        // both toggles and flight are switched off.
        Game.data().setEnergy(id, 1);
        Game.run("tick 2");
        ServerPlayer p = Game.dev();
        assertTrue(Game.data().isBurntOut(id, Game.level().getGameTime()));
        assertEquals(0, energy(id));
        // Burnout applies all five of these effects.
        for (var fx : List.of(MobEffects.MOVEMENT_SLOWDOWN, MobEffects.DIG_SLOWDOWN, MobEffects.WEAKNESS, MobEffects.HUNGER, MobEffects.CONFUSION))
            assertTrue(p.hasEffect(fx));
        assertFalse(Game.data().toggled(id, "flight") || Game.data().toggled(id, "forcefield") || p.getAbilities().mayfly);
        // The client flags lag the server, and three more ticks pass before the synced burnout and
        // zero energy show there.
        Game.run("tick 3");
        assertTrue(ClientState.burntOut);
        assertEquals(0f, ClientState.energy);

        // Burnout lasts 200 ticks, so after this wait regrowth can resume.
        Game.run("tick 200");
        e = energy(id);
        long before = p.connection.sent.stream().filter(o -> o instanceof EnergyPacket).count();
        Game.run("tick 20");
        assertEquals(e + 10, energy(id), 1e-9); // level 1 regrows 10 a second
        // Twenty ticks bring five energy packets, one every four ticks.
        assertEquals(before + 5, p.connection.sent.stream().filter(o -> o instanceof EnergyPacket).count());
        assertFalse(ClientState.burntOut);
        // The client can trail by the regrowth since the last packet, at most a few ticks of 0.5
        // each, hence the tolerance of 2.
        assertEquals(energy(id), ClientState.energy, 2);
    }

    @Test
    void flightTakesOffWithUpkeepAndTheHueGlowAndLandsAgain() {
        UUID id = Game.boot().getUUID();
        // The red hue is equipped so its glow team can be checked once Dev is airborne.
        Game.run("/awaken psychic", "/give Dev psychicpowers:hue_red", "click 0 0 1");
        select("flight");
        Game.data().setEnergy(id, 500);
        Game.run("press x", "tick 1");
        ServerPlayer p = Game.dev();
        assertTrue(p.getAbilities().mayfly);
        // While flight is on, flying speed doubles from the 0.05 restored below.
        assertEquals(0.10f, p.getAbilities().getFlyingSpeed());
        assertEquals(501, energy(id), 1e-9); // on the ground it costs nothing and regrows

        Game.run("press space", "press space"); // jump, then fly
        double e = energy(id);
        Game.run("tick 10");
        // Ten airborne ticks at 0.25 each cost 2.5.
        assertEquals(e - 2.5, energy(id), 1e-9);
        // Only while flying does Dev glow and sit on the scoreboard team named after the red hue.
        assertTrue(p.hasGlowingTag());
        assertTrue(Game.level().getScoreboard().getPlayerTeam("pp_hue_red").getPlayers().contains("Dev"));

        Game.run("press space", "tick 20"); // stop flying and land
        // On the ground flight stays enabled, but the glow goes.
        assertTrue(p.onGround() && p.getAbilities().mayfly);
        assertFalse(p.hasGlowingTag());
        // A second x releases flight, turns mayfly off and resets the speed.
        Game.run("press x");
        assertFalse(p.getAbilities().mayfly);
        assertEquals(0.05f, p.getAbilities().getFlyingSpeed());
        assertTrue(Game.said().contains("Flight released."));

        // Turning flight on and off again in creative still leaves mayfly set.
        Game.run("/gamemode creative", "press x", "press x");
        assertTrue(p.getAbilities().mayfly); // creative keeps its own flight
    }

    @Test
    void forcefieldTurnsHitsAsidePushesMobsAndLightsThreats() {
        Game.boot();
        Game.run("/awaken psychic");
        select("forcefield");
        // A zombie is summoned two blocks in front of Dev, and an arrow is summoned above Dev.
        Game.run("press x", "/summon zombie 0.5 0 2");
        Entity zombie = last("zombie");
        Game.run("/summon arrow 0.5 3 0.5");
        Entity arrow = last("arrow");
        Game.run("tick 4");
        // Within four ticks the incoming arrow is marked with a glow, and the zombie has been
        // pushed back past z 2.5.
        assertTrue(arrow.hasGlowingTag());
        assertTrue(zombie.getZ() > 2.5);
        Game.run("tick 10");
        ServerPlayer p = Game.dev();
        // Ten ticks later the arrow is gone and Dev is at full health.
        assertFalse(arrow.isAlive());
        assertEquals(20f, p.getHealth());
        DamageSource hit = p.damageSources().generic();
        // Forge's post returns true when a handler cancels the event, so the shield cancels both
        // the attack and the hurt event.
        assertTrue(MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(p, hit, 4f)) && MinecraftForge.EVENT_BUS.post(new LivingHurtEvent(p, hit, 4f)));

        // A TNT block above Dev is marked as a threat too, and the mark goes away when the shield
        // is switched off.
        Game.run("/summon tnt 0.5 5 2.5");
        Entity tnt = last("tnt");
        Game.run("tick 5");
        assertTrue(tnt.hasGlowingTag());
        Game.run("press x");
        assertFalse(tnt.hasGlowingTag());
        Game.run("/summon arrow 0.5 3 0.5", "tick 14");
        // With the shield off, a new arrow hurts Dev.
        assertTrue(p.getHealth() < 20f); // the shield is down
    }

    @Test
    void passivesAtLevelThreeAndTheAirDash() throws Exception {
        UUID id = Game.boot().getUUID();
        // After max awakening and 40 ticks both passive effects are active. Looking straight up
        // makes the dash go upward.
        Game.run("/awaken psychic max", "tick 40", "look 0 -90");
        ServerPlayer p = Game.dev();
        assertTrue(p.hasEffect(MobEffects.REGENERATION) && p.hasEffect(MobEffects.NIGHT_VISION));
        Game.data().setEnergy(id, 3000);
        Game.run("press c");
        // The dash costs 250, and the same tick regrows 4.85, that is 97 a second over 20 ticks.
        assertEquals(3000 + 4.85 - 250, energy(id), 1e-9);
        assertEquals(1.9, p.getDeltaMovement().y, 1e-9);
        // A press three ticks later falls inside the 2 s gap, so no new lunge comes and the upward
        // speed has already decayed.
        Game.run("tick 3", "press c");
        assertTrue(p.getDeltaMovement().y < 1.8); // inside the 2 s gap

        // With the gap rewound, two more dashes make three. The fourth is refused, and the action
        // bar shows a recharge of 4 to 5 seconds.
        assertTrue(dash(id) && dash(id));
        assertFalse(dash(id)); // three in a row, then the recharge
        assertTrue(p.actionBar.get(p.actionBar.size() - 1).getString().matches("§8[45]\\.\\ds"));
        // Rewinding the recharge stamp by 5 s ends it, and one tick later three dashes work again
        // mid-air.
        rewind(Passives.class, "rechargeAt", id, 5000);
        Game.run("tick 1");
        assertTrue(dash(id) && dash(id) && dash(id)); // recharged in the air

        // Three hundred ticks give enough time to fall back down; at full health, the dash has
        // kept fall damage off.
        Game.run("tick 300");
        assertTrue(p.onGround());
        assertEquals(20f, p.getHealth()); // the dash excuses the fall
        assertTrue(dash(id)); // landing gives the dashes back
    }

    @Test
    void splitOnTheBarCutsWhatComesInByItself() {
        UUID id = Game.boot().getUUID();
        // The menu clicks, after a scroll, place split in the first bar slot, and escape closes
        // the menu.
        Game.run("/awaken psychic max", "press r", "scroll 1", "click 60 62", "click 120 200", "press escape");
        assertEquals("split", ClientState.bar.get(0));
        double e = energy(id);
        // The arrow is summoned beside Dev, and within one tick split destroys it with no key
        // press. It costs 200 against that tick's 4.85 regrowth.
        Game.run("/summon arrow 2 1 0.5");
        Entity arrow = last("arrow");
        Game.run("tick 1");
        assertFalse(arrow.isAlive());
        assertEquals(e + 4.85 - 200, energy(id), 1e-9);
        // A zombie close above and ahead is also destroyed within eight ticks.
        Game.run("/summon zombie 0.5 2 2.5");
        Entity zombie = last("zombie");
        Game.run("tick 8");
        assertFalse(zombie.isAlive());
    }

    @Test
    void barPositionAndArmLocksFlipAndSync() {
        UUID id = Game.boot().getUUID();
        // The first comma press moves the bar to position 1.
        Game.run("/awaken psychic", "press comma");
        assertEquals(1, ClientState.barPos);
        // Two more presses return it to 0, so the position cycles 0, 1, 2 and back to 0.
        Game.run("press comma", "press comma");
        assertEquals(0, Game.data().getBarPos(id));
        assertEquals(0, ClientState.barPos);

        // In the menu, the clicks at y 148 and y 160 toggle the right and left arm locks. Both
        // show on the server and on the client, and a second click at 148 releases the right one.
        Game.run("press r", "click 210 148", "click 210 160");
        assertTrue(Game.data().toggled(id, "arm_right") && Game.data().toggled(id, "arm_left"));
        assertTrue(ClientState.armRight && ClientState.armLeft);
        Game.run("click 210 148");
        assertFalse(Game.data().toggled(id, "arm_right") || ClientState.armRight);
    }

    @Test
    void aUseInsideItsCooldownOrBeyondTheEnergyHeldIsStopped() {
        UUID id = Game.boot().getUUID();
        Game.run("/awaken psychic max", "/give Dev psychicpowers:hue_purple", "click 0 0 1");
        select("crush");
        // The second press falls inside crush's cooldown, and the remaining time goes to the
        // action bar.
        Game.run("press x", "press x");
        List<Component> bar = Game.dev().actionBar;
        assertTrue(bar.get(bar.size() - 1).getString().matches("§86\\.[78]s")); // 8 s less 15%

        // With 100 energy, earth_crush can't be paid for, so the attempt drains energy to 0 and
        // burns Dev out.
        Game.data().setEnergy(id, 100);
        select("earth_crush");
        Game.run("press x");
        assertEquals(0, energy(id));
        assertTrue(Game.data().isBurntOut(id, Game.level().getGameTime()));
    }

    // ---- the rules under them ----

    @Test
    void burnoutRegenAndTheBlackHue() {
        UUID id = Game.boot().getUUID();
        Game.run("/awaken psychic");
        ServerLevel lv = Game.level();
        ServerPlayer p = Game.dev();
        PowerData d = Game.data();
        d.setEnergy(id, 10.005);
        // Spending 10 from 10.005 succeeds but leaves 0.005, below a hundredth, so Dev burns out
        // at once.
        assertTrue(Energy.spend(lv, p, 10)); // a hundredth left counts as empty
        long t = lv.getGameTime();
        assertTrue(d.isBurntOut(id, t));
        // While Dev is burnt out, even a spend of 0 is refused.
        assertFalse(Energy.spend(lv, p, 0));
        // Burnout lasts 200 ticks. It still holds after 199, and on the 200th it ends and level 1
        // regrowth of 0.5 a tick resumes.
        assertEquals(200, d.burnoutLeft(id, t));
        Game.run("tick 199");
        assertTrue(d.isBurntOut(id, lv.getGameTime()));
        assertEquals(0, d.getEnergy(id)); // no regen while burnt out
        Game.run("tick 1");
        assertFalse(d.isBurntOut(id, lv.getGameTime()));
        assertEquals(0.5, d.getEnergy(id), 1e-9);

        Game.run("/awaken psychic max");
        d.setEnergy(id, 1000);
        Game.run("tick 1");
        // Level 30 regrows 4.85 a tick.
        assertEquals(1004.85, d.getEnergy(id), 1e-9); // level 30: 97 a second
        d.setEnergy(id, 3999);
        Game.run("tick 1");
        // 3999 plus 4.85 is clipped to the 4000 cap.
        assertEquals(4000, d.getEnergy(id)); // capped

        Game.run("/gamemode creative");
        d.setEnergy(id, 1);
        // In creative a failed spend still burns Dev out, but creative flight stays.
        assertFalse(Energy.spend(lv, p, 5));
        assertTrue(d.isBurntOut(id, lv.getGameTime()) && p.getAbilities().mayfly);

        // With black equipped, a spend of 500 from 1 succeeds and leaves energy at the 4000 cap.
        Game.run("/gamemode survival", "/give Dev psychicpowers:hue_black", "click 0 0 1");
        d.setEnergy(id, 1);
        assertTrue(Energy.spend(lv, p, 500));
        assertEquals(4000, d.getEnergy(id));
    }

    @Test
    void cooldownLedgerHoldsEachKeyForItsHueScaledTime() throws Exception {
        ServerPlayer p = Game.boot();
        UUID id = p.getUUID();
        // The first check passes and starts the key's cooldown of 4000 ms less purple's 15%, that
        // is 3400 ms. The immediate repeat is refused and shows about 3.4 s left.
        assertTrue(Cooldowns.ready(p, "k", 4000, Hue.PURPLE));
        assertFalse(Cooldowns.ready(p, "k", 4000, Hue.PURPLE));
        assertTrue(p.actionBar.get(0).getString().matches("§83\\.[34]s"));
        // Keys are tracked separately, so another key is still ready.
        assertTrue(Cooldowns.ready(p, "other", 4000, Hue.NONE));
        // After 3300 ms, 100 ms are still left; rewinding 100 more reaches the full 3400.
        rewind(Cooldowns.class, "MAP", id, 3300);
        assertFalse(Cooldowns.ready(p, "k", 4000, Hue.PURPLE));
        rewind(Cooldowns.class, "MAP", id, 100);
        assertTrue(Cooldowns.ready(p, "k", 4000, Hue.PURPLE)); // 3400 ms, not 4000
        // Black cuts cooldowns by 100%, so the same key passes twice in a row.
        assertTrue(Cooldowns.ready(p, "b", 4000, Hue.BLACK) && Cooldowns.ready(p, "b", 4000, Hue.BLACK));
        // start sets a cooldown without checking it, and clear drops every key held for the
        // player.
        Cooldowns.start(p, "s", 1000, Hue.NONE);
        assertFalse(Cooldowns.ready(p, "s", 1000, Hue.NONE));
        Cooldowns.clear(id);
        assertTrue(Cooldowns.ready(p, "s", 1000, Hue.NONE));
    }

    @Test
    void schedulerRunsDelayedAndRepeatingTasksAndDropsBadOnes() {
        Game.boot();
        List<String> log = new ArrayList<>();
        // Game.boot cleared Sched, so only these tasks run. Here the first argument of repeating
        // caps the runs (r stops after three), and a task also stops when it returns false (s at t
        // = 1) or throws (x at t = 1). A throwing later does not stop the tick.
        Sched.later(0, () -> log.add("now"));
        Sched.later(2, () -> log.add("later"));
        Sched.repeating(3, t -> log.add("r" + t));
        Sched.repeating(10, t -> log.add("s" + t) && t < 1);
        Sched.later(0, () -> { throw new IllegalStateException(); });
        Sched.repeating(5, t -> { if (t == 1) throw new IllegalStateException(); return log.add("x" + t); });
        // A task added while a tick runs waits for the next tick. Within a tick, tasks run in the
        // order they were added: in the third tick later comes before r2, while queued follows r1
        // and s1.
        Sched.later(0, () -> Sched.later(0, () -> log.add("queued")));
        Game.run("tick 5");
        assertEquals(List.of("now", "r0", "s0", "x0", "r1", "s1", "queued", "later", "r2"), log);
    }

    // ---- helpers ----

    private static double energy(UUID id) { return Game.data().getEnergy(id); }

    /** Z until the ability is selected. */
    private static void select(String id) {
        // At most eight presses, one per bar slot, are enough to go once around the bar; the
        // assertion fails if the ability never comes up.
        for (int i = 0; i < 8 && !id.equals(ClientState.selectedAbility()); i++) Game.run("press z");
        assertEquals(id, ClientState.selectedAbility());
    }

    /**
     * Keeps the last entity of the type in getAllEntities order, or null if there is none.
     */
    private static Entity last(String type) {
        Entity found = null;
        for (Entity e : Game.level().getAllEntities()) if (e.getType().getName().equals(type)) found = e;
        return found;
    }

    /** C after the 2 s gap (rewound, not waited); true if Dev lunged. */
    private static boolean dash(UUID id) throws Exception {
        // Only the 2 s gap is rewound, so a refusal here comes from the recharge. A lunge shows as
        // an upward speed close to the 1.9 checked above.
        rewind(Passives.class, "nextDashAt", id, 2000);
        Game.run("press c");
        return Game.dev().getDeltaMovement().y > 1.89;
    }

    /** Moves a player's wall-clock stamps in a mod ledger back by ms, as if that time had passed. */
    @SuppressWarnings("unchecked")
    private static void rewind(Class<?> owner, String field, UUID id, long ms) throws Exception {
        // The ledger is a private static map, so it is read by reflection with a null instance.
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        ((Map<UUID, Object>) f.get(null)).computeIfPresent(id, (k, v) -> {
            // A Long value is one stamp and is shifted directly. Any other value is treated as a
            // map of keys to stamps, and each stamp is shifted. A player with no entry is left
            // unchanged.
            if (v instanceof Long at) return at - ms;
            ((Map<String, Long>) v).replaceAll((key, at) -> at - ms);
            return v;
        });
    }
}
