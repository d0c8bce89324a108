/*
 * Handles two events, each only for awakened players. Kills award power XP scaled by the victim's
 * maximum health. A fall is cancelled when the dash passive reports it or the flight toggle is on.
 * Both handlers look up the PowerData of the player's current level and return early for players
 * who are not awakened.
 */
package com.brirorex.psychicpowers;

import com.brirorex.psychicpowers.ability.Passives;
import com.brirorex.psychicpowers.data.PowerData;
import com.brirorex.psychicpowers.net.Net;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** XP gain on kills and fall-damage handling. */
@Mod.EventBusSubscriber(modid = PsychicPowers.MODID)
public final class PlayerEvents {

    private PlayerEvents() {}

    @SubscribeEvent
    public static void onKill(LivingDeathEvent event) {
        if (!(event.getSource().getEntity() instanceof ServerPlayer p)) return;
        if (!(p.level() instanceof ServerLevel level)) return;
        PowerData data = PowerData.get(level);
        if (!data.isAwakened(p.getUUID())) return;

        // XP scales with the entity's "size": approximate by max health.
        LivingEntity dead = event.getEntity();
        // Example: a victim with 20 max health gives ceil(10.0) = 10 hearts and 20 XP, while 1 max
        // health gives ceil(0.5) = 1 and 2 XP. The floor of 1 applies only when max health is 0 or
        // less.
        int hearts = (int) Math.ceil(dead.getMaxHealth() / 2.0);
        int xp = Math.max(1, hearts * 2);
        // When addXp returns true, the level message reads the level after this gain. The sync
        // below runs on every awarded kill either way.
        if (data.addXp(p.getUUID(), xp)) {
            p.sendSystemMessage(Component.literal("§f§lLevel " + data.getLevel(p.getUUID())));
        }
        Net.sync(p);
    }

    /** Cancel fall damage after a dash or while flight is toggled on. */
    @SubscribeEvent
    public static void onFall(LivingFallEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        if (!(p.level() instanceof ServerLevel level)) return;
        PowerData data = PowerData.get(level);
        if (!data.isAwakened(p.getUUID())) return;

        boolean dashing = Passives.negatesFall(p.getUUID());
        boolean flier = data.toggled(p.getUUID(), "flight");
        if (dashing || flier) {
            // Cancelling alone is not relied on: the event distance and the player's stored fall
            // distance are both zeroed. The dash state in Passives is also cleared for this
            // player.
            event.setCanceled(true);
            event.setDistance(0);
            p.resetFallDistance();
            Passives.clearFall(p.getUUID());
        }
    }
}
