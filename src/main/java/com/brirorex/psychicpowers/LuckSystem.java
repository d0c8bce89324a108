/*
 * Keeps a luck value for players who are not yet awakened and uses it to award awakening at
 * random. Every ROLL_INTERVAL server ticks, each such player gains passive luck based on dimension
 * and height. A roll against a chance that grows with stored luck then decides whether grant
 * awakens them. Boss kills add large lump sums to the same luck through onKill. Both paths use the
 * PowerData of the player's current level and skip awakened players, so luck stops growing after
 * awakening.
 */
package com.brirorex.psychicpowers;

import com.brirorex.psychicpowers.data.PowerData;
import com.brirorex.psychicpowers.net.Net;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/** Passive luck gain, kill-based luck, and the random "something takes notice" roll. */
@Mod.EventBusSubscriber(modid = PsychicPowers.MODID)
public final class LuckSystem {

    /**
     * At the usual 20 ticks per second, this is one gain-and-roll every 15 seconds.
     */
    private static final int ROLL_INTERVAL = 300; // roll every 300 server ticks
    // Probability per roll for a fresh player.
    private static final double BASE_CHANCE = 0.00004; // 0.004%

    private LuckSystem() {}

    /**
     * Static counter shared by every onServerTick call. It counts only END phases, and nothing
     * shown resets it.
     */
    private static int tick = 0;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // Because the increment comes first, the first gain and roll happen on the 300th END tick,
        // not the first.
        if (++tick % ROLL_INTERVAL != 0) return;

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (!(p.level() instanceof ServerLevel sl)) continue;
            PowerData data = PowerData.get(sl);
            if (data.isAwakened(p.getUUID())) continue; // already awakened

            // Passive luck: surviving, the nether, the end, deep in the world.
            double gain = 1.0;
            // Worked gains: overworld surface 1.0, nether 2.5, end 4.0, overworld below Y 0 2.0.
            if (p.level().dimension() == Level.NETHER) gain += 1.5;
            if (p.level().dimension() == Level.END) gain += 3.0;
            if (p.getY() < 0) gain += 1.0;
            data.addLuck(p.getUUID(), gain);

            // Chance scales gently with accumulated luck.
            double luck = data.getLuck(p.getUUID());
            // The luck read here already includes this roll's gain. For example, luck 0 gives
            // 0.00004 and luck 400 gives 0.00004 * 11 = 0.00044 per roll.
            double chance = BASE_CHANCE * (1.0 + luck / 40.0);

            if (p.getRandom().nextDouble() < chance) {
                grant(sl, p, data);
            }
        }
    }

    /** Boss kills feed luck a lot. */
    @SubscribeEvent
    public static void onKill(LivingDeathEvent event) {
        // Only kills whose damage source entity is a server player count, and that player must not
        // be awakened yet.
        if (!(event.getSource().getEntity() instanceof ServerPlayer p)) return;
        if (!(p.level() instanceof ServerLevel sl)) return;
        PowerData data = PowerData.get(sl);
        if (data.isAwakened(p.getUUID())) return;

        double gain = 0;
        LivingEntity dead = event.getEntity();
        // Only these four boss types add luck, and the message is shown only when one of them
        // matched. Any other kill leaves gain at 0 and does nothing.
        if (dead instanceof EnderDragon) gain = 900;
        else if (dead instanceof WitherBoss) gain = 700;
        else if (dead instanceof Warden) gain = 500;
        else if (dead instanceof ElderGuardian) gain = 250;
        if (gain > 0) {
            data.addLuck(p.getUUID(), gain);
            p.displayClientMessage(Component.literal("§8Something took notice."), true);
        }
    }

    /**
     * Marks the player awakened before the feedback. Net.sync runs last so the client receives the
     * already-updated state. The null player in playSound means every nearby player hears it,
     * including p.
     */
    private static void grant(ServerLevel level, ServerPlayer p, PowerData data) {
        data.awaken(p.getUUID());
        p.sendSystemMessage(Component.literal("§f§lSomething has chosen you."));
        p.sendSystemMessage(Component.literal("§8Open the menu to arrange what you can do."));
        level.playSound(null, p.blockPosition(), SoundEvents.BEACON_ACTIVATE,
                SoundSource.PLAYERS, 2.0f, 1.4f);
        level.sendParticles(ParticleTypes.END_ROD, p.getX(), p.getY() + 1, p.getZ(),
                120, 0.6, 1.0, 0.6, 0.15);
        Net.sync(p);
    }
}
