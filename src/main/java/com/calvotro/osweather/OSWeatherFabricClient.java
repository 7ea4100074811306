/*
 * Sets up the client side by loading the visual config file, registering client networking and
 * driving client weather once per tick.
 */
package com.calvotro.osweather;

import com.calvotro.osweather.client.ClientWeatherDriver;
import com.calvotro.osweather.client.ClientWeatherState;
import com.calvotro.osweather.client.OSWeatherClientVisuals;
import com.calvotro.osweather.client.ServerConfigClientState;
import com.calvotro.osweather.config.ConfigPaths;
import com.calvotro.osweather.platform.OSWeatherNetworking;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;

public final class OSWeatherFabricClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        OSWeatherClientVisuals.loadConfig(ConfigPaths.client(FabricLoader.getInstance().getConfigDir()));
        OSWeatherNetworking.registerClient();
        ClientTickEvents.END_CLIENT_TICK.register(ClientWeatherDriver::tick);
        // Both caches are reset on disconnect so that the next connection starts from empty state
        // rather than from the previous server's weather and config.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            ClientWeatherState.reset();
            ServerConfigClientState.reset();
        });
    }
}
