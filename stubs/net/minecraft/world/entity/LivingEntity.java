// Stand-in for Minecraft's LivingEntity: health, the attack/hurt/death/fall events, effects.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    private float health;
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();
    private int noActionTime;

    public int invulnerableTime;
    public float yBodyRot, yHeadRot;
    public final WalkAnimationState walkAnimation = new WalkAnimationState();

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        health = getMaxHealth();
    }

    /**
     * A fixed 20 in this stub (subclasses override it), unlike Minecraft, which reads the
     * max-health attribute.
     */
    public float getMaxHealth() { return 20f; }
    public float getHealth() { return health; }
    public void setHealth(float h) { health = Math.max(0, Math.min(getMaxHealth(), h)); }
    public float getYHeadRot() { return yHeadRot; }
    public void setNoActionTime(int t) { noActionTime = t; }

    @Override public boolean isAlive() { return !isRemoved() && health > 0; }

    /** Attack event (cancelled: nothing), hurt event, health down, and the death event at zero. */
    @Override public boolean hurt(DamageSource source, float amount) {
        // Never reads invulnerableTime, so hits in back-to-back ticks all land in full, unlike
        // Minecraft, which ignores or reduces damage during the short invulnerability after a hit.
        if (!isAlive()) return false;
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt)) return false;
        setHealth(health - hurt.getAmount());
        if (health <= 0) die(source);
        return true;
    }

    protected void die(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        discard();
    }

    /** The landing after a fall of distance blocks: the fall event, then a point of damage per block past three. */
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        LivingFallEvent event = new LivingFallEvent(this, distance, multiplier);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        int damage = (int) Math.ceil((event.getDistance() - 3) * event.getDamageMultiplier());
        return damage > 0 && hurt(source, damage);
    }

    @Override protected void checkFallDamage() { causeFallDamage(fallDistance, 1f, damageSources().fall()); }

    public boolean addEffect(MobEffectInstance e) {
        effects.put(e.getEffect(), e);
        return true;
    }

    public boolean hasEffect(Holder<MobEffect> effect) { return effects.containsKey(effect); }
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return effects.get(effect); }
    @Override public void tick() {
        travel(0.08, 0.91, 0.91);
        effects.values().removeIf(e -> !e.tick());
        if (invulnerableTime > 0) invulnerableTime--;
    }
}
