package com.calvotro.osweather;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.Launcher;

/** The stand-in game with this module's build of the mod, started as the README's start command does. */
public final class GameSession {
    private final Function<String, String> game;
    public final String startup;

    public GameSession(String loader, Path dir) throws Exception {
        // The only mod is this module's build, located from where OSWeather's classes were loaded.
        Path mod = Path.of(OSWeather.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        game = Launcher.open(loader, dir, List.of(mod));
        // The output of the first, empty input is kept as the startup log.
        startup = game.apply("");
    }

    /** Runs the lines and returns what the game printed. */
    public String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) out.append(game.apply(line));
        return out.toString();
    }

    /** The first number printed after the label. */
    public static double number(String output, String label) {
        // The label is quoted so characters such as "(" match literally. Spaces, "=" and "(" may
        // follow it before a possibly negative number, so "end = 150" gives 150.
        Matcher m = Pattern.compile(Pattern.quote(label) + "[ =(]*(-?[\\d.]+)").matcher(output);
        assertTrue(m.find(), "no " + label + " in:\n" + output);
        return Double.parseDouble(m.group(1));
    }
}
