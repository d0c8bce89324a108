// Stand-in for Minecraft's AbstractArrow: flies, hurts the first living thing on its path (not its
// owner) and sticks in the ground.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractArrow extends Projectile {
    public enum Pickup { DISALLOWED, ALLOWED, CREATIVE_ONLY }

    public Pickup pickup = Pickup.ALLOWED;
    private boolean inGround;
    private double baseDamage = 2.0;
    private boolean crit;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) { super(type, level); }

    public void setBaseDamage(double d) { baseDamage = d; }
    public double getBaseDamage() { return baseDamage; }
    public void setCritArrow(boolean b) { crit = b; }
    @Override public void tick() {
        if (inGround) return;
        Vec3 from = position(), to = from.add(getDeltaMovement());
        LivingEntity hit = null;
        double best = Double.MAX_VALUE;
        for (Entity e : level().getEntities(this, getBoundingBox().expandTowards(getDeltaMovement()).inflate(1),
                e -> e instanceof LivingEntity && e != getOwner())) {
            var at = e.getBoundingBox().inflate(0.3).clip(from, to);
            if (at.isPresent() && from.distanceToSqr(at.get()) < best) { best = from.distanceToSqr(at.get()); hit = (LivingEntity) e; }
        }
        if (hit != null) {
            // The crit flag from setCritArrow is never read, unlike Minecraft, which adds a random
            // bonus to a critical arrow's damage.
            hit.hurt(damageSources().arrow(getOwner()), (float) Math.ceil(getDeltaMovement().length() * baseDamage));
            discard();
            return;
        }
        travel(0.05, 0.99, 0.99);
        if (horizontalCollision || verticalCollision) {
            inGround = true;
            setDeltaMovement(Vec3.ZERO);
        }
    }
}
