/*
 * Starts a Fabric game with a server file that has enabled = false and every other key set. It
 * then checks four things: status reports the clear_stable scenario, vanilla rain stays at 0 over
 * 200000 ticks, a rain override still takes effect, and no atmosphere file is written.
 */
package com.calvotro.osweather.platform;

import static com.calvotro.osweather.GameSession.number;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calvotro.osweather.GameSession;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A server started with enabled = false: no simulation, overrides still work, vanilla weather stays off. */
class ApiOnlyModeTest {
    @TempDir Path dir;

    @Test
    void apiOnlyServerKeepsOverridesAndVanillaWeatherOff() throws Exception {
        Path config = dir.resolve("config/osweather/server.toml");
        Files.createDirectories(config.getParent());
        // Every key is written, so nothing falls back to a default.
        Files.write(config, List.of("enabled = false", "local_weather = true", "gameplay_weather = true",
                "real_lightning = false", "sync_interval_ticks = 100", "sleep_calming_bias = 0.10"));
        GameSession game = new GameSession("fabric", dir);
        assertTrue(game.run("tick 1000", "/osweather status").contains("| osweather:clear | scenario=osweather:clear_stable | rain=0.00"));
        // Twenty steps of 10000 ticks each, with the rain level checked on every frame.
        for (int i = 0; i < 20; i++) {
            assertEquals(0.0, number(game.run("tick 10000", "frame"), "rain level"), "vanilla rain stays off");
        }
        assertTrue(game.run("/osweather set rain", "/osweather status").contains("| osweather:rain | scenario=osweather:override"));
        // ServerJobsTest shows this file is where an enabled server saves its cells.
        assertTrue(Files.notExists(dir.resolve("world/data/osweather-atmosphere.dat")));
    }
}
