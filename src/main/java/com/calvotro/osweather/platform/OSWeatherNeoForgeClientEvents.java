/*
 * Sets up the client side only. During client setup it loads the client visual config, then adds a
 * per-tick weather driver and a logout reset to the game bus. It also routes the two
 * server-to-client payloads into their client state holders.
 */
package com.calvotro.osweather.platform;

import com.calvotro.osweather.client.ClientWeatherDriver;
import com.calvotro.osweather.client.ClientWeatherState;
import com.calvotro.osweather.client.OSWeatherClientVisuals;
import com.calvotro.osweather.client.ServerConfigClientState;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.network.event.RegisterClientPayloadHandlersEvent;
import net.neoforged.neoforge.common.NeoForge;

@EventBusSubscriber(value = Dist.CLIENT, modid = "osweather")
public final class OSWeatherNeoForgeClientEvents {
    /**
     * This flag is checked and set inside the queued work, which keeps the game-bus listeners from
     * being added twice.
     */
    private static boolean gameBusRegistered;
    @SubscribeEvent
    public static void setup(FMLClientSetupEvent e) {
        // Enqueued work runs on the main thread after the parallel setup phase, so config loading
        // and listener registration happen off the setup worker threads.
        e.enqueueWork(() -> {
            OSWeatherClientVisuals.loadConfig(FMLPaths.CONFIGDIR.get().resolve("osweather-client.toml"));
            // Game bus listeners are only added once, even if setup runs again
            if (gameBusRegistered) return;
            gameBusRegistered = true;
            NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post event) -> ClientWeatherDriver.tick(Minecraft.getInstance()));
            // Both client states are cleared on logout, so weather and server config from one
            // server do not carry over to the next.
            NeoForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingOut event) -> {
                ClientWeatherState.reset();
                ServerConfigClientState.reset();
            });
        });
    }
    @SubscribeEvent
    public static void register(RegisterClientPayloadHandlersEvent e) {
        // These handlers pair with the handlerless client-bound registrations on the mod bus and
        // hand each payload's contents to client state.
        e.register(WeatherSyncPayload.TYPE, (payload, ctx) -> ClientWeatherState.accept(payload.data()));
        e.register(ServerConfigSyncPayload.TYPE, (payload, ctx) -> ServerConfigClientState.accept(payload));
    }
}
