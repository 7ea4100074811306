/*
 * Weather source plug-in: supports selects dimensions by id, query returns a snapshot, and id and
 * priority describe the provider.
 */
package com.calvotro.osweather.api.provider;

import com.calvotro.osweather.api.weather.AtmosphereSnapshot;
import com.calvotro.osweather.api.weather.WeatherContext;

public interface DimensionWeatherProvider {
    String id();
    int priority();
    boolean supports(String dimensionId);
    AtmosphereSnapshot query(WeatherContext context);
}
