/*
 * Describes one weather override. The constructor requires a weather id, replaces a null source
 * with "unknown", clamps intensity to 0..1 and rejects overrides that affect neither visual nor
 * gameplay weather.
 */
package com.calvotro.osweather.api.override;

import java.util.Objects;

public record WeatherOverride(
        String weatherId,
        float intensity,
        long expiresAtTick,
        int priority,
        String source,
        boolean visual,
        boolean gameplay
) {
    public WeatherOverride {
        weatherId = Objects.requireNonNull(weatherId, "weatherId");
        source = Objects.requireNonNullElse(source, "unknown");
        intensity = Math.max(0f, Math.min(1f, intensity));
        if (!visual && !gameplay) throw new IllegalArgumentException("Override must affect visual and/or gameplay weather");
    }

    /**
     * A negative expiresAtTick never expires; otherwise an expiry of 100 counts as expired from
     * tick 100 on.
     */
    public boolean expired(long tick) {
        return expiresAtTick >= 0 && tick >= expiresAtTick;
    }
}
