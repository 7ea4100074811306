/*
 * Handles a config change requested by a client. Nothing happens if no weather service is running.
 * A non-admin only receives the current config back. An admin's config is applied through
 * MinecraftWeatherService.updateConfig, and the admin then receives whatever config is active,
 * even when applying failed, so the client's view matches the server.
 */
package com.calvotro.osweather.platform;

import com.calvotro.osweather.OSWeather;
import com.calvotro.osweather.config.ServerConfig;

import java.io.IOException;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ServerConfigNetworking {
    public static void update(ServerPlayer player, ServerConfig requested) {
        // The server is reached through the player's command source.
        MinecraftServer server = player.createCommandSourceStack().getServer();
        MinecraftWeatherService service = MinecraftWeatherService.get(server);
        if (service == null) return;
        if (!OSWeatherCommands.hasAdminPermission(player)) {
            // Non-admins cannot change the config; they only get the current one back.
            service.sendServerConfig(player);
            return;
        }
        try {
            // A failed update is only logged. The code falls through, so the player still gets the
            // active config.
            MinecraftWeatherService.updateConfig(server, requested);
        } catch (IOException | IllegalStateException exception) {
            OSWeather.LOGGER.error(
                    "Could not apply OS Weather server configuration from an in-game screen",
                    exception
            );
        }

        // The service is looked up again rather than reusing the earlier one, so the reply comes
        // from the instance registered after updateConfig.
        MinecraftWeatherService updatedService = MinecraftWeatherService.get(server);
        if (updatedService != null) {
            updatedService.sendServerConfig(player);
        }
    }

    private ServerConfigNetworking() {
    }
}
