/*
 * Runs the mod on NeoForge through the game that Launcher opens and drives it with text lines,
 * each returning what the game printed. The test checks four things in order: the mod is
 * constructed at startup, a heavy_rain override produces rain on the client, a change to item 8 on
 * the config screen is written to the server file, and afterwards status shows the clear_stable
 * scenario.
 */
package com.calvotro.osweather;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

/** The NeoForge path through the stand-in game: loading, a weather sync reaching the client, an admin's config update. */
class NeoForgeJobsTest {
    @TempDir Path dir;

    @Test
    void loadsSyncsWeatherAndAppliesAnAdminsServerConfig() throws Exception {
        // The mod is whatever location this test build loaded OSWeather from, and it is passed as
        // the only mod.
        Path mod = Path.of(OSWeather.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Function<String, String> game = Launcher.open("neoforge", dir, List.of(mod));
        // An empty line only collects the startup output.
        assertTrue(game.apply("").contains("NeoForge: constructed @Mod osweather (OSWeatherNeoForge)"));
        // The client config file exists only if the client setup work was run.
        assertTrue(Files.exists(dir.resolve("config/osweather-client.toml")), "client setup ran its enqueued work");

        game.apply("/osweather set heavy_rain");
        // The frame is read after the wait, so the synced rain has had time to fade in past 0.05.
        String frame = game.apply("wait 3") + game.apply("frame");
        Matcher rain = Pattern.compile("rain level ([\\d.]+)").matcher(frame);
        assertTrue(rain.find() && Double.parseDouble(rain.group(1)) > 0.05, frame);

        assertTrue(game.apply("config").contains("8. Weather simulation = true"));
        game.apply("config 8 false");
        game.apply("config save");
        // The ticks let the saved screen change reach the server before its file is read.
        game.apply("tick 2");
        assertTrue(Files.readString(dir.resolve("config/osweather-server.toml")).contains("enabled = false"));
        assertTrue(game.apply("config").contains("8. Weather simulation = false"));
        assertTrue(game.apply("/osweather clear").contains("released"));
        assertTrue(game.apply("/osweather status").contains("| osweather:clear | scenario=osweather:clear_stable"), "API-only now");
    }
}
