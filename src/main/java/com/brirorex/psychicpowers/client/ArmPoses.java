package com.brirorex.psychicpowers.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

/** Enforces the arm-lock "presets" by posing the local player's arms: while a
 *  directing ability is selected and an arm is locked, or while crushing, that
 *  arm is raised out in front. Only this client's own player is posed, so
 *  other entities' arms are untouched. */
public final class ArmPoses {

    private ArmPoses() {}

    // 0..1 raise amount per arm, easing toward the lock so the change
    // animates instead of snapping. Static is fine: one local player.
    private static float rightBlend = 0f;
    private static float leftBlend = 0f;
    private static final float RAISE_SPEED = 0.16f;

    public static void apply(HumanoidModel<?> model, LivingEntity entity, float ageInTicks) {
        Minecraft mc = Minecraft.getInstance();
        // Only us.
        if (mc.player == null || entity != mc.player) return;

        // Blend toward the locks instead of snapping, so turning one off
        // lowers the arm instead of dropping it.
        String sel = ClientState.selectedAbility();
        boolean directing = "volley".equals(sel) || "control".equals(sel) || "slice".equals(sel);
        // Crushing raises both arms, locks or no locks.
        boolean crushing = ClientState.crushing;
        boolean wantRight = crushing || (directing && ClientState.armRight);
        boolean wantLeft = crushing || (directing && ClientState.armLeft);
        rightBlend = approach(rightBlend, wantRight ? 1f : 0f);
        leftBlend = approach(leftBlend, wantLeft ? 1f : 0f);

        // Below the threshold the arm is left to the default animation.
        if (rightBlend > 0.001f) poseArm(model.rightArm, rightBlend, ageInTicks, 1);
        if (leftBlend > 0.001f) poseArm(model.leftArm, leftBlend, ageInTicks, -1);
    }

    private static float approach(float cur, float target) {
        // Takes about 7 steps of 0.16 to go from 0 to 1, one per apply() call.
        if (cur < target) return Math.min(target, cur + RAISE_SPEED);
        if (cur > target) return Math.max(target, cur - RAISE_SPEED);
        return cur;
    }

    /** Raises one arm toward "hands out in front", blended by weight. A
     *  pitch-dependent tilt and a faint idle twitch keep it from looking rigid. */
    private static void poseArm(ModelPart arm, float weight, float ageInTicks, int side) {
        Minecraft mc = Minecraft.getInstance();
        // Pitch is clamped to ±90 so targetX stays between -180° and 0°: straight ahead is -90°.
        float pitch = mc.player == null ? 0f : Math.max(-90f, Math.min(90f, mc.player.getXRot()));
        // About a 90-tick period at ±0.03 rad; the right arm (side 1) and the left (-1) twitch in
        // opposite yaw.
        float twitch = (float) Math.sin(ageInTicks * 0.07) * 0.03f;
        // Turn the arms with the head relative to the body, clamped so a
        // sideways look does not twist the arm off the shoulder.
        float bodyYaw = mc.player == null ? 0f : mc.player.yBodyRot;
        float headYaw = mc.player == null ? 0f : mc.player.getYHeadRot();
        float rel = Mth.wrapDegrees(headYaw - bodyYaw);
        // At most 60° of head turn is used, scaled by 0.6, so the arm yaws at most 36°.
        rel = Math.max(-60f, Math.min(60f, rel));
        float targetX = (float) Math.toRadians(-90f + pitch) + twitch;
        float targetY = (float) Math.toRadians(rel * 0.6) + twitch * side;
        float targetZ = (float) Math.toRadians(-8f * side);
        // Blending from the model's current pose lets a weight below 1 mix with the normal
        // animation.
        arm.xRot = lerp(arm.xRot, targetX, weight);
        arm.yRot = lerp(arm.yRot, targetY, weight);
        arm.zRot = lerp(arm.zRot, targetZ, weight);
    }

    private static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }
}
