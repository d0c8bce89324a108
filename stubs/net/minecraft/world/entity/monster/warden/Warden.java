// Stand-in for Minecraft's Warden: a mob with its health (no AI).
package net.minecraft.world.entity.monster.warden;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Warden extends Mob {
    public Warden(EntityType<? extends Warden> type, Level level) { super(type, level); }

    @Override public float getMaxHealth() { return 500f; }
}
