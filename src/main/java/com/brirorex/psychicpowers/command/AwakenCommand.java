/*
 * Registers the /awaken command tree with Brigadier. "/awaken psychic" awakens the caller, and
 * with a player argument at permission level 2 it awakens that player instead. "max" and "strip
 * <player>" also need level 2: the first awakens the caller, sets the maximum level and calls
 * fillDefault, and the second returns a player to the pre-awaken state. Every branch changes the
 * server-side PowerData and then calls Net.sync so the client sees the new state.
 */
package com.brirorex.psychicpowers.command;

import com.brirorex.psychicpowers.ability.Cooldowns;
import com.brirorex.psychicpowers.ability.Sched;
import com.brirorex.psychicpowers.data.Hue;
import com.brirorex.psychicpowers.data.PowerData;
import com.brirorex.psychicpowers.net.Net;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * {@code /awaken psychic [player]}; targeting another player, {@code max} and
 * {@code strip} are gated behind op level 2.
 */
public final class AwakenCommand {

    private AwakenCommand() {}

    public static void register(CommandDispatcher<CommandSourceStack> d) {
        d.register(Commands.literal("awaken")
                .then(Commands.literal("psychic")
                        .executes(ctx -> {
                            // getPlayerOrException throws a command syntax error when the source
                            // isn't a player, such as the console, and Brigadier reports that as
                            // the command's failure.
                            ServerPlayer p = ctx.getSource().getPlayerOrException();
                            awaken(p);
                            // Passing false keeps the message to the caller; the targeted branches
                            // pass true so other operators are also told.
                            ctx.getSource().sendSuccess(
                                    () -> Component.literal("§fSomething opens behind your eyes."), false);
                            return 1;
                        })
                        .then(Commands.argument("player", EntityArgument.player())
                                .requires(s -> s.hasPermission(2))
                                .executes(ctx -> {
                                    ServerPlayer t = EntityArgument.getPlayer(ctx, "player");
                                    awaken(t);
                                    ctx.getSource().sendSuccess(
                                            () -> Component.literal("§fAwakened " + t.getName().getString()), true);
                                    return 1;
                                }))
                // Give every power at once (op).
                .then(Commands.literal("max")
                        .requires(s -> s.hasPermission(2))
                        .executes(ctx -> {
                            ServerPlayer p = ctx.getSource().getPlayerOrException();
                            // Commands run on the logical server, so the level is cast to
                            // ServerLevel to reach the saved PowerData.
                            ServerLevel sl = (ServerLevel) p.level();
                            PowerData data = PowerData.get(sl);
                            data.awaken(p.getUUID());
                            data.setLevel(p.getUUID(), PowerData.MAX_LEVEL);
                            data.fillDefault(p.getUUID());
                            // Sync runs after all three changes, so the client receives only the
                            // final state.
                            Net.sync(p);
                            ctx.getSource().sendSuccess(
                                    () -> Component.literal("§fEverything, at once."), false);
                            return 1;
                        }))
                // Return a player to baseline (op).
                .then(Commands.literal("strip")
                        .requires(s -> s.hasPermission(2))
                        .then(Commands.argument("player", EntityArgument.player())
                                .executes(ctx -> {
                                    ServerPlayer t = EntityArgument.getPlayer(ctx, "player");
                                    strip(t);
                                    ctx.getSource().sendSuccess(
                                            () -> Component.literal("§7Stripped " + t.getName().getString()), true);
                                    return 1;
                                })))));
    }

    /** Everything back to pre-awaken. */
    private static void strip(ServerPlayer p) {
        if (!(p.level() instanceof ServerLevel level)) return;
        PowerData data = PowerData.get(level);
        // The hue is read before data.strip below, so the glow is turned off with the hue still on
        // record.
        Hue hue = Hue.byId(data.getHue(p.getUUID()));
        Sched.glow(level, p, hue, false);
        p.setGlowingTag(false);
        // Yank flight unless they're in a flight-granting game mode.
        boolean gameGrantsFlight = p.isCreative() || p.isSpectator();
        if (!gameGrantsFlight) {
            p.getAbilities().mayfly = false;
            p.getAbilities().flying = false;
        }
        // Sends the changed abilities to the client; without it the client would keep flying or
        // mayfly.
        p.onUpdateAbilities();
        // Pending cooldowns for this UUID are dropped along with the stored powers.
        Cooldowns.clear(p.getUUID());
        data.strip(p.getUUID());
        // Both the general sync and the energy sync are sent, so the client's copy is updated
        // after the strip.
        Net.sync(p);
        Net.syncEnergy(p);
    }

    private static void awaken(ServerPlayer p) {
        // Unlike strip, this casts the level without checking its type first.
        PowerData data = PowerData.get((ServerLevel) p.level());
        data.awaken(p.getUUID());
        // Only a player whose "flight" toggle is set gets mayfly back; flying itself is not
        // switched on.
        if (data.toggled(p.getUUID(), "flight")) {
            p.getAbilities().mayfly = true;
            p.onUpdateAbilities();
        }
        Net.sync(p);
    }
}
