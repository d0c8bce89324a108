/*
 * Exercises the client side through real frames and input: key handling before and after
 * awakening, wheel notches on held mobs and blocks, the ability menu, the HUD, the flying lean and
 * the locked-arm pose. Input and ticks go through Game.run, frames come from MC.render at three
 * screen pixels per GUI pixel, and ClientState and the server's power data are both checked after
 * each step.
 */
package com.brirorex.psychicpowers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirorex.psychicpowers.client.AbilityScreen;
import com.brirorex.psychicpowers.client.ArmPoses;
import com.brirorex.psychicpowers.client.ClientState;

import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.common.MinecraftForge;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class ClientTest {
    private static final Minecraft MC = Minecraft.getInstance();

    @Test
    void keysAreDiscardedWhileDormantAndActAsBoundOnceAwakened() {
        Game.boot();
        ServerPlayer dev = Game.dev();
        // Keys pressed while dormant do nothing: afterwards no screen is open and the bar position
        // and selection are still 0.
        Game.run("press r", "press comma", "press z", "/awaken psychic max", "tick 1");
        assertNull(MC.screen);
        assertEquals(0, ClientState.barPos);
        assertEquals(0, ClientState.selected);

        // G with Control selected reflects (the arrow is caught) instead of stepping back.
        Game.run("/summon arrow 0.5 0.5 3", "look 0 0", "press g", "tick 1");
        assertEquals(0, ClientState.selected);
        assertTrue(last(Arrow.class).isNoGravity());
        Game.run("press z");
        assertEquals(1, ClientState.selected);
        Game.run("press x");                              // use, with Flight selected
        assertTrue(dev.getAbilities().mayfly);
        Game.run("press g");
        assertEquals(0, ClientState.selected);

        // H pulls the aimed item to the eyes, Y starts shrinking one, V (Control) hovers one.
        Game.run("/summon item 0.5 0 3", "/summon item -2 0 0.5", "/summon item 3 0 0.5");
        List<ItemEntity> items = all(ItemEntity.class);
        Game.run("look 0 31", "press h", "tick 3");
        assertTrue(items.get(0).position().distanceTo(dev.getEyePosition()) < 1.6);
        Game.run("tick 20", "look 90 31", "press y");    // once it has dropped from the face
        assertTrue(items.get(1).isNoGravity());
        Game.run("look -90 31", "press v");
        assertTrue(items.get(2).isNoGravity());

        // C dashes along the look, comma moves the bar, R opens the menu.
        Game.run("look 0 0", "press c");
        // The dash sets a speed of 1.9 along +Z when looking straight ahead.
        assertEquals(1.9, dev.getDeltaMovement().z, 1e-6);
        Game.run("press comma", "press r");
        assertEquals(1, ClientState.barPos);
        assertInstanceOf(AbilityScreen.class, MC.screen);
    }

    @Test
    void theWheelPushesTheHeldMobOrGoesToAnOpenScreen() throws Exception {
        Game.boot();
        Game.run("/awaken psychic max", "/summon zombie 0.5 0 4", "look 0 10", "tick 4", "press x", "tick 5");
        Zombie zombie = last(Zombie.class);
        // The pause lets any earlier streak lapse, so this notch starts a new one.
        Thread.sleep(250);                                // a fresh streak
        Game.run("scroll 1");
        Vec3 v = zombie.getDeltaMovement();
        // One notch gives the held zombie a velocity of length 1 along the look.
        assertEquals(1.0, v.length(), 1e-6);
        assertEquals(1.0, v.dot(Game.dev().getLookAngle()), 1e-6);

        Game.run("press x", "press r");                   // held again, menu open
        v = zombie.getDeltaMovement();
        Game.run("scroll 1", "click 60 66", "click 120 200");
        // With the menu open the notch goes to the list, so the zombie keeps its motion.
        assertEquals(v, zombie.getDeltaMovement());
        assertEquals("split", ClientState.bar.get(0));    // the list moved up one row instead

        Game.run("press escape", "press z", "scroll 1");  // Flight: the wheel is left to the hotbar
        // With Flight selected the notch reaches the vanilla hotbar, which steps from slot 0 to
        // slot 8.
        assertEquals(8, Game.dev().getInventory().selected);
    }

    @Test
    void quickNotchesBuildTheStreakFromVolleyMovesToSuperAndGuard() throws Exception {
        Game.boot();
        // Four presses of z select the fifth slot; two presses of x while looking down tear out
        // two blocks to hold.
        Game.run("/awaken psychic max", "press z", "press z", "press z", "press z",
                "look 0 60", "press x", "press x", "look 0 0", "tick 2");
        Thread.sleep(250);
        Game.run("scroll 1", "tick 1");                   // force 1: out 1.5 from 2.6
        assertEquals(List.of(4.1, 4.1), reaches());
        Thread.sleep(250);
        Game.run("scroll 1", "scroll 1", "scroll 1", "tick 1");   // forces 1, 2, 3: two moves, then super
        List<Double> r = reaches();
        assertEquals(7.1, r.get(0), 1e-6);
        assertTrue(r.get(1) > 15);
        Thread.sleep(250);
        Game.run("scroll -3", "tick 1");                  // a fresh notch of 3 is force 3: guard
        assertEquals(2.0, reaches().get(0), 1e-6);
        assertTrue(Game.level().sounds.contains("minecraft:item.shield.block"));
        Game.run("press v", "tick 1");                    // fire launches the last one
        assertTrue(reaches().get(0) > 15);
    }

    @Test
    void theMenuRunsTheWorldPlacesClearsAndFlipsTheArmLocks() {
        Game.boot();
        UUID dev = Game.dev().getUUID();
        Game.run("/awaken psychic", "press r");
        // The menu does not pause, so five ticks still advance the game time by five.
        assertFalse(MC.screen.isPauseScreen());
        long time = Game.level().getGameTime();
        Game.run("tick 5");
        assertEquals(time + 5, Game.level().getGameTime());

        for (int i = 0; i < 9; i++) Game.run("scroll 1");   // to the top
        BufferedImage frame = MC.render();
        // Rows are 13 GUI pixels apart from y 66, and a locked row's dot is drawn darker.
        assertEquals(0xFF8891A0, px(frame, 56, 66));        // Control's dot, unlocked
        assertEquals(0xFF3A3F49, px(frame, 56, 105));       // Ground Manipulation's, locked (L2)
        Game.run("click 60 105", "click 250 200");          // a locked row picks nothing
        assertEquals("", Game.data().slotAt(dev, 3));
        Game.run("click 60 66", "click 250 200");           // Control into the empty fourth cell
        assertEquals(List.of("control", "flight", "forcefield", "control"), ClientState.bar);
        // The trailing 1 is the button number; clicking the second cell this way empties it.
        Game.run("click 190 200 1");
        assertEquals(List.of("control", "", "forcefield", "control"), Game.data().getBar(dev));

        // The right lock is turned on once and the left lock twice, so only the right ends on.
        Game.run("click 205 148", "click 205 160", "click 205 160");
        assertTrue(ClientState.armRight && Game.data().toggled(dev, "arm_right"));
        assertFalse(ClientState.armLeft || Game.data().toggled(dev, "arm_left"));
    }

    @Test
    void slotClicksLandOnlyInsideAnOwnedCell() {
        Game.boot();
        UUID dev = Game.dev().getUUID();
        Game.run("/awaken psychic", "press r");
        for (int i = 0; i < 9; i++) Game.run("scroll 1");
        // Four cells at x 165, 190, 215, 240 (22 wide), y 194 to 216.
        Game.run("click 60 79", "click 188 200", "click 200 216", "click 261 194");
        assertEquals(List.of("control", "flight", "forcefield", "flight"), Game.data().getBar(dev));
        // Eight cells from x 115 step 25 apart, so the last starts at 290 and ends at 312.
        Game.run("/awaken psychic max", "click 311 215");   // eight cells from x 115: the last ends at 312
        assertEquals("flight", Game.data().slotAt(dev, 7));
    }

    @Test
    void theListOpensAtItsEndAndScrollsOneRowPerNotchWithinBounds() {
        Game.boot();
        // The list opens at its end, where row 118 is Sphere; it goes into the first of eight
        // cells at x 115.
        Game.run("/awaken psychic max", "press r", "click 60 118", "click 120 200");
        for (int i = 0; i < 20; i++) Game.run("scroll 1");
        // At the top, row 66 is Control; five notches back down, the same row shows Flight.
        Game.run("click 60 66", "click 145 200", "scroll -5", "click 60 66", "click 170 200");
        for (int i = 0; i < 20; i++) Game.run("scroll -1");
        Game.run("click 60 118", "click 195 200");
        assertEquals(List.of("sphere", "control", "flight", "sphere"), ClientState.bar.subList(0, 4));
    }

    @Test
    void theHudDrawsTheBarAtEachPositionInTheHueAndTheEnergyBar() {
        Game.boot();
        Game.run("/awaken psychic", "/give Dev psychicpowers:hue_red", "click 0 0 1", "tick 4");
        // Red is the hue colour the HUD pixels are matched against.
        int red = 0xFFD82828;
        BufferedImage frame = MC.render();
        assertEquals(red, px(frame, 194, 190));     // selected slot 0, bottom centre
        assertNotEquals(red, px(frame, 204, 190));  // slot 1
        assertEquals(red, px(frame, 81, 10));       // a full energy bar
        Game.run("press comma");
        assertEquals(red, px(MC.render(), 4, 131)); // left edge, slot 0 lowest
        Game.run("press comma");
        assertEquals(red, px(MC.render(), 414, 131));

        // About 2010 ticks of forcefield empty the energy bar and the client marks the player
        // burnt out.
        Game.run("press comma", "press z", "press z", "press x", "tick 2010");   // forcefield drains it
        assertTrue(ClientState.burntOut);
        int before = px(MC.render(), 40, 10);
        Game.run("tick 9");
        int after = px(MC.render(), 40, 10);
        assertNotEquals(before, after);             // the flicker
        // Nine ticks apart the burnt-out bar changes colour, yet both samples keep more red than
        // blue.
        assertTrue((after >> 16 & 0xFF) > (after & 0xFF) && (before >> 16 & 0xFF) > (before & 0xFF));
    }

    private static Matrix4f posed;
    private static PoseStack stack;

    @Test
    void aFlyingPlayerLeansIntoItsMotionAndBobsInBalancedPushes() {
        // The listener is added only once, on the first run, because the fields are static and
        // would otherwise gain a listener per run.
        if (stack == null) MinecraftForge.EVENT_BUS.addListener((RenderPlayerEvent.Pre e) -> {
            posed = new Matrix4f(e.getPoseStack().last().pose());
            stack = e.getPoseStack();
        });
        Game.boot();
        Game.run("/awaken psychic max", "look 0 0");
        MC.render();
        // On the ground the pose matrix stays the identity.
        assertEquals(new Matrix4f(), posed);        // on the ground: untouched
        Game.run("press z", "press x", "press space", "press space", "tick 3");
        MC.render();
        assertTrue(MC.player.getAbilities().flying && stack.clear());
        assertEquals(new Vector3f(0, 1, 0), posed.transformDirection(new Vector3f(0, 1, 0)));
        // In flight the up axis is unchanged and the bob shifts the pose by at most 0.035; clear()
        // being true shows each push had its pop.
        assertTrue(posed.m31() != 0 && Math.abs(posed.m31()) <= 0.035f);
        Game.run("press c", "tick 1");              // dash along +Z: lean 32 degrees into it
        MC.render();
        Vector3f up = posed.transformDirection(new Vector3f(0, 1, 0));
        // A dash along +Z tilts the up axis by 32 degrees, so its z part is sin 32, about 0.530.
        assertEquals(Math.sin(Math.toRadians(32)), up.z, 1e-5);
        assertTrue(stack.clear());
    }

    @Test
    void aLockedArmRisesWhileDirectingAndBothWhileCrushing() throws Exception {
        try (InputStream toml = getClass().getResourceAsStream("/META-INF/mods.toml");
             InputStream json = getClass().getResourceAsStream("/psychicpowers.mixins.json")) {
            // The mod descriptor has to name the mixin config, and that config has to list the
            // mixin, or the tail hook never runs.
            assertTrue(new String(toml.readAllBytes()).contains("config=\"psychicpowers.mixins.json\""));
            assertTrue(new String(json.readAllBytes()).contains("\"HumanoidModelMixin\""));
        }
        Class.forName("com.brirorex.psychicpowers.mixin.HumanoidModelMixin");

        Game.boot();
        Game.run("/awaken psychic max", "/summon zombie 0.5 0 4", "look 0 10", "press r", "click 205 148", "press escape");
        HumanoidModel<?> model = MC.playerRenderer.getModel();
        frames(model, 8);
        // With the right arm locked and Control selected, the right arm rises to -80 degrees
        // within eight frames while the left stays down.
        assertEquals(Math.toRadians(-80), model.rightArm.xRot, 0.03);
        assertEquals(0, model.leftArm.xRot, 1e-6);
        // Applying the poses with a zombie leaves the player model unchanged.
        ArmPoses.apply(model, last(Zombie.class), 0);      // another entity's model is left alone
        assertEquals(0, model.leftArm.xRot, 1e-6);

        Game.run("press z");                               // Flight does not direct: the arm lowers
        frames(model, 8);
        assertEquals(0, model.rightArm.xRot, 1e-6);

        Game.run("press z", "press z", "press z", "press z", "press x", "tick 4");   // Crush
        assertTrue(ClientState.crushing);
        frames(model, 8);
        assertEquals(Math.toRadians(-80), model.leftArm.xRot, 0.03);
        assertEquals(Math.toRadians(-80), model.rightArm.xRot, 0.03);
    }

    /** Frames as the host draws them, with the mixin's call at the tail of setupAnim. */
    private static void frames(HumanoidModel<?> model, int n) {
        // Calls ArmPoses after each frame with the player's tick count, standing in for the
        // mixin's call.
        for (int i = 0; i < n; i++) {
            MC.render();
            ArmPoses.apply(model, MC.player, MC.player.tickCount);
        }
    }

    /** The horizontal reach of each held or flying block, along +Z from Dev, nearest first. */
    private static List<Double> reaches() {
        List<Double> out = new ArrayList<>();
        // Rounding to six decimals keeps float noise out of exact comparisons such as 4.1.
        for (Display.BlockDisplay d : all(Display.BlockDisplay.class)) out.add(Math.round((d.getZ() - Game.dev().getZ()) * 1e6) / 1e6);
        out.sort(null);
        return out;
    }

    private static int px(BufferedImage frame, int x, int y) { return frame.getRGB(x * 3 + 1, y * 3 + 1); }

    private static <T extends Entity> List<T> all(Class<T> type) {
        List<T> out = new ArrayList<>();
        // Only living entities are collected, so removed displays and dead mobs drop out.
        for (Entity e : Game.level().getAllEntities()) if (type.isInstance(e) && e.isAlive()) out.add(type.cast(e));
        return out;
    }

    private static <T extends Entity> T last(Class<T> type) {
        List<T> l = all(type);
        return l.get(l.size() - 1);
    }
}
