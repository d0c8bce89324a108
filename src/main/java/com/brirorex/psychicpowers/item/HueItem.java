/*
 * Defines a consumable that is bound to a single Hue. When an awakened player uses it on the
 * server, it stores the hue's id in PowerData and spends one item unless the player has
 * instabuild. It then sends a bold chat line, plays a sound and resyncs the client through
 * Net.sync. A player who is not awakened gets a pass result and keeps the item. The tooltip shows
 * the hue's damage and cooldown fractions as percentages.
 */
package com.brirorex.psychicpowers.item;

import com.brirorex.psychicpowers.data.Hue;
import com.brirorex.psychicpowers.data.PowerData;
import com.brirorex.psychicpowers.net.Net;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/** Hue consumable. Using it sets your hue, giving a passive bonus. */
public class HueItem extends Item {

    /**
     * The hue this item grants is fixed at construction, so every hue needs its own item instance.
     */
    private final Hue hue;

    public HueItem(Properties props, Hue hue) {
        super(props);
        this.hue = hue;
    }

    public Hue hue() { return hue; }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Only the server side, with real ServerPlayer and ServerLevel instances, touches
        // PowerData; the client falls through to success without changing anything.
        if (!level.isClientSide && player instanceof ServerPlayer sp && level instanceof ServerLevel sl) {
            PowerData data = PowerData.get(sl);
            // An unawakened player gets pass, and the stack is not shrunk.
            if (!data.isAwakened(sp.getUUID())) return InteractionResultHolder.pass(stack);
            data.setHue(sp.getUUID(), hue.id);
            if (!sp.getAbilities().instabuild) stack.shrink(1);
            sp.sendSystemMessage(Component.literal(hue.colour + "" + ChatFormatting.BOLD + hue.display()
                    + ChatFormatting.RESET + ChatFormatting.GRAY + " hue equipped."));
            sl.playSound(null, sp.blockPosition(), SoundEvents.BEACON_POWER_SELECT, SoundSource.PLAYERS, 1.2f, 1.6f);
            // Syncing after setHue lets the client snapshot carry the new hue id.
            Net.sync(sp);
            return InteractionResultHolder.consume(stack);
        }
        return InteractionResultHolder.success(stack);
    }

    @Override
    public boolean isFoil(ItemStack stack) { return true; }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tip, TooltipFlag flag) {
        tip.add(Component.literal(hue.display() + " hue").withStyle(hue.colour));
        tip.add(Component.literal("Damage +" + pct(hue.damageBonus)).withStyle(ChatFormatting.DARK_GRAY));
        tip.add(Component.literal("Cooldowns -" + pct(hue.cooldownCut)).withStyle(ChatFormatting.DARK_GRAY));
    }

    /**
     * Rounds a fraction to a whole percent: 0.15 gives "15%", and 0.125 gives 12.5, which
     * Math.round turns into "13%".
     */
    private static String pct(double v) { return Math.round(v * 100) + "%"; }
}
