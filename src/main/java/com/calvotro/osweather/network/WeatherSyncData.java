/*
 * Carries one player's weather sync: an active flag, visual and gameplay snapshots, and a
 * transition length in ticks.
 */
package com.calvotro.osweather.network;

import com.calvotro.osweather.api.weather.AtmosphereSnapshot;

public record WeatherSyncData(boolean active, AtmosphereSnapshot visual, AtmosphereSnapshot gameplay, int transitionTicks) {}
