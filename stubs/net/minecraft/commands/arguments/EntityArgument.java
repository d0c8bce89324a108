// Stand-in for Minecraft's EntityArgument: one player, by name or @s.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<String> {
    public static EntityArgument player() { return new EntityArgument(); }

    @Override public String parse(String word) throws CommandSyntaxException {
        // Rejects every selector but @s, where Minecraft also accepts single-target ones such as
        // @p and @r.
        if (word.startsWith("@") && !word.equals("@s")) throw new CommandSyntaxException("Only one player is allowed, but the provided selector allows more than one");
        return word;
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        String who = ctx.getArgument(name, String.class);
        ServerPlayer p = who.equals("@s") ? ctx.getSource().getPlayer() : ctx.getSource().getServer().getPlayerList().getPlayerByName(who);
        if (p == null) throw new CommandSyntaxException("No player was found");
        return p;
    }
}
