/*
 * Wires the mod into NeoForge: it runs shared initialization, registers an optional client config
 * screen, declares the network payloads and attaches server lifecycle listeners. A server start
 * loads the server config file and starts the weather service for that server, using the world's
 * data folder. Each server tick then advances that service, and server stopping shuts it down. The
 * two server-to-client payloads are only declared here, while the client-to-server config update
 * is handled by passing the sending player and the config to the networking layer.
 */
package com.calvotro.osweather;

import com.calvotro.osweather.client.OSWeatherClothConfigCompat;
import com.calvotro.osweather.config.ServerConfig;
import com.calvotro.osweather.platform.MinecraftWeatherService;
import com.calvotro.osweather.platform.OSWeatherCommands;
import com.calvotro.osweather.platform.ServerConfigNetworking;
import com.calvotro.osweather.platform.ServerConfigSyncPayload;
import com.calvotro.osweather.platform.ServerConfigUpdatePayload;
import com.calvotro.osweather.platform.WeatherSyncPayload;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@Mod("osweather")
public final class OSWeatherNeoForge {
    public OSWeatherNeoForge(IEventBus modBus, ModContainer c) {
        OSWeather.initialize();
        // The config screen is offered only on a physical client and only when the Cloth Config
        // compatibility layer reports itself available; the factory yields either that screen or
        // the parent screen.
        if (FMLEnvironment.getDist().isClient() && OSWeatherClothConfigCompat.isAvailable()) {
            c.registerExtensionPoint(IConfigScreenFactory.class, (IConfigScreenFactory) (m, parent) -> OSWeatherClothConfigCompat.createScreenOrParent(parent));
        }
        modBus.addListener(OSWeatherNeoForge::registerPayloads);
        NeoForge.EVENT_BUS.addListener(OSWeatherNeoForge::commands);
        NeoForge.EVENT_BUS.addListener(OSWeatherNeoForge::started);
        NeoForge.EVENT_BUS.addListener(OSWeatherNeoForge::tick);
        NeoForge.EVENT_BUS.addListener(OSWeatherNeoForge::stopping);
    }
    private static void registerPayloads(RegisterPayloadHandlersEvent e) {
        // All three payloads share this registrar, so they are registered under the same network
        // version string.
        PayloadRegistrar r = e.registrar("1");
        // No handler is attached to the two client-bound payloads here, because their client
        // handlers are registered separately on the client side.
        r.playToClient(WeatherSyncPayload.TYPE, WeatherSyncPayload.CODEC);
        r.playToClient(ServerConfigSyncPayload.TYPE, ServerConfigSyncPayload.CODEC);
        // The context player is cast to ServerPlayer, which holds because this payload only
        // travels to the server.
        r.playToServer(ServerConfigUpdatePayload.TYPE, ServerConfigUpdatePayload.CODEC, (payload, ctx) -> ServerConfigNetworking.update((ServerPlayer) ctx.player(), payload.config()));
    }
    private static void commands(RegisterCommandsEvent e) {
        OSWeatherCommands.register(e.getDispatcher());
    }
    private static void started(ServerStartedEvent e) {
        MinecraftServer s = e.getServer();
        // The same path is used to load the config and is also handed to the service along with
        // the loaded config.
        Path path = FMLPaths.CONFIGDIR.get().resolve("osweather-server.toml");
        // Weather data lives in the "data" folder under the world root of this server.
        MinecraftWeatherService.start(s, s.getWorldPath(LevelResource.ROOT).resolve("data"), ServerConfig.load(path), path);
    }
    private static void tick(ServerTickEvent.Post e) {
        MinecraftWeatherService s = MinecraftWeatherService.get(e.getServer());
        // The lookup can yield null, for example on ticks before start or after stop, so ticking
        // is skipped then.
        if (s != null) s.tick();
    }
    private static void stopping(ServerStoppingEvent e) {
        MinecraftWeatherService.stop(e.getServer());
    }
}
