// Stand-in for Minecraft's integrated MinecraftServer: the overworld (flat ground round spawn),
// nether and end; players, scoreboard, commands, loot tables and the server tick.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.LootTableLoadEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class MinecraftServer implements CommandSource {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Scoreboard scoreboard = new Scoreboard();
    private final Commands commands = new Commands();
    private final Map<ResourceLocation, LootTable> lootTables = new HashMap<>();
    private int tickCount;

    public final List<Component> consoleMessages = new ArrayList<>();

    /** Starts the server over a saved overworld data map (the stand-in's disk). */
    public MinecraftServer(Map<String, CompoundTag> overworldData) {
        for (ResourceKey<Level> key : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) {
            levels.put(key, new ServerLevel(this, key, new DimensionDataStorage(key == Level.OVERWORLD ? overworldData : new HashMap<>())));
        }
        overworld().buildFlatGround(24);
        ServerLifecycleHooks.setCurrentServer(this);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
    }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public PlayerList getPlayerList() { return playerList; }
    public Scoreboard getScoreboard() { return scoreboard; }
    public Commands getCommands() { return commands; }
    public int getTickCount() { return tickCount; }

    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this, Vec3.ZERO, overworld(), 4, null, this); }

    @Override public void sendSystemMessage(Component c) { consoleMessages.add(c); }

    /** A server tick: the START event, every level's tick, the END event. */
    public void tickServer() {
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel l : levels.values()) l.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    /** A loot table, loaded on first use: the stand-in's own tables are empty, then LootTableLoadEvent may add to them. */
    public LootTable getLootTable(ResourceLocation id) {
        return lootTables.computeIfAbsent(id, k -> {
            LootTable t = new LootTable();
            MinecraftForge.EVENT_BUS.post(new LootTableLoadEvent(k, t));
            return t;
        });
    }

    /** Writes every level's dirty saved data to its disk map. */
    public void saveAll() {
        for (ServerLevel l : levels.values()) l.getDataStorage().save();
    }
}
