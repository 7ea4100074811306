/*
 * Runs one OverworldWeatherController with a plains anchor at x 0 and a cold anchor at x -9000 for
 * 40000 ticks. It then reads the weather through the public API at both places. With local weather
 * on, the temperatures differ. With local weather off, the query at x -9000 returns the plains
 * temperature and scenario.
 */
package com.calvotro.osweather.simulation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.calvotro.osweather.OSWeather;
import com.calvotro.osweather.api.weather.AtmosphereSnapshot;
import com.calvotro.osweather.api.weather.WeatherContext;
import com.calvotro.osweather.climate.ClimateProfile;
import com.calvotro.osweather.persistence.AtmosphereStore;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Local weather differs from place to place; global weather is the first player's everywhere. */
class LocalWeatherTest {
    @TempDir Path dir;

    @Test
    void localWeatherFollowsPlaceAndGlobalWeatherDoesNot() {
        OverworldWeatherController controller = new OverworldWeatherController(7L, new AtmosphereStore(dir.resolve("a.dat")));
        // The second anchor, classified at 0.0, is the snowy one compared below.
        List<ClimateAnchor> anchors = List.of(new ClimateAnchor(0, 0, ClimateProfile.classify(0.8F, 0.4F, 64)),
                new ClimateAnchor(-9000, 0, ClimateProfile.classify(0.0F, 0.5F, 64)));
        // Both anchors update together every 400 ticks, up to tick 40000.
        for (long tick = 0; tick <= 40000; tick += 400) controller.update(tick, anchors);
        AtmosphereSnapshot plains = weather(0), snowy = weather(-9000);
        assertNotEquals(plains.temperatureC(), snowy.temperatureC());
        controller.setLocalWeather(false);
        // With local weather off, x -9000 gets the first anchor's values.
        assertEquals(plains.temperatureC(), weather(-9000).temperatureC());
        assertEquals(plains.scenarioId(), weather(-9000).scenarioId());
    }

    private static AtmosphereSnapshot weather(double x) {
        // Queries at tick 40000, the last simulated tick, in the overworld with no player.
        return OSWeather.api().visualWeather(new WeatherContext("minecraft:overworld", null, x, 64, 0, 40000));
    }
}
