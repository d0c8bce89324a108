/*
 * Hooks the end of HumanoidModel's animation setup so ArmPoses can reshape the arms after the
 * vanilla pose has been written for the frame; the injected method only forwards the model, the
 * entity and its age in ticks.
 */
package com.brirorex.psychicpowers.mixin;

import com.brirorex.psychicpowers.client.ArmPoses;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Joins ArmPoses at the tail of HumanoidModel#setupAnim, after the vanilla pose is set. */
@Mixin(HumanoidModel.class)
public abstract class HumanoidModelMixin {

    /**
     * TAIL matters: injected earlier, the vanilla code later in setupAnim would overwrite any arm
     * rotation ArmPoses sets.
     */
    @Inject(method = "setupAnim(Lnet/minecraft/world/entity/LivingEntity;FFFFF)V", at = @At("TAIL"))
    private void psychicpowers$armPoses(LivingEntity entity, float limbSwing, float limbSwingAmount,
                                        float ageInTicks, float netHeadYaw, float headPitch, CallbackInfo ci) {
        // The cast through Object is needed because the mixin class is not statically a
        // HumanoidModel, though it is one at run time.
        ArmPoses.apply((HumanoidModel<?>) (Object) this, entity, ageInTicks);
    }
}
