/*
 * Holds the client display settings and uses them to gate the blended values from
 * ClientWeatherState, giving 0 for any effect the user switched off. Both fields are volatile, so
 * render and UI threads read the latest settings and path.
 */
package com.calvotro.osweather.client;

import com.calvotro.osweather.OSWeather;
import com.calvotro.osweather.api.weather.AtmosphereSnapshot;
import com.calvotro.osweather.config.ClientConfig;

import java.io.IOException;
import java.nio.file.Path;

public final class OSWeatherClientVisuals {
    private static volatile ClientConfig config = ClientConfig.defaults();
    private static volatile Path configPath;

    private OSWeatherClientVisuals() {
    }

    public static void loadConfig(Path path) {
        configPath = path;
        config = ClientConfig.load(path);
    }

    /**
     * Nothing is written until loadConfig has set a path. The in-memory settings change only after
     * the file write succeeds, so a failed save keeps the old settings active.
     */
    public static void saveConfig(ClientConfig updated) {
        Path path = configPath;
        if (path == null) {
            return;
        }
        try {
            ClientConfig.save(path, updated);
            config = updated;
        } catch (IOException e) {
            OSWeather.LOGGER.error("Could not save OS Weather client configuration", e);
        }
    }

    public static ClientConfig config() {
        return config;
    }

    public static float rainStrength() {
        return config.precipitation() ? ClientWeatherState.visualPrecipitationStrength() : 0F;
    }

    public static float thunderStrength() {
        return config.visualLightning() ? ClientWeatherState.current().thunder() : 0F;
    }

    public static float fogStrength() {
        return config.fog() ? ClientWeatherState.current().fog() : 0F;
    }

    /**
     * Sandstorm strength is gated by the particles toggle.
     */
    public static float sandstormStrength() {
        return config.particles() ? ClientWeatherState.current().sandstorm() : 0F;
    }

    public static float cloudCover() {
        return config.enhancedClouds() ? ClientWeatherState.current().cloudCover() : 0F;
    }

    public static AtmosphereSnapshot snapshot() {
        return ClientWeatherState.current();
    }
}
