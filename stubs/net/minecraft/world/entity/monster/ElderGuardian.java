// Stand-in for Minecraft's ElderGuardian: a mob with its health (no AI).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class ElderGuardian extends Mob {
    public ElderGuardian(EntityType<? extends ElderGuardian> type, Level level) { super(type, level); }

    @Override public float getMaxHealth() { return 80f; }
}
