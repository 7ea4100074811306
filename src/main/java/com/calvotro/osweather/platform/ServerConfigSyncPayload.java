/*
 * Server-to-client packet that carries the active server config and whether the receiving player
 * may edit it. OSWeatherNetworking.sendServerConfig builds it, and on the client it is handed to
 * ServerConfigClientState.
 */
package com.calvotro.osweather.platform;

import com.calvotro.osweather.config.ServerConfig;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record ServerConfigSyncPayload(
        boolean editable,
        ServerConfig config
) implements CustomPacketPayload {
    /**
     * The packet id is osweather:server_config_sync. It is registered as clientbound in
     * OSWeatherNetworking.registerCommon.
     */
    public static final CustomPacketPayload.Type<ServerConfigSyncPayload> TYPE = new CustomPacketPayload.Type<>(
            Identifier.fromNamespaceAndPath("osweather", "server_config_sync")
    );

    /**
     * The editable flag is written before the config fields, and the decoder reads it first in the
     * same order. The config part uses the same layout as ServerConfigUpdatePayload.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ServerConfigSyncPayload> CODEC = StreamCodec.of(
            (buffer, payload) -> {
                buffer.writeBoolean(payload.editable());
                ServerConfigPayloadCodec.write(buffer, payload.config());
            },
            buffer -> new ServerConfigSyncPayload(
                    buffer.readBoolean(),
                    ServerConfigPayloadCodec.read(buffer)
            )
    );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
