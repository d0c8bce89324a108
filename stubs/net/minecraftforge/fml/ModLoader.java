// Stand-in for Forge's mod loader (FML's part): finds the @Mod class among the classes beside
// META-INF/mods.toml, constructs it with a mod event bus, registers the mod's
// @Mod.EventBusSubscriber classes on their bus (skipping those not for this Dist), fills the
// deferred registers, runs common setup, and on the client posts the key-mapping and HUD-layer events.
package net.minecraftforge.fml;

import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.AddGuiOverlayLayersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.RegisterEvent;

public final class ModLoader {
    private ModLoader() {}

    private static boolean loaded;

    public static synchronized void load() throws Exception {
        if (loaded) return;
        loaded = true;
        Items.AIR.asItem(); // the game's own registries come first
        IEventBus modBus = new EventBus();
        FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(modBus));
        List<Class<?>> classes = scan();
        for (Class<?> c : classes) if (c.isAnnotationPresent(Mod.class)) c.getDeclaredConstructor().newInstance();
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber s = c.getAnnotation(Mod.EventBusSubscriber.class);
            // modid is never checked, so every subscriber class found is registered; FML registers
            // a class only for the mod its modid names.
            if (s == null || !Arrays.asList(s.value()).contains(FMLEnvironment.dist)) continue;
            (s.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
        }
        // One RegisterEvent serves every registry; Forge posts one per registry, each naming its
        // key.
        modBus.post(new RegisterEvent());
        FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
        modBus.post(setup);
        setup.getWork().forEach(Runnable::run);
        if (FMLEnvironment.dist == Dist.CLIENT) {
            Minecraft mc = Minecraft.getInstance();
            modBus.post(new RegisterKeyMappingsEvent(mc.options));
            modBus.post(new AddGuiOverlayLayersEvent(mc.gui));
        }
    }

    /** Every class in each classpath root (directory or jar) that holds a META-INF/mods.toml. */
    private static List<Class<?>> scan() throws IOException, URISyntaxException {
        ClassLoader loader = ModLoader.class.getClassLoader();
        List<String> names = new ArrayList<>();
        for (URL toml : Collections.list(loader.getResources("META-INF/mods.toml"))) {
            if (toml.getProtocol().equals("jar")) {
                ((JarURLConnection) toml.openConnection()).getJarFile().stream().map(JarEntry::getName)
                        .filter(n -> n.endsWith(".class")).forEach(n -> names.add(n.replace('/', '.').replace(".class", "")));
            } else {
                Path root = Path.of(toml.toURI()).getParent().getParent();
                try (Stream<Path> files = Files.walk(root)) {
                    files.filter(f -> f.toString().endsWith(".class")).forEach(f ->
                            names.add(root.relativize(f).toString().replace(java.io.File.separatorChar, '.').replace(".class", "")));
                }
            }
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String n : names) {
            try {
                classes.add(Class.forName(n, false, loader));
            } catch (Throwable ignored) {
                // a class that cannot be loaded here holds nothing to register
            }
        }
        return classes;
    }
}
