// Stand-in for Minecraft's LightningBolt: a short-lived bolt; a visual-only one harms nothing.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    private boolean visualOnly;
    private int life = 2;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) { super(type, level); }

    public void setVisualOnly(boolean b) { visualOnly = b; }
    public boolean isVisualOnly() { return visualOnly; }

    /**
     * Unlike Minecraft, this tick strikes nothing and lights no fire.
     */
    @Override public void tick() { if (--life < 0) discard(); }
}
