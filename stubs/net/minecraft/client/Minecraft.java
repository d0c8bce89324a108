// Stand-in for Minecraft's client, running the integrated server in the same JVM: the game tick,
// keys, mouse and wheel input, and frames drawn (HUD layers, then the open screen) into an image.
package net.minecraft.client;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    /**
     * Fixed at 427 by 240 and scale 3, so a 1281 by 720 image, where the real size follows the
     * window.
     */
    public static final int GUI_WIDTH = 427, GUI_HEIGHT = 240, GUI_SCALE = 3;
    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public final Options options = new Options();
    public final Font font = new Font();
    public final LayeredDraw gui = new LayeredDraw();
    public final PlayerRenderer playerRenderer = new PlayerRenderer();
    private MinecraftServer server;
    private double mouseX, mouseY;
    private final List<Runnable> tasks = new ArrayList<>();
    private boolean inInput;

    public static Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    public MinecraftServer getSingleplayerServer() { return server; }

    public void setScreen(Screen s) {
        screen = s;
        if (s != null) s.init(this, GUI_WIDTH, GUI_HEIGHT);
    }

    /** Starts a fresh integrated server over saved overworld data and logs the named player in here. */
    public ServerPlayer startIntegratedServer(Map<String, CompoundTag> saved, String name, int permissionLevel) {
        setScreen(null);
        server = new MinecraftServer(saved);
        ServerPlayer p = server.getPlayerList().placeNewPlayer(name, permissionLevel, true);
        level = new ClientLevel(p.level().dimension());
        player = new LocalPlayer(level, p);
        return p;
    }

    /** The server side of this client's player. */
    public ServerPlayer serverPlayer() { return server.getPlayerList().getPlayerByName(player.getScoreboardName()); }

    /** One game tick: the server's (unless a pausing screen is open), then the client's. */
    public void runTick() {
        // The server ticks inline on this thread, before the client, where the real integrated
        // server runs on its own thread.
        if (screen == null || !screen.isPauseScreen()) server.tickServer();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        player.sync();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** Turns the player (and its head and body) to yaw and pitch. */
    public void look(float yaw, float pitch) {
        ServerPlayer p = serverPlayer();
        p.setYRot(yaw);
        p.setXRot(pitch);
        p.yHeadRot = p.yBodyRot = yaw;
        player.sync();
    }

    /** A key press: with a screen open it goes to the screen, else to the key mappings and the game's own keys. */
    public void keyPress(int key) {
        if (screen != null) {
            input(() -> screen.keyPressed(key, 0, 0));
            return;
        }
        KeyMapping.click(InputConstants.Type.KEYSYM.getOrCreate(key));
        ServerPlayer p = serverPlayer();
        if (key == GLFW.GLFW_KEY_SPACE) {
            if (p.onGround()) p.setDeltaMovement(p.getDeltaMovement().x, 0.42, p.getDeltaMovement().z);
            else if (p.getAbilities().mayfly) p.getAbilities().flying = !p.getAbilities().flying;
        } else if (key >= GLFW.GLFW_KEY_1 && key <= GLFW.GLFW_KEY_9) {
            p.getInventory().selected = key - GLFW.GLFW_KEY_1;
        } else if (key == GLFW.GLFW_KEY_Q) {
            drop(p);
        }
    }

    private static void drop(ServerPlayer p) {
        ItemStack held = p.getItemInHand(InteractionHand.MAIN_HAND);
        if (held.isEmpty()) return;
        ItemStack one = held.copy();
        one.setCount(1);
        held.shrink(1);
        if (held.isEmpty()) p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        Vec3 eye = p.getEyePosition();
        ItemEntity e = new ItemEntity(p.level(), eye.x, eye.y - 0.3, eye.z, one);
        // No random spread, unlike the real drop, so a thrown item lands the same way each run.
        e.setDeltaMovement(p.getLookAngle().scale(0.3));
        e.setPickUpDelay(40);
        p.level().addFreshEntity(e);
    }

    /** A mouse click: on the open screen, else left attacks the entity in reach and right uses the held item. */
    public void mouseClick(double x, double y, int button) {
        mouseX = x;
        mouseY = y;
        if (screen != null) {
            render(); // the frame the player clicks on
            input(() -> screen.mouseClicked(x, y, button));
            return;
        }
        ServerPlayer p = serverPlayer();
        if (button == 1) {
            ItemStack held = p.getItemInHand(InteractionHand.MAIN_HAND);
            if (held.isEmpty()) return;
            InteractionResultHolder<ItemStack> r = held.getItem().use(p.level(), p, InteractionHand.MAIN_HAND);
            p.setItemInHand(InteractionHand.MAIN_HAND, r.getObject().isEmpty() ? ItemStack.EMPTY : r.getObject());
        } else if (button == 0) {
            Vec3 eye = p.getEyePosition(), end = eye.add(p.getLookAngle().scale(3));
            EntityHitResult hit = ProjectileUtil.getEntityHitResult(p.level(), p, eye, end,
                    p.getBoundingBox().expandTowards(p.getLookAngle().scale(3)).inflate(1), e -> e.isAlive());
            if (hit != null) p.attack(hit.getEntity());
        }
    }

    /** The wheel: to the open screen, else posted as MouseScrollingEvent and, uncancelled, it moves the hotbar. */
    public void mouseScroll(double dy) {
        if (screen != null) {
            render();
            input(() -> screen.mouseScrolled(mouseX, mouseY, 0, dy));
            return;
        }
        if (!input(() -> MinecraftForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(dy, mouseX, mouseY)))) {
            ServerPlayer p = serverPlayer();
            p.getInventory().selected = Math.floorMod(p.getInventory().selected - (int) Math.signum(dy), 9);
        }
    }

    /** Work for the client's main thread (a packet from the server): runs now, or after the input handler running now returns. */
    public void execute(Runnable task) {
        if (inInput) tasks.add(task);
        else task.run();
    }

    /** Runs an input handler, then the work that arrived meanwhile, as the real client does on its next pass. */
    private boolean input(BooleanSupplier handler) {
        inInput = true;
        boolean handled;
        try {
            handled = handler.getAsBoolean();
        } finally {
            inInput = false;
        }
        while (!tasks.isEmpty()) tasks.remove(0).run();
        return handled;
    }

    /** One frame: the local player's render (no world is drawn), the HUD layers, then the open screen. */
    public BufferedImage render() {
        BufferedImage img = new BufferedImage(GUI_WIDTH * GUI_SCALE, GUI_HEIGHT * GUI_SCALE, BufferedImage.TYPE_INT_ARGB);
        GuiGraphics g = new GuiGraphics(img, GUI_SCALE, GUI_WIDTH, GUI_HEIGHT);
        g.fill(0, 0, GUI_WIDTH, GUI_HEIGHT, 0xFF4A5560);
        if (player != null) playerRenderer.render(player, 0f, new PoseStack());
        gui.render(g, 0f);
        if (screen != null) screen.render(g, (int) mouseX, (int) mouseY, 0f);
        return img;
    }
}
