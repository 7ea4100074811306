/*
 * Reads and writes this client's visual options as plain key = value lines. load starts from
 * defaults() and takes each key from the parsed map, falling back to the default value for that
 * field. save rewrites every field with comments.
 */
package com.calvotro.osweather.config;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

public record ClientConfig(boolean enhancedClouds, boolean precipitation, boolean fog, boolean particles, boolean visualLightning, boolean sounds, int cloudQuality) {
    /**
     * A cloud quality of 2 matches the "high" label in the file comments.
     */
    public static ClientConfig defaults() { return new ClientConfig(true, true, true, true, true, true, 2); }

    public static ClientConfig load(Path path) {
        ClientConfig d = defaults();
        try {
            // The list holds default file lines, the same keys and comments that save writes.
            Map<String, String> map = TomlLite.load(path, List.of("# OS Weather client configuration", "enhanced_clouds = true", "precipitation = true", "fog = true", "particles = true", "visual_lightning = true", "sounds = true", "# 0=low, 1=medium, 2=high, 3=ultra", "cloud_quality = 2"));
            // cloud_quality is read with the bounds 0 and 3, matching the four labelled levels.
            return new ClientConfig(TomlLite.bool(map, "enhanced_clouds", d.enhancedClouds),
                    TomlLite.bool(map, "precipitation", d.precipitation),
                    TomlLite.bool(map, "fog", d.fog),
                    TomlLite.bool(map, "particles", d.particles),
                    TomlLite.bool(map, "visual_lightning", d.visualLightning),
                    TomlLite.bool(map, "sounds", d.sounds),
                    TomlLite.integer(map, "cloud_quality", d.cloudQuality, 0, 3));
        } catch (IOException e) { return d; }
    }

    public static void save(Path path, ClientConfig config) throws IOException {
        // Parent directories are created first so the write also works on a fresh config
        // directory.
        Files.createDirectories(path.getParent());
        Files.write(path, List.of(
                "# OS Weather client configuration",
                "# These options affect only this client and are applied when saved.",
                "enhanced_clouds = " + config.enhancedClouds,
                "precipitation = " + config.precipitation,
                "fog = " + config.fog,
                "particles = " + config.particles,
                "visual_lightning = " + config.visualLightning,
                "sounds = " + config.sounds,
                "# 0=low, 1=medium, 2=high, 3=ultra",
                "cloud_quality = " + config.cloudQuality));
    }
}
