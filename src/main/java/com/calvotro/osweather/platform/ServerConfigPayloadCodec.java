/*
 * Shared wire format for ServerConfig: four booleans, a VarInt sync interval and a float calming
 * bias. write and read must keep exactly the same field order, or every later field is decoded
 * into the wrong slot.
 */
package com.calvotro.osweather.platform;

import com.calvotro.osweather.config.ServerConfig;

import net.minecraft.network.RegistryFriendlyByteBuf;

final class ServerConfigPayloadCodec {
    static void write(RegistryFriendlyByteBuf buffer, ServerConfig config) {
        buffer.writeBoolean(config.enabled());
        buffer.writeBoolean(config.localWeather());
        buffer.writeBoolean(config.gameplayWeather());
        buffer.writeBoolean(config.realLightning());
        buffer.writeVarInt(config.syncIntervalTicks());
        buffer.writeFloat(config.sleepCalmingBias());
    }

    /**
     * The decoded values are passed to ServerConfig.sanitized in the order write emits them,
     * rather than used to build the record directly.
     */
    static ServerConfig read(RegistryFriendlyByteBuf buffer) {
        return ServerConfig.sanitized(
                buffer.readBoolean(),
                buffer.readBoolean(),
                buffer.readBoolean(),
                buffer.readBoolean(),
                buffer.readVarInt(),
                buffer.readFloat()
        );
    }

    private ServerConfigPayloadCodec() {
    }
}
