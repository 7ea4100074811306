/*
 * Registers the /osweather command tree and carries out its actions: status reports, config
 * reload, and per-player weather overrides set and cleared through OSWeather.api(). Overrides
 * created by /osweather set are remembered in COMMAND_OVERRIDES, one handle per player, so that a
 * later set or clear can release them. VanillaWeatherBridge and this class clear each other's
 * overrides: set drops the global bridge override, and the bridge calls clearCommandOverrides
 * before it installs its own. After any override changes, the affected player is synced at once
 * through MinecraftWeatherService when a service is running.
 */
package com.calvotro.osweather.platform;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.calvotro.osweather.OSWeather;
import com.calvotro.osweather.api.override.OverrideHandle;
import com.calvotro.osweather.api.override.WeatherOverride;
import com.calvotro.osweather.api.weather.AtmosphereSnapshot;
import com.calvotro.osweather.api.weather.WeatherContext;
import com.calvotro.osweather.config.ServerConfig;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public final class OSWeatherCommands {
    /**
     * Holds one handle per player UUID, for overrides created by the set command only. It is a
     * concurrent map because both the command handlers and VanillaWeatherBridge modify it.
     */
    private static final Map<UUID, OverrideHandle> COMMAND_OVERRIDES = new ConcurrentHashMap<>();

    /**
     * The status, info and debug literals all run the same status report; only debug requires
     * admin. The set command falls back to the caller and 600 seconds when the player or seconds
     * arguments are left out, and seconds must be in the range 1 to 86400.
     */
    public static void register(CommandDispatcher<CommandSourceStack> d) {
        d.register(Commands.literal("osweather")
                .then(Commands.literal("status").executes(c -> status(c.getSource())))
                .then(Commands.literal("info").executes(c -> status(c.getSource())))
                .then(Commands.literal("debug").requires(OSWeatherCommands::admin).executes(c -> status(c.getSource())))
                .then(Commands.literal("reload").requires(OSWeatherCommands::admin).executes(c -> reload(c.getSource())))
                .then(Commands.literal("set").requires(OSWeatherCommands::admin)
                        .then(Commands.argument("weather", StringArgumentType.word())
                                .executes(c -> set(c.getSource(), c.getSource().getPlayerOrException(), StringArgumentType.getString(c, "weather"), 600))
                                .then(Commands.argument("player", EntityArgument.player())
                                        .executes(c -> set(c.getSource(), EntityArgument.getPlayer(c, "player"), StringArgumentType.getString(c, "weather"), 600))
                                        .then(Commands.argument("seconds", IntegerArgumentType.integer(1, 86400))
                                                .executes(c -> set(c.getSource(), EntityArgument.getPlayer(c, "player"), StringArgumentType.getString(c, "weather"), IntegerArgumentType.getInteger(c, "seconds"))))
                                ))
                )
                .then(Commands.literal("clear").requires(OSWeatherCommands::admin)
                        .executes(c -> clear(c.getSource(), c.getSource().getPlayerOrException()))
                        .then(Commands.argument("player", EntityArgument.player())
                                .executes(c -> clear(c.getSource(), EntityArgument.getPlayer(c, "player"))))
                )
        );
    }

    /**
     * Admin means the gamemaster permission level, checked against the given command source.
     */
    private static boolean admin(CommandSourceStack s) { return Commands.hasPermission(Commands.LEVEL_GAMEMASTERS).test(s); }

    /**
     * Builds a command source from the player, so that network requests are held to the same
     * permission rule as commands.
     */
    public static boolean hasAdminPermission(ServerPlayer player) {
        return admin(player.createCommandSourceStack());
    }

    /**
     * Returns 1 on success and 0 on failure. The two caught exception types are logged in full,
     * and the caller only sees a short failure message.
     */
    private static int reload(CommandSourceStack source) {
        try {
            ServerConfig config = MinecraftWeatherService.reload(source.getServer());
            String state = config.enabled() ? "enabled" : "disabled (API-only mode)";
            source.sendSuccess(() -> Component.literal(
                    "OS Weather server configuration reloaded and applied. Built-in weather: " + state + "."
            ), true);
            return 1;
        } catch (IOException | IllegalStateException exception) {
            OSWeather.LOGGER.error("Could not reload OS Weather server configuration", exception);
            source.sendFailure(Component.literal(
                    "OS Weather could not reload its server configuration. See the server log."
            ));
            return 0;
        }
    }

    private static ServerLevel playerLevel(ServerPlayer p) { return p.level(); }

    private static String playerName(ServerPlayer p) { return p.getGameProfile().name(); }

    /**
     * Fails with 0 when no service is registered for the server. getPlayerOrException throws for a
     * non-player source such as the console. Any exception inside the try, including one from the
     * weather query, is reported with the same player-context message.
     */
    private static int status(CommandSourceStack s) {
        MinecraftWeatherService svc = MinecraftWeatherService.get(s.getServer());
        if (svc == null) { s.sendFailure(Component.literal("OS Weather service is not active")); return 0; }
        try {
            ServerPlayer p = s.getPlayerOrException();
            long tick = playerLevel(p).getGameTime();
            AtmosphereSnapshot snap = OSWeather.api().visualWeather(new WeatherContext(playerLevel(p).dimension().identifier().toString(), p.getUUID(), p.getX(), p.getY(), p.getZ(), tick));
            s.sendSuccess(() -> Component.literal(String.format(Locale.ROOT, "OS Weather %s | %s | scenario=%s | rain=%.2f snow=%.2f thunder=%.2f fog=%.2f sand=%.2f cloud=%.2f wind=%.2f", OSWeather.VERSION, snap.weatherId(), snap.scenarioId(), snap.precipitation(), snap.snow(), snap.thunder(), snap.fog(), snap.sandstorm(), snap.cloudCover(), snap.windSpeed())), false);
            return 1;
        } catch (Exception e) { s.sendFailure(Component.literal("OS Weather status requires a player context")); return 0; }
    }

    private static int set(CommandSourceStack s, ServerPlayer p, String weather, int seconds) {
        long now = playerLevel(p).getGameTime();
        // Ids that contain a colon are kept exactly as typed. Bare names are lowercased and given
        // a namespace, so "Rain" becomes "osweather:rain" while "foo:Bar" stays unchanged.
        String id = weather.contains(":") ? weather : "osweather:" + weather.toLowerCase(Locale.ROOT);

        // Release the vanilla bridge override and any previous command
        // override for this player before setting the new one.
        VanillaWeatherBridge.clearBridge();
        OverrideHandle old = COMMAND_OVERRIDES.remove(p.getUUID());
        if (old != null) OSWeather.api().releaseOverride(old);

        // The expiry is an absolute game tick at 20 ticks per second, so the default of 600
        // seconds ends 12000 ticks after now. The source tag is "command".
        OverrideHandle handle = OSWeather.api().setOverride(p.getUUID(),
                new WeatherOverride(id, 1F, now + 20L * seconds, 100, "command", true, true));
        // The handle is stored only after setOverride returns, so a later clear or set for this
        // player can release it.
        COMMAND_OVERRIDES.put(p.getUUID(), handle);
        MinecraftWeatherService svc = MinecraftWeatherService.get(s.getServer());
        // Pushes the new state to the target player right away.
        if (svc != null) svc.syncNow(p);
        s.sendSuccess(() -> Component.literal("OS Weather override for " + playerName(p) + ": " + id + " (" + seconds + "s)"), true);
        return 1;
    }

    /**
     * Returns 1 only when this class had stored a handle for the player and releaseOverride
     * reported success. The player is still synced and a message is still sent when nothing was
     * removed.
     */
    private static int clear(CommandSourceStack s, ServerPlayer p) {
        OverrideHandle handle = COMMAND_OVERRIDES.remove(p.getUUID());
        boolean removed = handle != null && OSWeather.api().releaseOverride(handle);
        MinecraftWeatherService svc = MinecraftWeatherService.get(s.getServer());
        if (svc != null) svc.syncNow(p);
        s.sendSuccess(() -> Component.literal(removed
                        ? "OS Weather override released for " + playerName(p)
                        : "No command override was active for " + playerName(p)),
                true);
        return removed ? 1 : 0;
    }

    /**
     * VanillaWeatherBridge.translate calls this before it installs a global override. It releases
     * every stored handle and then empties the map.
     */
    static void clearCommandOverrides() {
        for (OverrideHandle handle : COMMAND_OVERRIDES.values()) {
            OSWeather.api().releaseOverride(handle);
        }
        COMMAND_OVERRIDES.clear();
    }

    /**
     * All members are static, so the class is never instantiated.
     */
    private OSWeatherCommands() {
    }
}
