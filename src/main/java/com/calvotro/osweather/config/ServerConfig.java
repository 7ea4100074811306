package com.calvotro.osweather.config;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

public record ServerConfig(boolean enabled, boolean localWeather, boolean gameplayWeather, boolean realLightning, int syncIntervalTicks, float sleepCalmingBias) {
    /**
     * Keep these values in step with the template lines in loadStrict.
     */
    public static ServerConfig defaults() { return new ServerConfig(true, true, true, false, 100, 0.10F); }
    public static ServerConfig load(Path path) {
        // load hides read failures behind defaults, whereas loadStrict lets its caller see them.
        try { return loadStrict(path); } catch (IOException ignored) { return defaults(); }
    }
    public static ServerConfig loadStrict(Path path) throws IOException {
        ServerConfig d = defaults();
        Map<String, String> p = TomlLite.load(path, List.of(
                "# OS Weather server configuration",
                "# Disable the built-in weather simulation while keeping the public API available to addons.",
                "enabled = true",
                "local_weather = true",
                "gameplay_weather = true",
                "# Requires gameplay_weather=true and local_weather=false; strikes are world-global.",
                "real_lightning = false",
                "sync_interval_ticks = 100",
                "sleep_calming_bias = 0.10"));
        // The readers already bound the numbers, and sanitized applies the same limits again for
        // any caller that builds a config directly.
        return sanitized(
                TomlLite.bool(p, "enabled", d.enabled),
                TomlLite.bool(p, "local_weather", d.localWeather),
                TomlLite.bool(p, "gameplay_weather", d.gameplayWeather),
                TomlLite.bool(p, "real_lightning", d.realLightning),
                TomlLite.integer(p, "sync_interval_ticks", d.syncIntervalTicks, 40, 1200),
                TomlLite.decimal(p, "sleep_calming_bias", d.sleepCalmingBias, 0.0F, 0.35F));
    }

    /** Clamps the numeric options to their supported ranges; a non-finite bias falls back to the default. */
    public static ServerConfig sanitized(boolean enabled, boolean localWeather, boolean gameplayWeather, boolean realLightning,
            int syncIntervalTicks, float sleepCalmingBias) {
        // Math.min and Math.max return NaN when given NaN, so clamping alone would keep a NaN
        // bias.
        float bias = Float.isFinite(sleepCalmingBias)
                ? Math.max(0.0F, Math.min(0.35F, sleepCalmingBias))
                : defaults().sleepCalmingBias;
        // The sync interval is limited to 40..1200 ticks, so 20 becomes 40 and 5000 becomes 1200.
        return new ServerConfig(enabled, localWeather, gameplayWeather, realLightning,
                Math.max(40, Math.min(1200, syncIntervalTicks)), bias);
    }

    public static void save(Path path, ServerConfig config) throws IOException {
        // getParent is null for a bare file name, and in that case no directory is created.
        Path parent = path.getParent(); if (parent != null) Files.createDirectories(parent);
        List<String> lines = List.of(
                "# OS Weather server configuration",
                "# Disable the built-in weather simulation while keeping the public API available to addons.",
                "enabled = " + config.enabled,
                "local_weather = " + config.localWeather,
                "gameplay_weather = " + config.gameplayWeather,
                "# Requires gameplay_weather=true and local_weather=false; strikes are world-global.",
                "real_lightning = " + config.realLightning,
                "sync_interval_ticks = " + config.syncIntervalTicks,
                "sleep_calming_bias = " + config.sleepCalmingBias);
        Files.write(path, lines);
    }
}
