/*
 * Checks the rules that ServerConfig and ClientConfig follow when reading and writing their files.
 * A missing file is written with the defaults. Bad values are clamped or replaced by defaults. A
 * line that is not key = value makes only loadStrict throw, while load falls back to the defaults.
 * Saved configs read back equal.
 */
package com.calvotro.osweather.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigFilesTest {
    @TempDir Path dir;

    @Test
    void missingFilesAreWrittenWithDefaults() throws IOException {
        // Neither the file nor its osweather folder exists yet.
        Path server = dir.resolve("osweather/server.toml"), client = dir.resolve("osweather/client.toml");
        assertEquals(ServerConfig.defaults(), ServerConfig.loadStrict(server));
        assertEquals(ClientConfig.defaults(), ClientConfig.load(client));
        assertTrue(Files.readAllLines(server).contains("sync_interval_ticks = 100"));
        assertTrue(Files.readAllLines(client).contains("cloud_quality = 2"));
        // The second load reads the file the first load wrote and must give the same values.
        assertEquals(ServerConfig.defaults(), ServerConfig.loadStrict(server));
        assertEquals(ClientConfig.defaults(), ClientConfig.load(client));
    }

    @Test
    void badValuesAreClampedOrFallBackToDefaults() throws IOException {
        Path server = Files.write(dir.resolve("server.toml"), List.of("real_lightning = TRUE",
                "sync_interval_ticks = 5", "sleep_calming_bias = lots"));
        // The spaces around the fog line and the missing spaces around = are tolerated, and "1" is
        // not taken as a boolean for sounds.
        Path client = Files.write(dir.resolve("client.toml"), List.of("  fog=false  ", "cloud_quality = 9", "sounds = 1"));
        // "TRUE" counts as true, the interval 5 is raised to 40, and the unparsable bias gives
        // 0.10.
        assertEquals(new ServerConfig(true, true, true, true, 40, 0.10F), ServerConfig.loadStrict(server));
        // Fog is the only false value, and cloud_quality 9 is clamped to 3.
        assertEquals(new ClientConfig(true, true, false, true, true, true, 3), ClientConfig.load(client));
        Files.write(server, List.of("sync_interval_ticks = often"));
        // The file is replaced by one bad interval line, and every value comes back as its
        // default.
        assertEquals(ServerConfig.defaults(), ServerConfig.loadStrict(server));
    }

    @Test
    void lineThatIsNotKeyValueFailsStrictLoadOnly() throws IOException {
        Path server = Files.write(dir.resolve("server.toml"), List.of("enabled = false", "local_weather false"));
        assertThrows(IOException.class, () -> ServerConfig.loadStrict(server));
        // Lenient load discards the whole file: enabled = false from the first line is lost too.
        assertEquals(ServerConfig.defaults(), ServerConfig.load(server));
        Files.write(server, List.of("enabled = false", "= true"));
        // A line with no key before = also counts as malformed.
        assertThrows(IOException.class, () -> ServerConfig.loadStrict(server));
    }

    @Test
    void savedConfigsReadBackEqual() throws IOException {
        // The values are not the defaults, so a save that dropped a field would not read back
        // equal.
        ServerConfig server = new ServerConfig(false, false, true, true, 600, 0.25F);
        ClientConfig client = new ClientConfig(false, true, false, true, false, true, 0);
        ServerConfig.save(dir.resolve("s/server.toml"), server);
        ClientConfig.save(dir.resolve("c/client.toml"), client);
        assertEquals(server, ServerConfig.loadStrict(dir.resolve("s/server.toml")));
        assertEquals(client, ClientConfig.load(dir.resolve("c/client.toml")));
    }
}
