/*
 * Where and when weather is asked for. A null dimension falls back to the overworld.
 */
package com.calvotro.osweather.api.weather;

import java.util.UUID;

public record WeatherContext(
        String dimensionId,
        UUID playerId,
        double x,
        double y,
        double z,
        long gameTick
) {
    public WeatherContext {
        dimensionId = dimensionId == null ? "minecraft:overworld" : dimensionId;
    }
}
