/*
 * Declares the mod's key mappings as static constants and registers each one with the client's key
 * mapping event on the mod bus. Every mapping has the translation key "key.psychicpowers.<name>",
 * is limited to the in-game conflict context, and shares one controls-screen category.
 */
package com.brirorex.psychicpowers.client;

import com.brirorex.psychicpowers.PsychicPowers;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = PsychicPowers.MODID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class KeyBinds {

    /**
     * Translation key for the category heading that groups these keys in the controls screen; as a
     * compile-time constant it is ready before the static fields below call make.
     */
    private static final String CAT = "key.categories.psychicpowers";

    private KeyBinds() {}

    /**
     * The defaults are only a scheme; remap any of them in Options → Controls.
     */
    public static final KeyMapping MENU = make("menu", GLFW.GLFW_KEY_R);
    /**
     * Each mapping is built when the class initialises, which happens no later than onRegister
     * touching these fields.
     */
    public static final KeyMapping USE = make("use", GLFW.GLFW_KEY_X);

    // Ability bar navigation.
    public static final KeyMapping NEXT = make("next", GLFW.GLFW_KEY_Z);
    public static final KeyMapping PREV = make("prev", GLFW.GLFW_KEY_G);
    public static final KeyMapping ITEM_GRAB = make("item_grab", GLFW.GLFW_KEY_H);
    public static final KeyMapping VOLLEY_FIRE = make("volley_fire", GLFW.GLFW_KEY_V);
    public static final KeyMapping AIR_DASH = make("air_dash", GLFW.GLFW_KEY_C);
    public static final KeyMapping ITEM_SHRINK = make("item_shrink", GLFW.GLFW_KEY_Y);

    public static final KeyMapping BAR_POS = make("bar_pos", GLFW.GLFW_KEY_COMMA);

    /**
     * KEYSYM binds by GLFW key code rather than by scancode, so the defaults follow the keyboard
     * layout.
     */
    private static KeyMapping make(String name, int defaultKey) {
        return new KeyMapping(
                "key.psychicpowers." + name,
                KeyConflictContext.IN_GAME,
                InputConstants.Type.KEYSYM,
                defaultKey,
                CAT);
    }

    @SubscribeEvent
    public static void onRegister(RegisterKeyMappingsEvent event) {
        // A mapping that isn't registered here is never added to the controls screen, so each new
        // constant needs its own line.
        event.register(MENU);
        event.register(USE);
        event.register(NEXT);
        event.register(PREV);
        event.register(ITEM_GRAB);
        event.register(VOLLEY_FIRE);
        event.register(AIR_DASH);
        event.register(ITEM_SHRINK);
        event.register(BAR_POS);
    }

}
