// Stand-in for Forge's LivingFallEvent: posted when a fall lands; cancelling stops the fall damage.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

public class LivingFallEvent extends LivingEvent {
    private float distance;
    private final float damageMultiplier;

    public LivingFallEvent(LivingEntity entity, float distance, float damageMultiplier) {
        super(entity);
        this.distance = distance;
        this.damageMultiplier = damageMultiplier;
    }

    public float getDistance() { return distance; }
    public void setDistance(float d) { distance = d; }
    /**
     * Forge also offers setDamageMultiplier; here the multiplier is final.
     */
    public float getDamageMultiplier() { return damageMultiplier; }
}
