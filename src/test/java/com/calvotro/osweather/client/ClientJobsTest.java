/*
 * Drives one Fabric game session through seven ordered tests that share it, so each test starts in
 * the state the one before it left. Startup writes options.txt with clouds off, then loads the
 * mod, and the tests check the visuals that follow each /osweather override. They read values out
 * of frame output with GameSession.number and the colour helper below. Test 6 puts precipitation
 * back on so that test 7 still sees weather. Test 7 restarts the game, which resets the client's
 * state.
 */
package com.calvotro.osweather.client;

import static com.calvotro.osweather.GameSession.number;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calvotro.osweather.GameSession;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** The client's jobs on Fabric, through the stand-in game: loading, visuals, render mixins, config screen, disconnect. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ClientJobsTest {
    /**
     * Static, so one directory and one game serve every ordered test.
     */
    @TempDir static Path dir;
    static GameSession game;

    @BeforeAll
    static void start() throws Exception {
        // Written before launch, so the player's options turn clouds off; tests 1 and 3 depend on
        // this.
        Files.writeString(dir.resolve("options.txt"), "renderClouds:\"false\"\n");
        game = new GameSession("fabric", dir);
    }

    @Test
    @Order(1)
    void loadsFromFabricEntryPointsAndWritesDefaultConfigs() throws Exception {
        assertTrue(game.startup.contains("Fabric: loaded OS Weather 1.1"), game.startup);
        assertTrue(Files.readString(dir.resolve("config/osweather/client.toml")).contains("cloud_quality = 2"));
        assertTrue(game.run("/osweather status").contains("scenario=osweather:clear_stable"));
        // Clear weather must keep the player's choice of no clouds.
        assertTrue(game.run("tick 2", "frame").contains("clouds: OFF"), "the player's options.txt, and clear weather leaves it");
    }

    @Test
    @Order(2)
    void snowOverrideSnowsInPlainsColumns() {
        game.run("/osweather set snow", "wait 3");
        String frame = game.run("frame");
        assertTrue(number(frame, "rain level") > 0.05, frame);
        // Exactly one kind must be listed, SNOW in 25 columns; rain or mixed columns would change
        // the line.
        assertEquals("precipitation columns: {SNOW=25}", frame.lines().filter(l -> l.startsWith("precipitation")).findFirst().orElseThrow());
    }

    @Test
    @Order(3)
    void heavyCoverShowsTheCloudsThePlayerTurnedOff() {
        // Heavy cover must switch clouds to FAST even though options.txt turned them off.
        game.run("/osweather set heavy_rain", "wait 10");
        assertTrue(game.run("frame").contains("clouds: FAST"));
    }

    @Test
    @Order(4)
    void thunderstormFlashesVisualLightningWithSound() {
        // The first frame is thrown away, and the 3000 ticks that follow give time for strikes.
        game.run("/osweather set thunderstorm", "wait 13", "frame");
        String frame = game.run("tick 3000", "frame");
        assertTrue(number(frame, "thunder level") > 0.5, frame);
        // The backreference makes the bolt count, the visual-only count and the flash count the
        // same number, at least 1.
        assertTrue(Pattern.compile("lightning bolts: ([1-9]\\d*) \\(\\1 visual only\\), sky flashes: \\1").matcher(frame).find(), frame);
        assertTrue(frame.contains("minecraft:entity.lightning_bolt.thunder (weather)"), frame);
    }

    @Test
    @Order(5)
    void sandstormRaisesDustAndTintsFogSkyAndClouds() {
        // Per ServerJobsTest, x 9000 is desert.
        game.run("/tp 9000 70 0", "/osweather set sandstorm", "wait 9", "frame");
        String frame = game.run("tick 20", "frame");
        assertTrue(frame.contains("minecraft:dust="), frame);
        // The clear fog end is 192, as test 7 shows.
        assertTrue(number(frame, "end") < 150, frame);
        double[] sky = colour(frame, "sky: colour");
        double[] clouds = colour(frame, "clouds: FAST, colour");
        // Red above blue in both colours is read as a sandy tint.
        assertTrue(sky[0] > sky[2] && clouds[0] > clouds[2], "sandy, not blue or white:\n" + frame);
        assertTrue(number(frame, "stars") < 0.1, frame);
    }

    @Test
    @Order(6)
    void configScreenSavesClientOptionsAndAppliesThem() throws Exception {
        String screen = game.run("config");
        assertTrue(screen.contains("2. Precipitation = true") && screen.contains("[Server]"), screen);
        assertFalse(screen.contains("osweather.config"), "every label translated:\n" + screen);
        // Precipitation is switched off and saved before the rain starts, so the rain level must
        // be exactly 0.
        game.run("config 2 false", "config save", "/osweather set heavy_rain", "wait 3");
        assertTrue(Files.readString(dir.resolve("config/osweather/client.toml")).contains("precipitation = false"));
        assertEquals(0.0, number(game.run("frame"), "rain level"));
        // Switched back on for test 7.
        game.run("config 2 true", "config save");
    }

    @Test
    @Order(7)
    void disconnectResetsClientWeatherAndServerConfig() {
        game.run("/osweather set sandstorm", "wait 9");
        assertTrue(number(game.run("frame"), "end") < 150);
        game.run("restart");
        // After the restart the fog end is back at the clear value.
        assertEquals(192.0, number(game.run("frame"), "end"));
        assertFalse(game.run("config").contains("[Server]"));
    }

    /**
     * Finds the first line that starts with the label and splits the text between its first
     * parentheses on ", ". For example, "sky: colour (0.8, 0.6, 0.3)" gives {0.8, 0.6, 0.3}. It
     * throws if no line matches.
     */
    private static double[] colour(String frame, String label) {
        String line = frame.lines().filter(l -> l.startsWith(label)).findFirst().orElseThrow();
        String[] parts = line.substring(line.indexOf('(') + 1, line.indexOf(')')).split(", ");
        return new double[] { Double.parseDouble(parts[0]), Double.parseDouble(parts[1]), Double.parseDouble(parts[2]) };
    }
}
