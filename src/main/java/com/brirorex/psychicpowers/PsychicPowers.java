/*
 * Mod entry point: registers the items and a creative tab through deferred registers, sets up
 * networking and drives per-tick work for awakened players. The constructor attaches both
 * registers to the mod bus, queues Net.register for common setup, and registers this instance on
 * the Forge bus so its instance handlers receive server ticks, logins and command registration.
 * Each server tick first advances Sched, then runs flight, passives, energy and split ability
 * ticks in that order for every awakened online player. Energy sync and forcefield drawing come
 * after those ticks.
 */
package com.brirorex.psychicpowers;

import com.brirorex.psychicpowers.ability.Abilities;
import com.brirorex.psychicpowers.ability.Energy;
import com.brirorex.psychicpowers.ability.Flight;
import com.brirorex.psychicpowers.ability.Forcefield;
import com.brirorex.psychicpowers.ability.Passives;
import com.brirorex.psychicpowers.ability.Sched;
import com.brirorex.psychicpowers.command.AwakenCommand;
import com.brirorex.psychicpowers.data.Hue;
import com.brirorex.psychicpowers.data.PowerData;
import com.brirorex.psychicpowers.item.HueItem;
import com.brirorex.psychicpowers.item.PsychicEye;
import com.brirorex.psychicpowers.net.Net;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod(PsychicPowers.MODID)
public class PsychicPowers {

    public static final String MODID = "psychicpowers";

    /**
     * ITEMS must stay declared above the item fields, because static initializers run in text
     * order and both EYE and hue() register through it.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, MODID);
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MODID);

    /**
     * Registered items are built lazily by the supplier, so the RegistryObject values can be read
     * with get() only after the item registry has been filled.
     */
    public static final RegistryObject<Item> EYE = ITEMS.register("psychic_eye",
            () -> new PsychicEye(new Item.Properties().stacksTo(1)));

    public static final RegistryObject<Item> HUE_RED = hue("hue_red", Hue.RED);
    public static final RegistryObject<Item> HUE_BLUE = hue("hue_blue", Hue.BLUE);
    public static final RegistryObject<Item> HUE_YELLOW = hue("hue_yellow", Hue.YELLOW);
    public static final RegistryObject<Item> HUE_ORANGE = hue("hue_orange", Hue.ORANGE);
    public static final RegistryObject<Item> HUE_PURPLE = hue("hue_purple", Hue.PURPLE);
    public static final RegistryObject<Item> HUE_GREEN = hue("hue_green", Hue.GREEN);
    public static final RegistryObject<Item> HUE_BLACK = hue("hue_black", Hue.BLACK);

    /**
     * Every hue item is a HueItem bound to one Hue constant, with a stack size of 1. The name
     * becomes the item path, for example hue_red becomes psychicpowers:hue_red.
     */
    private static RegistryObject<Item> hue(String name, Hue h) {
        return ITEMS.register(name, () -> new HueItem(new Item.Properties().stacksTo(1), h));
    }

    /**
     * The icon and contents call get() inside lambdas, so the items are looked up only when the
     * tab is built or displayed, after registration.
     */
    public static final RegistryObject<CreativeModeTab> TAB = TABS.register("tab",
            () -> CreativeModeTab.builder()
                    .title(Component.literal("Psychic Powers"))
                    .icon(() -> new ItemStack(EYE.get()))
                    .displayItems((params, out) -> {
                        out.accept(EYE.get());
                        out.accept(HUE_RED.get());
                        out.accept(HUE_BLUE.get());
                        out.accept(HUE_YELLOW.get());
                        out.accept(HUE_ORANGE.get());
                        out.accept(HUE_PURPLE.get());
                        out.accept(HUE_GREEN.get());
                        out.accept(HUE_BLACK.get());
                    })
                    .build());

    /**
     * Runs once when the mod loads. Attaching the deferred registers to the mod bus is what makes
     * their entries appear in the game registries.
     */
    public PsychicPowers() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        ITEMS.register(bus);
        TABS.register(bus);
        bus.addListener(this::commonSetup);

        // Registering the instance, not the class, subscribes the non-static handlers below to the
        // Forge game bus.
        MinecraftForge.EVENT_BUS.register(this);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork defers Net.register to the main thread instead of running it on the parallel
        // setup worker.
        event.enqueueWork(Net::register);
    }

    /** Central server tick: drive flight, passives, abilities, and sync. */
    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // Sched advances once per server tick, before the server null check and whether or not any
        // player is online or awakened.
        Sched.serverTick();

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            // Each player is ticked with the level they are in now, so PowerData comes from that
            // level.
            if (!(p.level() instanceof ServerLevel sl)) continue;
            PowerData data = PowerData.get(sl);
            if (!data.isAwakened(p.getUUID())) continue;

            // Flight, passives, energy and split ticks run in this fixed order each tick, before
            // the energy sync sends values to the client.
            Flight.tick(sl, p);
            Passives.tick(sl, p);
            Energy.tick(sl, p);
            Abilities.splitTick(sl, p);

            // periodic energy sync
            if (sl.getGameTime() % 4L == 0L) Net.syncEnergy(p);

            // forcefield visuals every tick
            if (data.toggled(p.getUUID(), "forcefield")) {
                // The forcefield is drawn on every tick while its toggle is on, not on the 4-tick
                // sync cadence.
                Forcefield.render(sl, p);
            }
        }
    }

    @SubscribeEvent
    public void onJoin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        if (!(p.level() instanceof ServerLevel sl)) return;
        PowerData data = PowerData.get(sl);
        // Only sets mayfly to true for awakened players with flight toggled. onUpdateAbilities
        // then sends the changed abilities to the client.
        if (data.isAwakened(p.getUUID()) && data.toggled(p.getUUID(), "flight")) {
            p.getAbilities().mayfly = true;
            p.onUpdateAbilities();
        }
        // Every player who logs in is synced, awakened or not.
        Net.sync(p);
    }

    @SubscribeEvent
    public void onCommands(RegisterCommandsEvent event) {
        AwakenCommand.register(event.getDispatcher());
    }

    /** Convenience id helper. */
    public static ResourceLocation id(String path) {
        // Example: id("tab") gives psychicpowers:tab.
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }
}
