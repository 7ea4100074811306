// Stand-in for vanilla's /weather command: sets the overworld's own rain and thunder for a duration in ticks.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

public final class WeatherCommand {
    private interface Setter {
        int set(CommandSourceStack source, int duration);
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("weather").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(kind("clear", WeatherCommand::setClear))
                .then(kind("rain", WeatherCommand::setRain))
                .then(kind("thunder", WeatherCommand::setThunder)));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> kind(String name, Setter setter) {
        return Commands.literal(name).executes(c -> setter.set(c.getSource(), -1))
                .then(Commands.argument("duration", IntegerArgumentType.integer(1, 1000000))
                        .executes(c -> setter.set(c.getSource(), IntegerArgumentType.getInteger(c, "duration"))));
    }

    private static int setClear(CommandSourceStack source, int duration) {
        ServerLevel level = source.getLevel();
        level.setWeatherParameters(duration == -1 ? ServerLevel.RAIN_DELAY.sample(level.getRandom()) : duration, 0, false, false);
        source.sendSuccess(() -> Component.translatable("commands.weather.set.clear"), true);
        return duration;
    }

    private static int setRain(CommandSourceStack source, int duration) {
        ServerLevel level = source.getLevel();
        level.setWeatherParameters(0, duration == -1 ? ServerLevel.RAIN_DURATION.sample(level.getRandom()) : duration, true, false);
        source.sendSuccess(() -> Component.translatable("commands.weather.set.rain"), true);
        return duration;
    }

    private static int setThunder(CommandSourceStack source, int duration) {
        ServerLevel level = source.getLevel();
        level.setWeatherParameters(0, duration == -1 ? ServerLevel.THUNDER_DURATION.sample(level.getRandom()) : duration, true, true);
        source.sendSuccess(() -> Component.translatable("commands.weather.set.thunder"), true);
        return duration;
    }

    private WeatherCommand() {}
}
