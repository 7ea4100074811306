/*
 * Immutable reading of the atmosphere at one game tick. The constructor normalizes every field,
 * the derived checks classify precipitation and storms, and interpolate blends two snapshots into
 * an eased transition.
 */
package com.calvotro.osweather.api.weather;

import java.util.Objects;

public record AtmosphereSnapshot(
        String weatherId,
        String scenarioId,
        float temperatureC,
        float humidity,
        float pressureHpa,
        float windX,
        float windZ,
        float cloudCover,
        float precipitation,
        float thunder,
        float fog,
        float sandstorm,
        float snow,
        float visibility,
        long gameTick
) {
    /**
     * Clear baseline with no precipitation, thunder, fog or sand, light cloud and full visibility.
     */
    public static final AtmosphereSnapshot CLEAR = new AtmosphereSnapshot(
            "osweather:clear", "osweather:clear_stable",
            18f, 0.45f, 1015f, 0.05f, 0f, 0.08f, 0f, 0f,
            0f, 0f, 0f, 1f, 0L
    );

    /**
     * Null ids get default strings, every 0..1 field is clamped, and pressure is kept within
     * 900..1100 hPa. Temperature and wind are left unclamped.
     */
    public AtmosphereSnapshot {
        weatherId = Objects.requireNonNullElse(weatherId, "osweather:clear");
        scenarioId = Objects.requireNonNullElse(scenarioId, "osweather:unknown");
        humidity = clamp01(humidity);
        cloudCover = clamp01(cloudCover);
        precipitation = clamp01(precipitation);
        thunder = clamp01(thunder);
        fog = clamp01(fog);
        sandstorm = clamp01(sandstorm);
        snow = clamp01(snow);
        visibility = clamp01(visibility);
        pressureHpa = Math.max(900f, Math.min(1100f, pressureHpa));
    }

    /**
     * Precipitation of 0.01 or less counts as none. Above that, snow of 0.45 or more picks SNOW,
     * so snow 0.5 with precipitation 0.3 gives SNOW.
     */
    public PrecipitationType precipitationType() {
        if (precipitation <= 0.01f) return PrecipitationType.NONE;
        return snow >= 0.45f ? PrecipitationType.SNOW : PrecipitationType.RAIN;
    }

    public float windSpeed() {
        return (float) Math.sqrt(windX * windX + windZ * windZ);
    }

    /**
     * Needs precipitation above 0.08, which is stricter than the 0.01 type cutoff. Precipitation
     * of 0.05 therefore has type RAIN, yet isRaining is false.
     */
    public boolean isRaining() {
        return precipitation > 0.08f && precipitationType() == PrecipitationType.RAIN;
    }

    public boolean isSnowing() {
        return precipitation > 0.08f && precipitationType() == PrecipitationType.SNOW;
    }

    public boolean isThundering() {
        return thunder > 0.18f;
    }

    /**
     * t is clamped and then eased with smoothstep, so 0.25 becomes 0.15625. The ids switch at a
     * raw t of 0.5, every number is lerped, and the constructor clamps the results again.
     */
    public static AtmosphereSnapshot interpolate(AtmosphereSnapshot from, AtmosphereSnapshot to, float t, long tick) {
        t = smooth(clamp01(t));
        return new AtmosphereSnapshot(
                t < 0.5f ? from.weatherId : to.weatherId,
                t < 0.5f ? from.scenarioId : to.scenarioId,
                lerp(from.temperatureC, to.temperatureC, t),
                lerp(from.humidity, to.humidity, t),
                lerp(from.pressureHpa, to.pressureHpa, t),
                lerp(from.windX, to.windX, t),
                lerp(from.windZ, to.windZ, t),
                lerp(from.cloudCover, to.cloudCover, t),
                lerp(from.precipitation, to.precipitation, t),
                lerp(from.thunder, to.thunder, t),
                lerp(from.fog, to.fog, t),
                lerp(from.sandstorm, to.sandstorm, t),
                lerp(from.snow, to.snow, t),
                lerp(from.visibility, to.visibility, t),
                tick
        );
    }

    /**
     * Copies every value and replaces only the tick.
     */
    public AtmosphereSnapshot withTick(long tick) {
        return new AtmosphereSnapshot(weatherId, scenarioId, temperatureC, humidity, pressureHpa, windX, windZ, cloudCover, precipitation, thunder, fog, sandstorm, snow, visibility, tick);
    }

    private static float lerp(float a, float b, float t) { return a + (b - a) * t; }
    private static float clamp01(float value) { return Math.max(0f, Math.min(1f, value)); }
    /**
     * Smoothstep: 0 and 1 map to themselves, and the curve is flat at both ends.
     */
    private static float smooth(float t) { return t * t * (3f - 2f * t); }
}
