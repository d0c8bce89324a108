package com.brirorex.psychicpowers.ability;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

/**
 * Damage helpers.
 */
public final class Techniques {
    private Techniques() {}

    /**
     * Piercing hit: subtracts {@code amount} straight from health, bypassing armour and
     * invulnerability frames. A lethal hit is dealt as a huge player attack so the kill is credited.
     */
    public static void pierce(ServerPlayer source, LivingEntity target, float amount) {
        // Clearing invulnerability frames lets hits land back to back.
        target.invulnerableTime = 0;
        float remaining = target.getHealth() - amount;
        // The lethal case goes through hurt so the kill is credited to the player.
        if (remaining <= 0) target.hurt(target.damageSources().playerAttack(source), Float.MAX_VALUE);
        else target.setHealth(remaining);
    }
}
