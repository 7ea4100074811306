/*
 * Public contract that reports visual and gameplay weather for a context and sets per-player
 * overrides. Each override is returned as a handle that releases it later, and dimension weather
 * providers can be registered.
 */
package com.calvotro.osweather.api;

import com.calvotro.osweather.api.override.OverrideHandle;
import com.calvotro.osweather.api.override.WeatherOverride;
import com.calvotro.osweather.api.provider.DimensionWeatherProvider;
import com.calvotro.osweather.api.weather.AtmosphereSnapshot;
import com.calvotro.osweather.api.weather.WeatherContext;

import java.util.UUID;

public interface OSWeatherApi {
    int apiVersion();

    AtmosphereSnapshot visualWeather(WeatherContext context);

    AtmosphereSnapshot gameplayWeather(WeatherContext context);

    OverrideHandle setOverride(UUID playerId, WeatherOverride override);

    boolean releaseOverride(OverrideHandle handle);

    void registerDimensionProvider(DimensionWeatherProvider provider);
}
