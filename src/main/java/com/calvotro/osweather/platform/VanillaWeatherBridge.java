/*
 * Turns a vanilla /weather request into a global override in OSWeather, applied only when the
 * command targets the overworld. Each call replaces every per-player command override and any
 * earlier bridge override, so at most one bridge handle exists. The handle is a static field, and
 * both methods that change it are synchronized. After installing the override, vanilla world
 * weather is neutralized when gameplay weather is enabled, and all players are synced.
 */
package com.calvotro.osweather.platform;

import com.calvotro.osweather.OSWeather;
import com.calvotro.osweather.api.override.OverrideHandle;
import com.calvotro.osweather.api.override.WeatherOverride;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;

public final class VanillaWeatherBridge {
    /**
     * Null when no bridge override is active. It is only read or written inside the synchronized
     * methods.
     */
    private static OverrideHandle globalHandle;

    /**
     * Returns the duration in ticks, or 0 without changing anything when the source level is not
     * the overworld.
     */
    public static synchronized int translate(CommandSourceStack source, String weatherId, int inputDuration) {
        if (source.getLevel() != source.getServer().overworld()) return 0;
        int durationTicks = resolveDuration(source, weatherId, inputDuration);
        OSWeatherCommands.clearCommandOverrides();
        if (globalHandle != null) OSWeather.api().releaseOverride(globalHandle);
        long now = source.getLevel().getGameTime();
        // The expiry is at least one tick after now, even for a resolved duration of 0.
        long expires = now + Math.max(1, durationTicks);
        // A null player id makes the override global. It has the same priority of 100 that command
        // overrides use.
        globalHandle = OSWeather.api().setOverride(null,
                new WeatherOverride(weatherId, 1F, expires, 100, "minecraft:/weather", true, true));
        sendVanillaSuccess(source, weatherId);
        OSWeather.LOGGER.info("Translated vanilla /weather to {} for {} ticks without enabling vanilla world weather", weatherId, durationTicks);
        MinecraftWeatherService svc = MinecraftWeatherService.get(source.getServer());
        if (svc != null) {
            if (svc.config().gameplayWeather()) svc.neutralizeVanillaWorldWeather();
            svc.syncAllNow();
        }
        return durationTicks;
    }

    /**
     * An input of -1 means no duration was given, so one is sampled from the vanilla ServerLevel
     * ranges: RAIN_DELAY for clear, THUNDER_DURATION for thunderstorm, RAIN_DURATION otherwise.
     * Any other input is raised to at least 1, so 0 becomes 1.
     */
    private static int resolveDuration(CommandSourceStack source, String weatherId, int inputDuration) {
        if (inputDuration != -1) return Math.max(1, inputDuration);
        RandomSource random = source.getLevel().getRandom();
        if ("osweather:clear".equals(weatherId)) return ServerLevel.RAIN_DELAY.sample(random);
        if ("osweather:thunderstorm".equals(weatherId)) return ServerLevel.THUNDER_DURATION.sample(random);
        return ServerLevel.RAIN_DURATION.sample(random);
    }

    private static void sendVanillaSuccess(CommandSourceStack source, String weatherId) {
        // Any id other than clear or thunderstorm is reported with the vanilla rain message.
        String key = switch (weatherId) {
            case "osweather:clear" -> "commands.weather.set.clear";
            case "osweather:thunderstorm" -> "commands.weather.set.thunder";
            default -> "commands.weather.set.rain";
        };
        source.sendSuccess(() -> Component.translatable(key), true);
    }

    /**
     * Called by OSWeatherCommands.set before it installs a per-player override.
     */
    public static synchronized void clearBridge() {
        if (globalHandle != null) {
            OSWeather.api().releaseOverride(globalHandle);
            globalHandle = null;
        }
    }

    private VanillaWeatherBridge() {}
}
