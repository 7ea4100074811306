/*
 * Reads a flat config file of key = value lines into a string map, first writing the given default
 * lines when the file does not exist. Callers then pull typed values from that map. The bool,
 * integer and decimal readers never throw: a missing or unparseable value gives the default, and
 * integer and decimal clamp in-range numbers to min..max.
 */
package com.calvotro.osweather.config;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Minimal reader for the flat {@code key = value} config files. */
public final class TomlLite {
    private TomlLite() {}

    public static Map<String, String> load(Path path, List<String> defaultLines) throws IOException {
        if (!Files.exists(path)) {
            // Parent folders are created so the defaults can be written into a fresh config
            // folder; a bare file name has no parent and skips this.
            Path parent = path.getParent(); if (parent != null) Files.createDirectories(parent);
            Files.write(path, defaultLines);
        }
        Map<String, String> map = new HashMap<>();
        List<String> lines = Files.readAllLines(path);
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i).trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            int eq = line.indexOf('=');
            // A line with no '=' or with nothing before it gets an empty key and is rejected with
            // its 1-based line number, e.g. "speed 5" or "= 5".
            String key = eq < 0 ? "" : line.substring(0, eq).trim();
            if (key.isEmpty()) throw new IOException(path + " line " + (i + 1) + " is not 'key = value': " + line);
            // Everything after the first '=' is the value, so "a = b = c" stores "b = c"; a
            // repeated key overwrites the earlier one.
            map.put(key, line.substring(eq + 1).trim());
        }
        return map;
    }

    public static boolean bool(Map<String, String> map, String key, boolean def) {
        String v = map.get(key);
        // Matching ignores case; any other text, or a missing key, gives def.
        if ("true".equalsIgnoreCase(v)) return true;
        if ("false".equalsIgnoreCase(v)) return false;
        return def;
    }

    public static int integer(Map<String, String> map, String key, int def, int min, int max) {
        // parseInt(null) throws NumberFormatException, so a missing key also gives def; a parsed
        // value is clamped, e.g. 500 with range 0..100 gives 100, while def is returned unclamped.
        try { return Math.max(min, Math.min(max, Integer.parseInt(map.get(key)))); }
        catch (NumberFormatException e) { return def; }
    }

    public static float decimal(Map<String, String> map, String key, float def, float min, float max) {
        String v = map.get(key);
        if (v == null) return def;
        try {
            float f = Float.parseFloat(v);
            // NaN and the infinities give def instead of being clamped.
            return Float.isFinite(f) ? Math.max(min, Math.min(max, f)) : def;
        } catch (NumberFormatException e) { return def; }
    }
}
