// Stand-in for Minecraft's DamageSource: the kind of damage and who caused it.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String type;
    private final Entity entity;

    public DamageSource(String type, Entity entity) { this.type = type; this.entity = entity; }

    /** The entity credited with the damage (the player for a player attack, the shooter for an arrow). */
    public Entity getEntity() { return entity; }
}
