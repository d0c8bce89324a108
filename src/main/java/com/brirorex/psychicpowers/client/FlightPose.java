package com.brirorex.psychicpowers.client;

import com.brirorex.psychicpowers.PsychicPowers;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

/**
 * Hovering pose. While a player is flying, rotate their whole character —
 * model + nametag — around the pelvis by a lean angle that grows with
 * horizontal speed (up to a cap), tipped in the direction of motion, plus a
 * gentle hover bob.
 */
@Mod.EventBusSubscriber(modid = PsychicPowers.MODID, value = Dist.CLIENT)
public final class FlightPose {

    /** Upper bound on the lean angle, in degrees. */
    private static final double MAX_LEAN = 32.0;

    /**
     * Horizontal speed in blocks per tick that must be exceeded before any lean is applied; below
     * it only the bob is used.
     */
    private static final double MIN_SPEED = 0.04;

    private FlightPose() {}

    /** Player UUIDs we pushed a transform for this frame (balance across the event pair). */
    private static final Set<UUID> PUSHED = new HashSet<>();

    @SubscribeEvent
    public static void onPre(RenderPlayerEvent.Pre event) {
        Player player = event.getEntity();
        // Clears any entry left from a render that never reached onPost, so a stale entry cannot
        // cause an extra pop.
        PUSHED.remove(player.getUUID());
        if (!isHovering(player)) return;

        PoseStack stack = event.getPoseStack();
        stack.pushPose();
        // Recorded only after pushPose so onPost pops exactly the transforms that were pushed.
        PUSHED.add(player.getUUID());
        // Vanilla's walk animation bobs the body (and lifts the nametag) during
        // fast flying, over-exaggerating the hover. Zero it before the renderer
        // reads it.
        player.walkAnimation.update(0f, 1f);
        // Called twice, so any value the first update carries over is also cleared before
        // rendering.
        player.walkAnimation.update(0f, 1f);

        Vec3 vel = player.getDeltaMovement();
        double vx = vel.x;
        double vz = vel.z;
        double flat = Math.sqrt(vx * vx + vz * vz);

        // Hover bob: a small vertical sine so it never looks fully static.
        float bob = (float) Math.sin((player.tickCount + event.getPartialTick()) * 0.08) * 0.035f;

        if (flat > MIN_SPEED) {
            // Lean axis: perpendicular to the horizontal direction of motion.
            double ax = vz / flat;
            double az = -vx / flat;
            // Lean grows at 55 degrees per block/tick of horizontal speed, e.g. 0.4 gives 22
            // degrees; from about 0.58 upward it stays at 32.
            double lean = Math.min(MAX_LEAN, flat * 55.0);

            stack.translate(0.0, 1.0, 0.0); // rotate around the pelvis (world center is at the feet)
            // The axis (vz, 0, -vx)/flat is a unit vector at right angles to the motion, so the
            // body tips toward where it is going.
            stack.mulPose(Axis.of(new Vector3f((float) ax, 0f, (float) az)).rotationDegrees((float) lean));
            stack.translate(0.0, -1.0 + bob, 0.0);
        } else {
            // Just the gentle hover bob: lifts model + nametag together.
            stack.translate(0f, bob, 0f);
        }
    }

    @SubscribeEvent
    public static void onPost(RenderPlayerEvent.Post event) {
        // Pops only if onPre pushed for this player; an unmatched pop would corrupt the renderer's
        // pose stack.
        if (PUSHED.remove(event.getEntity().getUUID())) {
            event.getPoseStack().popPose();
        }
    }

    /**
     * Riding or being in water turns the pose off even while the flying ability is set.
     */
    private static boolean isHovering(Player p) {
        return p.getAbilities().flying && !p.isPassenger() && !p.isInWater();
    }
}
