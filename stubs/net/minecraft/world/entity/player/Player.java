// Stand-in for Minecraft's Player: name, abilities, inventory and hands; flying players float, and
// landing ends flight.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Abilities abilities = new Abilities();
    private final Inventory inventory = new Inventory();
    private ItemStack offhand = ItemStack.EMPTY;

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
    }

    public Abilities getAbilities() { return abilities; }
    public Inventory getInventory() { return inventory; }
    @Override public Component getName() { return Component.literal(name); }
    @Override public String getScoreboardName() { return name; }
    @Override public float getEyeHeight() { return 1.62f; }

    public ItemStack getItemInHand(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : offhand; }

    public void setItemInHand(InteractionHand hand, ItemStack s) {
        if (hand == InteractionHand.MAIN_HAND) inventory.items[inventory.selected] = s;
        else offhand = s;
    }

    public void sendSystemMessage(Component c) {}
    public void displayClientMessage(Component c, boolean actionBar) {}
    public void onUpdateAbilities() {}
    public abstract boolean isCreative();
    public abstract boolean isSpectator();

    /** A plain punch: one point of player-attack damage. */
    public void attack(Entity target) { target.hurt(damageSources().playerAttack(this), 1f); }

    /**
     * While flying, super.tick is skipped, so effects don't run down and invulnerableTime doesn't
     * drop, unlike Minecraft, where both still tick in flight.
     */
    @Override public void tick() {
        if (abilities.flying) {
            move(getDeltaMovement());
            setDeltaMovement(getDeltaMovement().multiply(0.91, 0.6, 0.91));
            if (onGround() && !isSpectator()) abilities.flying = false;
        } else {
            super.tick();
        }
    }
}
