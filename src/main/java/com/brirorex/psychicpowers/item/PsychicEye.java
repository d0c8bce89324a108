/*
 * Awakens the player's psychic power when used on the server. If PowerData already marks the
 * player awakened, it shows an action-bar notice and keeps the item. Otherwise it marks them
 * awakened, consumes one item outside instabuild, sends a chat line and a beacon sound, and
 * resyncs the client.
 */
package com.brirorex.psychicpowers.item;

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

/** Using this item awakens your psychic ability. */
public class PsychicEye extends Item {

    public PsychicEye(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide && player instanceof ServerPlayer sp && level instanceof ServerLevel sl) {
            PowerData data = PowerData.get(sl);
            if (data.isAwakened(sp.getUUID())) {
                // Passing true sends the text to the action bar rather than to chat.
                sp.displayClientMessage(Component.literal("§7The power is already yours."), true);
                return InteractionResultHolder.pass(stack);
            }
            // Awakening must come before Net.sync so that the snapshot sent below reports awakened
            // as true.
            data.awaken(sp.getUUID());
            if (!sp.getAbilities().instabuild) stack.shrink(1);
            sp.sendSystemMessage(Component.literal("§f§lSomething opens behind your eyes."));
            sl.playSound(null, sp.blockPosition(), SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 1.5f, 1.4f);
            Net.sync(sp);
            return InteractionResultHolder.consume(stack);
        }
        // On the client the use returns success without touching any data; the server makes the
        // real decision.
        return InteractionResultHolder.success(stack);
    }

    @Override
    public boolean isFoil(ItemStack stack) { return true; }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tip, TooltipFlag flag) {
        tip.add(Component.literal("A translucent, watching eye.").withStyle(ChatFormatting.GRAY));
        tip.add(Component.literal("Use to awaken telekinesis.").withStyle(ChatFormatting.WHITE));
    }
}
