/*
 * Lets a player who is not yet awakened try to awaken by dropping three items onto a lit campfire.
 * Every 10 server ticks, check runs for each such player: it scans dropped items near the player
 * and groups those inside lit campfire blocks by position. It then looks for a campfire holding a
 * nether star, a totem of undying and an enchanting table. The first such campfire consumes one of
 * each and calls resolve, which awakens the player on a 50% roll or else strikes a visual-only
 * lightning bolt. The items are consumed before the roll, so a failed attempt still costs them.
 */
package com.brirorex.psychicpowers;

import com.brirorex.psychicpowers.data.PowerData;
import com.brirorex.psychicpowers.net.Net;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Campfire ritual: a nether star, a totem of undying and an enchanting table
 * dropped into a lit campfire near a player. 50% chance the player gains the
 * powers, otherwise visual-only lightning.
 */
@Mod.EventBusSubscriber(modid = PsychicPowers.MODID)
public final class Ritual {

    private Ritual() {}

    @SubscribeEvent
    public static void onTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // Uses the server's own tick count, so checks happen every 10th tick. When two unawakened
        // players are near the same fire, the one reached first in the player list gets the roll.
        if (server == null || server.getTickCount() % 10 != 0) return;

        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (!(p.level() instanceof ServerLevel level)) continue;
            if (PowerData.get(level).isAwakened(p.getUUID())) continue;
            check(level, p);
        }
    }

    private static void check(ServerLevel level, ServerPlayer p) {
        // inflate(16) grows the box by 16 blocks on every side, giving roughly a 33-block-wide
        // search volume around the player.
        AABB near = p.getBoundingBox().inflate(16);
        List<ItemEntity> items = level.getEntitiesOfClass(ItemEntity.class, near);
        if (items.isEmpty()) return;

        // group items by campfire position
        Map<BlockPos, List<ItemEntity>> byFire = new HashMap<>();
        for (ItemEntity e : items) {
            // An item counts only if the block containing its position is a campfire whose LIT
            // property is true. Items resting beside the fire are ignored.
            BlockPos pos = e.blockPosition();
            BlockState st = level.getBlockState(pos);
            if (st.getBlock() instanceof CampfireBlock && st.getValue(CampfireBlock.LIT)) {
                byFire.computeIfAbsent(pos, k -> new ArrayList<>()).add(e);
            }
        }

        // HashMap order is unspecified, so with several qualifying fires the one used is not
        // fixed. The return limits each check to a single ritual per player.
        for (Map.Entry<BlockPos, List<ItemEntity>> entry : byFire.entrySet()) {
            List<ItemEntity> offered = entry.getValue();
            ItemEntity star = find(offered, Items.NETHER_STAR);
            ItemEntity totem = find(offered, Items.TOTEM_OF_UNDYING);
            ItemEntity table = find(offered, Items.ENCHANTING_TABLE);
            if (star == null || totem == null || table == null) continue;

            consume(star);
            consume(totem);
            consume(table);
            resolve(level, p, entry.getKey());
            return;
        }
    }

    /**
     * Returns the first entity whose stack matches, or null. One entity may hold several items,
     * and consume removes only one of them.
     */
    private static ItemEntity find(List<ItemEntity> list, Item want) {
        for (ItemEntity e : list) if (e.getItem().is(want)) return e;
        return null;
    }

    /**
     * Shrinks the stack by one. An emptied stack removes the entity, and otherwise setItem writes
     * the smaller stack back onto it.
     */
    private static void consume(ItemEntity e) {
        ItemStack stack = e.getItem();
        stack.shrink(1);
        if (stack.isEmpty()) e.discard();
        else e.setItem(stack);
    }

    private static void resolve(ServerLevel level, ServerPlayer p, BlockPos fire) {
        level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME,
                fire.getX() + 0.5, fire.getY() + 1, fire.getZ() + 0.5,
                80, 0.4, 0.8, 0.4, 0.08);

        // nextFloat is in [0, 1), so this branch is taken half the time.
        if (level.random.nextFloat() < 0.5f) {
            // blessed by a higher force
            PowerData data = PowerData.get(level);
            data.awaken(p.getUUID());
            Net.sync(p);
            p.sendSystemMessage(Component.literal("§f§lYou have been blessed by a higher force."));
            p.connection.send(new ClientboundSetTitleTextPacket(
                    Component.literal("§fBlessed by a higher force")));
            level.playSound(null, fire, SoundEvents.BEACON_ACTIVATE,
                    SoundSource.BLOCKS, 2.0f, 1.4f);
            level.sendParticles(ParticleTypes.END_ROD,
                    fire.getX() + 0.5, fire.getY() + 1.2, fire.getZ() + 0.5,
                    160, 0.6, 1.2, 0.6, 0.2);
        } else {
            // create may return null, in which case no bolt spawns but the refusal message is
            // still shown. Visual-only bolts cause no fire or damage.
            LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level);
            if (bolt != null) {
                bolt.moveTo(fire.getX() + 0.5, fire.getY(), fire.getZ() + 0.5);
                bolt.setVisualOnly(true);
                level.addFreshEntity(bolt);
            }
            // The true flag shows the message on the action bar rather than in chat.
            p.displayClientMessage(Component.literal("§8The fire refuses you."), true);
        }
    }
}
