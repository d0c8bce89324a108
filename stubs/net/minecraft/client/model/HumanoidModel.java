// Stand-in for Minecraft's HumanoidModel: the arms swing with the walk.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> {
    public final ModelPart rightArm = new ModelPart();
    public final ModelPart leftArm = new ModelPart();

    /**
     * Head yaw, pitch and age are ignored; Minecraft uses them.
     */
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        rightArm.xRot = (float) Math.cos(limbSwing * 0.6662f + Math.PI) * limbSwingAmount;
        leftArm.xRot = (float) Math.cos(limbSwing * 0.6662f) * limbSwingAmount;
        rightArm.yRot = leftArm.yRot = 0;
        rightArm.zRot = leftArm.zRot = 0;
    }
}
