/*
 * Wraps this module's data in payload records and sends them through NeoForge's packet
 * distributors. Weather syncs and config snapshots go to a single player, while config edits go
 * from the client to the server. Each config sync also tells the player whether they may edit it.
 */
package com.calvotro.osweather.platform;

import com.calvotro.osweather.config.ServerConfig;
import com.calvotro.osweather.network.WeatherSyncData;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.network.PacketDistributor;

/** NeoForge's payload sending; types, codecs and handlers are registered by OSWeatherNeoForge and its client events. */
public final class OSWeatherNetworking {
    public static void updateServerConfig(ServerConfig config) {
        ClientPacketDistributor.sendToServer(new ServerConfigUpdatePayload(config));
    }

    public static void send(ServerPlayer player, WeatherSyncData data) {
        PacketDistributor.sendToPlayer(player, new WeatherSyncPayload(data));
    }

    public static void sendServerConfig(ServerPlayer player, ServerConfig config, boolean editable) {
        PacketDistributor.sendToPlayer(player, new ServerConfigSyncPayload(editable, config));
    }

    private OSWeatherNetworking() {
    }
}
