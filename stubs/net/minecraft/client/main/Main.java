// Stand-in for the game's own entry point: boots the integrated game with the mod, logs in the player
// "Dev" (op level 2) on the flat ground, then reads lines from standard input and prints each message
// the player receives. Lines: /<command>, press <key>, click <x> <y> [button], scroll <dy>,
// look <yaw> <pitch>, tick <n>, screenshot <file>.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModLoader;

public final class Main {
    private Main() {}

    private static int chatSeen, actionBarSeen, sentSeen;

    /**
     * args is ignored here, unlike the game's Main, which parses its launch options from it.
     */
    public static void main(String[] args) throws Exception {
        boot(new HashMap<>());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String l = in.readLine(); l != null; l = in.readLine()) {
            try {
                line(l);
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
        }
    }

    /** Loads the mod (once per JVM) and starts a fresh game over saved data, with Dev logged in. */
    public static ServerPlayer boot(Map<String, CompoundTag> saved) throws Exception {
        ModLoader.load();
        chatSeen = actionBarSeen = sentSeen = 0;
        return Minecraft.getInstance().startIntegratedServer(saved, "Dev", 2);
    }

    /** Runs one input line as the player, then prints what the player received. */
    public static void line(String line) throws Exception {
        Minecraft mc = Minecraft.getInstance();
        String[] w = line.trim().split("\\s+");
        switch (w[0]) {
            case "" -> {}
            case "press" -> { mc.keyPress(key(w[1])); mc.runTick(); }
            case "click" -> mc.mouseClick(Double.parseDouble(w[1]), Double.parseDouble(w[2]), w.length > 3 ? Integer.parseInt(w[3]) : 0);
            case "scroll" -> mc.mouseScroll(Double.parseDouble(w[1]));
            case "look" -> mc.look(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
            case "tick" -> { for (int i = Integer.parseInt(w[1]); i > 0; i--) mc.runTick(); }
            case "screenshot" -> Screenshot.grab(mc, new File(w[1]));
            default -> {
                if (!w[0].startsWith("/")) throw new IllegalArgumentException("unknown input: " + line);
                ServerPlayer p = mc.serverPlayer();
                mc.getSingleplayerServer().getCommands().performPrefixedCommand(p.createCommandSourceStack(), line.trim());
            }
        }
        printNew();
    }

    private static void printNew() {
        ServerPlayer p = Minecraft.getInstance().serverPlayer();
        chatSeen = print(p.chat, chatSeen, "");
        actionBarSeen = print(p.actionBar, actionBarSeen, "[action bar] ");
        List<Object> sent = p.connection.sent;
        for (; sentSeen < sent.size(); sentSeen++) {
            if (sent.get(sentSeen) instanceof ClientboundSetTitleTextPacket t) System.out.println("[title] " + plain(t.text()));
        }
    }

    private static int print(List<Component> list, int seen, String prefix) {
        for (; seen < list.size(); seen++) System.out.println(prefix + plain(list.get(seen)));
        return seen;
    }

    private static String plain(Component c) { return c.getString().replaceAll("\u00a7.", ""); }

    /** A key by name: a letter, a digit, or comma, space, escape. */
    static int key(String name) {
        if (name.length() == 1 && Character.isLetter(name.charAt(0))) return GLFW.GLFW_KEY_A + Character.toLowerCase(name.charAt(0)) - 'a';
        if (name.length() == 1 && Character.isDigit(name.charAt(0))) return GLFW.GLFW_KEY_0 + name.charAt(0) - '0';
        return switch (name) {
            case "comma", "," -> GLFW.GLFW_KEY_COMMA;
            case "space" -> GLFW.GLFW_KEY_SPACE;
            case "escape", "esc" -> GLFW.GLFW_KEY_ESCAPE;
            default -> throw new IllegalArgumentException("unknown key: " + name);
        };
    }
}
