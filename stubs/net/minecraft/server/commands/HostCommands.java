// Stand-in for the game's own commands that runs need: give, summon, tp, gamemode, setblock (op
// level 2, coordinates absolute or ~relative).
package net.minecraft.server.commands;

import java.util.function.UnaryOperator;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public final class HostCommands {
    private HostCommands() {}

    public static void register(CommandDispatcher<CommandSourceStack> d) {
        // Count is a free word read by Integer.parseInt with no lower bound, unlike the game's
        // give, which takes an integer argument of at least 1.
        d.register(Commands.literal("give").requires(s -> s.hasPermission(2))
                .then(Commands.argument("player", EntityArgument.player())
                        .then(Commands.argument("item", StringArgumentType.word()).executes(c -> give(c, 1))
                                .then(Commands.argument("count", StringArgumentType.word())
                                        .executes(c -> give(c, Integer.parseInt(StringArgumentType.getString(c, "count"))))))));
        // The entity is a bare word and there is no trailing NBT argument, which the game's summon
        // accepts.
        d.register(Commands.literal("summon").requires(s -> s.hasPermission(2))
                .then(Commands.argument("entity", StringArgumentType.word()).executes(c -> summon(c, c.getSource().getPosition()))
                        .then(xyz(z -> z.executes(c -> summon(c, pos(c)))))));
        d.register(Commands.literal("tp").requires(s -> s.hasPermission(2))
                .then(Commands.argument("player", EntityArgument.player()).then(xyz(z -> z.executes(c -> {
                    ServerPlayer p = EntityArgument.getPlayer(c, "player");
                    Vec3 to = pos(c);
                    p.moveTo(to.x, to.y, to.z);
                    p.setDeltaMovement(Vec3.ZERO);
                    return 1;
                })))));
        d.register(Commands.literal("gamemode").requires(s -> s.hasPermission(2))
                .then(Commands.argument("mode", StringArgumentType.word()).executes(c -> {
                    GameType g = GameType.byName(StringArgumentType.getString(c, "mode"));
                    if (g == null) throw new CommandSyntaxException("Unknown game mode");
                    c.getSource().getPlayerOrException().setGameMode(g);
                    return 1;
                })));
        // The block is a bare word set to its default state, with no [properties], NBT or
        // replace/destroy/keep mode as in the game's setblock.
        d.register(Commands.literal("setblock").requires(s -> s.hasPermission(2))
                .then(xyz(z -> z.then(Commands.argument("block", StringArgumentType.word()).executes(c -> {
                    Block b = Blocks.byName(StringArgumentType.getString(c, "block"));
                    if (b == null) throw new CommandSyntaxException("Unknown block");
                    c.getSource().getLevel().setBlock(BlockPos.containing(pos(c)), b.defaultBlockState(), 3);
                    return 1;
                })))));
    }

    /** Three coordinate words; the caller finishes the z node. */
    private static RequiredArgumentBuilder<CommandSourceStack, String> xyz(
            UnaryOperator<RequiredArgumentBuilder<CommandSourceStack, String>> onZ) {
        return Commands.argument("x", StringArgumentType.word()).then(Commands.argument("y", StringArgumentType.word())
                .then(onZ.apply(Commands.argument("z", StringArgumentType.word()))));
    }

    private static Vec3 pos(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        Vec3 at = c.getSource().getPosition();
        return new Vec3(coord(c, "x", at.x), coord(c, "y", at.y), coord(c, "z", at.z));
    }

    /**
     * Only absolute and ~ forms are read: no ^ local coordinates, and a whole number is not moved
     * to the block centre (+0.5), as the game does for tp and summon.
     */
    private static double coord(CommandContext<CommandSourceStack> c, String name, double base) throws CommandSyntaxException {
        String s = StringArgumentType.getString(c, name);
        try {
            if (s.startsWith("~")) return base + (s.length() > 1 ? Double.parseDouble(s.substring(1)) : 0);
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Expected a coordinate: " + s);
        }
    }

    private static int give(CommandContext<CommandSourceStack> c, int count) throws CommandSyntaxException {
        ServerPlayer p = EntityArgument.getPlayer(c, "player");
        Item item = ForgeRegistries.ITEMS.getValue(ResourceLocation.parse(StringArgumentType.getString(c, "item")));
        if (item == null) throw new CommandSyntaxException("Unknown item");
        p.getInventory().add(new ItemStack(item, count));
        c.getSource().sendSuccess(() -> Component.literal("Gave " + count + " " + ForgeRegistries.ITEMS.getKey(item) + " to " + p.getName().getString()), true);
        return 1;
    }

    private static int summon(CommandContext<CommandSourceStack> c, Vec3 at) throws CommandSyntaxException {
        EntityType<?> type = EntityType.byString(StringArgumentType.getString(c, "entity"));
        Entity e = type == null ? null : type.create(c.getSource().getLevel());
        if (e == null) throw new CommandSyntaxException("Unable to summon entity");
        e.moveTo(at.x, at.y, at.z);
        c.getSource().getLevel().addFreshEntity(e);
        c.getSource().sendSuccess(() -> Component.literal("Summoned new " + type.getName()), true);
        return 1;
    }
}
