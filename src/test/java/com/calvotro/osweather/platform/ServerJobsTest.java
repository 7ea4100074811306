/*
 * Drives one Fabric game session through eight ordered tests that share it. The order matters:
 * test 4 leaves the file and simulation enabled, tests 6 and 7 edit the same server file, and test
 * 8 removes operator rights last. Commands and config screen lines go to the game, and the answers
 * are read from status output and from the files in config and world/data. The status and scenario
 * helpers pick the active scenario out of the output.
 */
package com.calvotro.osweather.platform;

import static com.calvotro.osweather.GameSession.number;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calvotro.osweather.GameSession;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** The server's jobs on Fabric, through the stand-in game: commands, /weather, sync, reload, restart, sleep, config updates. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ServerJobsTest {
    @TempDir static Path dir;
    static GameSession game;
    /**
     * The server file rewritten by the reload and screen tests.
     */
    static Path serverConfig;

    @BeforeAll
    static void start() throws Exception {
        game = new GameSession("fabric", dir);
        serverConfig = dir.resolve("config/osweather/server.toml");
    }

    private static String status() { return game.run("/osweather status"); }

    /**
     * Takes the text after "scenario=" up to the next whitespace, and fails if status has no
     * scenario.
     */
    private static String scenario(String status) {
        Matcher m = Pattern.compile("scenario=(\\S+)").matcher(status);
        assertTrue(m.find(), status);
        return m.group(1);
    }

    @Test
    @Order(1)
    void commandOverridesSetExpireAndClear() {
        assertTrue(game.run("/osweather set thunderstorm Player 30").contains("OS Weather override for Player: osweather:thunderstorm (30s)"));
        assertTrue(status().contains("| osweather:thunderstorm | scenario=osweather:override"));
        // At 20 ticks per second, 30 s is 600 ticks, so tick 601 is past the override's end.
        game.run("tick 601");
        assertFalse(status().contains("osweather:override"));
        game.run("/osweather set fog");
        // Without a name, set and clear act on the session's player, Player.
        assertTrue(game.run("/osweather clear").contains("OS Weather override released for Player"));
        assertTrue(game.run("/osweather clear Player").contains("No command override was active for Player"));
        assertFalse(status().contains("osweather:override"));
        assertTrue(game.run("/osweather set rain Nobody").contains("No player was found"));
    }

    @Test
    @Order(2)
    void weatherReachesTheClientEveryInterval() {
        // Test 1 ended with no override, so any rain here comes from this 2-second one.
        game.run("/osweather set heavy_rain Player 2", "wait 3");
        assertTrue(number(game.run("frame"), "rain level") > 0.05);
        game.run("wait 12");
        // The client can only learn of the expiry from a later sync.
        assertTrue(number(game.run("frame"), "rain level") < 0.1, "the expiry reached the client with an interval sync");
    }

    @Test
    @Order(3)
    void vanillaWeatherCommandBecomesAWorldWideOverride() {
        assertTrue(game.run("/weather rain 1000").contains("Set the weather to rain"));
        game.run("/tp 9000 70 0", "tick 1");
        // /weather sets a world override, so it applies even at x 9000.
        assertTrue(status().contains("| osweather:rain | scenario=osweather:override"), "also in the desert");
        assertTrue(game.run("/osweather set snow").contains("osweather:snow"));
        assertTrue(game.run("/weather clear 500").contains("Set the weather to clear"));
        // /weather clear replaced Player's /osweather snow override rather than stacking under it.
        assertTrue(status().contains("| osweather:clear | scenario=osweather:override"), "replaces the command override");
        // 1001 ticks takes the game past the 1000 given to /weather rain.
        game.run("tick 1001", "/tp 0 64 0");
        assertFalse(status().contains("osweather:override"));
    }

    @Test
    @Order(4)
    void restartRestoresTheSimulationAndReloadReadsTheFile() throws Exception {
        String before = scenario(game.run("tick 20000", "/osweather status"));
        game.run("restart");
        // The scenario is read again after the restart and must match the one from before.
        assertEquals(before, scenario(status()));

        String file = Files.readString(serverConfig);
        Files.writeString(serverConfig, file.replace("enabled = true", "enabled = false"));
        assertTrue(game.run("/osweather reload").contains("Built-in weather: disabled (API-only mode)."));
        // A line with no = makes the strict reload fail; per the next assertion, the earlier
        // disabled config stays in force.
        Files.writeString(serverConfig, "enabled false\n", StandardOpenOption.APPEND);
        assertTrue(game.run("/osweather reload").contains("could not reload its server configuration"));
        assertTrue(status().contains("| osweather:clear | scenario=osweather:clear_stable"), "API-only: no simulation");
        // The original text, with enabled = true, is written back.
        Files.writeString(serverConfig, file);
        assertTrue(game.run("/osweather reload").contains("Built-in weather: enabled."));
        // The scenario from before the disable comes back rather than a new simulation.
        assertEquals(before, scenario(status()), "the simulation saved when disabled comes back");
    }

    @Test
    @Order(5)
    void sleepingFastForwardsTheWeather() throws Exception {
        // Ticking at x 5000 creates cells there. The game time is then read once the player is
        // back at 0.
        long left = (long) number(game.run("/tp 5000 64 0", "tick 800", "/tp 0 64 0", "tick 1"), "game time");
        long dayTime = (long) number(game.run("tick 1"), "day time");
        // floorMod gives the ticks to day time 13000 on the next cycle; for example, a day time of
        // 14000 needs floorMod(-1000, 24000) = 23000.
        game.run("tick " + Math.floorMod(13000 - dayTime, 24000L));
        assertTrue(game.run("sleep").contains("Everyone sleeps"));
        // The restart saves the atmosphere file that is read next.
        game.run("restart");
        // Skips the first line, splits each row on tabs, keeps rows whose first field is at least
        // 5, and takes the largest 14th field.
        long latest = Files.readAllLines(dir.resolve("world/data/osweather-atmosphere.dat")).stream().skip(1)
                .map(line -> line.split("\t")).filter(cell -> Integer.parseInt(cell[0]) >= 5)
                .mapToLong(cell -> Long.parseLong(cell[13])).max().orElseThrow();
        // The kept cells must have been stepped more than 5000 ticks past the time the player left
        // them.
        assertTrue(latest > left + 5000, "cells left behind stepped through the skipped night: " + latest + " vs " + left);
    }

    @Test
    @Order(6)
    void reloadedServerConfigIsNotUndoneByAnAdminsScreen() throws Exception {
        Files.writeString(serverConfig, Files.readString(serverConfig).replace("sync_interval_ticks = 100", "sync_interval_ticks = 400"));
        // The reload reads 400 from the file. The admin then saves a change to item 1, and that
        // save must not write back the 100 the screen had.
        game.run("tick 1", "/osweather reload", "tick 1", "config", "config 1 false", "config save", "tick 2");
        assertTrue(Files.readString(serverConfig).contains("sync_interval_ticks = 400"));
    }

    @Test
    @Order(7)
    void adminConfigUpdateIsSavedAndAppliedWithRealLightning() throws Exception {
        // Item 9 turns local weather off and item 11 turns real lightning on.
        game.run("tick 1", "config", "config 9 false", "config 11 true", "config save", "tick 2");
        assertTrue(Files.readString(serverConfig).contains("local_weather = false"));
        assertTrue(game.run("config").contains("11. Real lightning = true"));
        game.run("/weather thunder 5000", "tick 3000");
        Matcher m = Pattern.compile("lightning bolts: (\\d+) \\((\\d+) visual only\\)").matcher(game.run("frame"));
        // More bolts than visual-only ones means some strikes were real.
        assertTrue(m.find() && Integer.parseInt(m.group(1)) > Integer.parseInt(m.group(2)), "real strikes near the player");
    }

    @Test
    @Order(8)
    void nonAdminCanNeitherCommandNorUpdateTheServerConfig() throws Exception {
        // Test 8 is last because the player loses operator rights here for the rest of the
        // session.
        game.run("/deop Player");
        assertTrue(game.run("/osweather set rain").contains("Unknown or incomplete command"));
        String config = Files.readString(serverConfig);
        game.run("config", "config 8 false", "config save", "tick 2");
        // A non-admin's save changes nothing on disk.
        assertEquals(config, Files.readString(serverConfig));
        assertFalse(game.run("config").contains("[Server]"), "the server answered: not editable");
        assertTrue(status().contains("OS Weather 1.1"));
    }
}
