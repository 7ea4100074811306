/*
 * Server-to-client packet that carries WeatherSyncData. The layout is an active flag, a visual
 * snapshot, a gameplay snapshot and a VarInt transition length. write and read are positional
 * mirrors of each other, and the client passes the decoded data to ClientWeatherState.
 */
package com.calvotro.osweather.platform;

import com.calvotro.osweather.api.weather.AtmosphereSnapshot;
import com.calvotro.osweather.network.WeatherSyncData;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record WeatherSyncPayload(WeatherSyncData data) implements CustomPacketPayload {
    /**
     * The packet id is osweather:weather_sync. It is registered as clientbound in
     * OSWeatherNetworking.registerCommon.
     */
    public static final Type<WeatherSyncPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("osweather", "weather_sync"));
    public static final StreamCodec<RegistryFriendlyByteBuf, WeatherSyncPayload> CODEC = StreamCodec.of(
            (buf, payload) -> write(buf, payload.data),
            buf -> new WeatherSyncPayload(read(buf))
    );
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    /**
     * The order here fixes the wire layout: flag, visual, gameplay, transition ticks.
     */
    private static void write(RegistryFriendlyByteBuf buffer, WeatherSyncData data) {
        buffer.writeBoolean(data.active());
        writeSnapshot(buffer, data.visual());
        writeSnapshot(buffer, data.gameplay());
        buffer.writeVarInt(data.transitionTicks());
    }

    private static WeatherSyncData read(RegistryFriendlyByteBuf buffer) {
        // Java evaluates constructor arguments left to right, so the first readSnapshot fills
        // visual and the second fills gameplay, matching write.
        return new WeatherSyncData(buffer.readBoolean(), readSnapshot(buffer), readSnapshot(buffer), buffer.readVarInt());
    }

    /**
     * Each snapshot is two UTF strings, twelve floats and one long, in this order. Adding or
     * moving a field here requires the same change in readSnapshot.
     */
    private static void writeSnapshot(RegistryFriendlyByteBuf buffer, AtmosphereSnapshot snapshot) {
        buffer.writeUtf(snapshot.weatherId());
        buffer.writeUtf(snapshot.scenarioId());
        buffer.writeFloat(snapshot.temperatureC());
        buffer.writeFloat(snapshot.humidity());
        buffer.writeFloat(snapshot.pressureHpa());
        buffer.writeFloat(snapshot.windX());
        buffer.writeFloat(snapshot.windZ());
        buffer.writeFloat(snapshot.cloudCover());
        buffer.writeFloat(snapshot.precipitation());
        buffer.writeFloat(snapshot.thunder());
        buffer.writeFloat(snapshot.fog());
        buffer.writeFloat(snapshot.sandstorm());
        buffer.writeFloat(snapshot.snow());
        buffer.writeFloat(snapshot.visibility());
        buffer.writeLong(snapshot.gameTick());
    }

    private static AtmosphereSnapshot readSnapshot(RegistryFriendlyByteBuf buffer) {
        // Positional decode: the AtmosphereSnapshot constructor parameters must line up
        // one-for-one with the order in writeSnapshot.
        return new AtmosphereSnapshot(buffer.readUtf(), buffer.readUtf(), buffer.readFloat(), buffer.readFloat(), buffer.readFloat(), buffer.readFloat(), buffer.readFloat(), buffer.readFloat(), buffer.readFloat(), buffer.readFloat(), buffer.readFloat(), buffer.readFloat(), buffer.readFloat(), buffer.readFloat(), buffer.readLong());
    }
}
