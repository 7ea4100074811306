// Stand-in for Minecraft's command manager: the dispatcher with the few vanilla commands the stand-in game has.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Predicate;

import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.commands.WeatherCommand;
import net.minecraft.server.level.ServerPlayer;

public class Commands {
    public static final int LEVEL_GAMEMASTERS = 2;
    public static final int LEVEL_ADMINS = 3;

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands() {
        WeatherCommand.register(dispatcher);
        // Coordinates here are plain doubles, so relative forms such as ~ that Minecraft's tp
        // accepts fail to parse, and the target is one player.
        dispatcher.register(literal("tp").requires(hasPermission(LEVEL_GAMEMASTERS))
                .then(position(c -> c.getSource().getPlayerOrException()))
                .then(argument("player", EntityArgument.player()).then(position(c -> EntityArgument.getPlayer(c, "player")))));
        dispatcher.register(literal("op").requires(hasPermission(LEVEL_ADMINS))
                .then(argument("name", StringArgumentType.word()).executes(c -> setOp(c, true))));
        dispatcher.register(literal("deop").requires(hasPermission(LEVEL_ADMINS))
                .then(argument("name", StringArgumentType.word()).executes(c -> setOp(c, false))));
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) { return LiteralArgumentBuilder.literal(name); }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public static Predicate<CommandSourceStack> hasPermission(int level) { return source -> source.hasPermission(level); }

    public void performPrefixedCommand(CommandSourceStack source, String command) {
        // Only syntax errors are caught here; any other exception propagates, whereas Minecraft
        // reports it to the source as a failed command.
        try {
            dispatcher.execute(command.startsWith("/") ? command.substring(1) : command, source);
        } catch (CommandSyntaxException exception) {
            source.sendFailure(Component.literal(exception.getMessage()));
        }
    }

    private interface Target {
        ServerPlayer get(CommandContext<CommandSourceStack> context) throws CommandSyntaxException;
    }

    private static RequiredArgumentBuilder<CommandSourceStack, Double> position(Target target) {
        return argument("x", DoubleArgumentType.doubleArg()).then(argument("y", DoubleArgumentType.doubleArg())
                .then(argument("z", DoubleArgumentType.doubleArg()).executes(c -> {
                    ServerPlayer player = target.get(c);
                    player.setPos(DoubleArgumentType.getDouble(c, "x"), DoubleArgumentType.getDouble(c, "y"), DoubleArgumentType.getDouble(c, "z"));
                    c.getSource().sendSuccess(() -> Component.literal("Teleported " + player.getGameProfile().name() + " to "
                            + player.getX() + ", " + player.getY() + ", " + player.getZ()), true);
                    return 1;
                })));
    }

    private static int setOp(CommandContext<CommandSourceStack> context, boolean op) {
        String name = StringArgumentType.getString(context, "name");
        // Any word is accepted and success is always reported; Minecraft resolves game profiles
        // and fails when nothing changes.
        if (op) context.getSource().getServer().getPlayerList().op(name);
        else context.getSource().getServer().getPlayerList().deop(name);
        context.getSource().sendSuccess(() -> Component.literal(op ? "Made " + name + " a server operator"
                : "Made " + name + " no longer a server operator"), true);
        return 1;
    }

    public enum CommandSelection { INTEGRATED }
}
