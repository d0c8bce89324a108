// Stand-in for Minecraft's DamageSources: the sources the mod and the host use.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public DamageSource playerAttack(Player p) { return new DamageSource("player", p); }
    public DamageSource inWall() { return new DamageSource("inWall", null); }
    public DamageSource fall() { return new DamageSource("fall", null); }
    public DamageSource arrow(Entity owner) { return new DamageSource("arrow", owner); }
    public DamageSource generic() { return new DamageSource("generic", null); }
}
