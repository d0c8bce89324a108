package com.brirorex.psychicpowers;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirorex.psychicpowers.ability.Sched;
import com.brirorex.psychicpowers.client.ClientState;
import com.brirorex.psychicpowers.data.PowerData;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

/** Test access to the stand-in game: boots it through its start and feeds it the start's input lines. */
final class Game {
    private Game() {}

    /** A fresh game over new saved data, the mod loaded, Dev logged in. */
    static ServerPlayer boot() { return boot(new HashMap<>()); }

    static ServerPlayer boot(Map<String, CompoundTag> saved) {
        try {
            // Static scheduler and client state outlive a boot, so they are reset first; otherwise
            // a task queued in one test would run in the next, and the selected slot would carry
            // over.
            Sched.clear();
            ClientState.selected = 0;
            return Main.boot(saved);
        } catch (Exception e) {
            // Checked failures are wrapped so tests need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** Lines as the start reads them: /command, press, click, scroll, look, tick, screenshot. */
    static void run(String... lines) {
        try {
            for (String l : lines) Main.line(l);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static MinecraftServer server() { return Minecraft.getInstance().getSingleplayerServer(); }
    static ServerPlayer dev() { return Minecraft.getInstance().serverPlayer(); }
    static ServerLevel level() { return server().overworld(); }
    static PowerData data() { return PowerData.get(level()); }

    /** Summons the mob before Dev, brings it to its last point of health and punches it. */
    static void kill(String mob) {
        // Puts the mob's near face 1.5 blocks in front of Dev: a mob 0.6 wide stands at z 1.8.
        run("/summon " + mob + " 0.5 0 " + (1.5 + EntityType.byString(mob).getWidth() / 2), "look 0 0");
        // Assumes the summoned mob is the only entity other than Dev in the level.
        LivingEntity e = (LivingEntity) level().getEntities(dev(), null).get(0);
        // One point of health lets a single punch kill any mob, whatever its maximum.
        e.setHealth(1);
        run("click 0 0");
        assertTrue(e.isRemoved(), mob);
    }

    /** Everything Dev has been told, chat and action bar, in one string. */
    static String said() { return dev().chat + " " + dev().actionBar; }
}
