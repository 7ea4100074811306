/*
 * Client-to-server request carrying the config that an in-game screen wants applied. It has the
 * same layout as the config part of ServerConfigSyncPayload, without the editable flag.
 */
package com.calvotro.osweather.platform;

import com.calvotro.osweather.config.ServerConfig;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record ServerConfigUpdatePayload(
        ServerConfig config
) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<ServerConfigUpdatePayload> TYPE = new CustomPacketPayload.Type<>(
            Identifier.fromNamespaceAndPath("osweather", "server_config_update")
    );
    /**
     * Registered as serverbound. Decoding passes the values through ServerConfigPayloadCodec.read.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ServerConfigUpdatePayload> CODEC = StreamCodec.of(
            (buffer, payload) -> ServerConfigPayloadCodec.write(buffer, payload.config()),
            buffer -> new ServerConfigUpdatePayload(ServerConfigPayloadCodec.read(buffer))
    );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
