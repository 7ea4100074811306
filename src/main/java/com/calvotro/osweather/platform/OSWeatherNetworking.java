/*
 * Registers the mod's three custom packets and the helpers that send them. Weather sync and config
 * sync go from server to client, and config update goes from client to server. Each receiver moves
 * its work off the network thread onto the server or client main thread before it touches game
 * state. A client config update is answered by ServerConfigNetworking with a fresh config sync.
 */
package com.calvotro.osweather.platform;

import com.calvotro.osweather.client.ClientWeatherState;
import com.calvotro.osweather.client.ServerConfigClientState;
import com.calvotro.osweather.config.ServerConfig;
import com.calvotro.osweather.network.WeatherSyncData;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerPlayer;

public final class OSWeatherNetworking {
    /**
     * Every payload type must be registered here before any of the send helpers below can be used
     * for it.
     */
    public static void registerCommon() {
        PayloadTypeRegistry.clientboundPlay().register(WeatherSyncPayload.TYPE, WeatherSyncPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(ServerConfigSyncPayload.TYPE, ServerConfigSyncPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(ServerConfigUpdatePayload.TYPE, ServerConfigUpdatePayload.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(
                ServerConfigUpdatePayload.TYPE,
                (payload, context) -> {
                    // The player is read from the packet context before the work is handed to the
                    // server thread, where ServerConfigNetworking.update runs.
                    ServerPlayer player = context.player();
                    context.server().execute(() -> ServerConfigNetworking.update(
                            player,
                            payload.config()
                    ));
                }
        );
    }

    /**
     * Client-only receivers. Each payload is passed to its client state holder on the client
     * thread.
     */
    public static void registerClient() {
        ClientPlayNetworking.registerGlobalReceiver(WeatherSyncPayload.TYPE,
                (payload, context) -> context.client().execute(() ->
                        ClientWeatherState.accept(payload.data())));
        ClientPlayNetworking.registerGlobalReceiver(ServerConfigSyncPayload.TYPE,
                (payload, context) -> context.client().execute(() ->
                        ServerConfigClientState.accept(payload)));
    }

    /**
     * Sent from the client. The server replies with a ServerConfigSyncPayload whether or not the
     * change was applied.
     */
    public static void updateServerConfig(ServerConfig config) {
        ClientPlayNetworking.send(new ServerConfigUpdatePayload(config));
    }

    public static void send(ServerPlayer player, WeatherSyncData data) {
        ServerPlayNetworking.send(player, new WeatherSyncPayload(data));
    }
    public static void sendServerConfig(
            ServerPlayer player,
            ServerConfig config,
            boolean editable
    ) {
        ServerPlayNetworking.send(player, new ServerConfigSyncPayload(editable, config));
    }

    private OSWeatherNetworking() {
    }
}
