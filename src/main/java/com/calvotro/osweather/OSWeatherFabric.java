/*
 * Connects the mod to Fabric's server lifecycle. It initializes the core, registers networking and
 * commands, starts the weather service once the server has started, ticks it at the end of every
 * server tick and stops it while the server is stopping.
 */
package com.calvotro.osweather;

import com.calvotro.osweather.config.ConfigPaths;
import com.calvotro.osweather.config.ServerConfig;
import com.calvotro.osweather.platform.MinecraftWeatherService;
import com.calvotro.osweather.platform.OSWeatherCommands;
import com.calvotro.osweather.platform.OSWeatherNetworking;

import java.nio.file.Path;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.world.level.storage.LevelResource;

public final class OSWeatherFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        OSWeather.initialize();
        OSWeatherNetworking.registerCommon();
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> OSWeatherCommands.register(dispatcher));

        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            // The config file is found under the loader's config directory, while weather data
            // goes under the world's data folder. start receives both the loaded config and its
            // path.
            Path path = ConfigPaths.server(FabricLoader.getInstance().getConfigDir());
            MinecraftWeatherService.start(server, server.getWorldPath(LevelResource.ROOT).resolve("data"), ServerConfig.load(path), path);
        });
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // A null service is skipped, so server ticks without a started service do nothing.
            MinecraftWeatherService service = MinecraftWeatherService.get(server);
            if (service != null) service.tick();
        });
        ServerLifecycleEvents.SERVER_STOPPING.register(MinecraftWeatherService::stop);
    }
}
