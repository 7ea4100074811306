/*
 * Checks that OverworldWeatherController saves its cells through AtmosphereStore and that a new
 * controller on the same file restores them. The simulated helper feeds the controller a plains
 * anchor that moves every 400 ticks. The describe helper turns every cell into one string of its
 * fields, so map equality compares the complete state. A file that is damaged, even by one
 * trailing line, restores no cells at all.
 */
package com.calvotro.osweather.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calvotro.osweather.climate.ClimateProfile;
import com.calvotro.osweather.simulation.AtmosphericCell;
import com.calvotro.osweather.simulation.AtmosphericState;
import com.calvotro.osweather.simulation.CellKey;
import com.calvotro.osweather.simulation.ClimateAnchor;
import com.calvotro.osweather.simulation.OverworldWeatherController;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AtmosphereStoreTest {
    /**
     * The same values that LocalWeatherTest uses for plains.
     */
    private static final ClimateProfile PLAINS = ClimateProfile.classify(0.8f, 0.4f, 64);
    @TempDir Path dir;

    /**
     * Updates every 400 ticks from `from` to `to`, both included, with the anchor at x = tick / 8
     * and z = -300. For example, tick 8000 puts it at x 1000.
     */
    private static OverworldWeatherController simulated(OverworldWeatherController controller, long from, long to) {
        for (long tick = from; tick <= to; tick += 400)
            controller.update(tick, List.of(new ClimateAnchor(tick / 8.0, -300, PLAINS)));
        return controller;
    }

    /**
     * A controller built on an existing file starts from its cells, as the restore test shows.
     */
    private static OverworldWeatherController controller(Path file) {
        return new OverworldWeatherController(42L, new AtmosphereStore(file));
    }

    /**
     * Includes lastAccessTick and lastUpdatedTick as well as the state, so stale timestamps also
     * fail the comparison.
     */
    private static Map<CellKey, String> describe(OverworldWeatherController controller) {
        Map<CellKey, String> out = new HashMap<>();
        for (AtmosphericCell c : controller.engine().cells().values()) {
            AtmosphericState s = c.state;
            out.put(c.key, c.climate + " " + s.temperatureC + " " + s.humidity + " " + s.pressureHpa + " " + s.windX
                    + " " + s.windZ + " " + s.cloudMoisture + " " + s.instability + " " + s.scenarioId + " "
                    + s.scenarioRemaining + " " + s.lastUpdatedTick + " " + c.lastAccessTick);
        }
        return out;
    }

    @Test
    void newControllerRestoresTheLastSave() {
        Path file = dir.resolve("data/osweather/atmosphere.txt");
        OverworldWeatherController first = simulated(controller(file), 0, 8000);
        first.save();
        // The second save overwrites the first; the restore must match the state after tick 20000.
        simulated(first, 8400, 20000).save();
        assertEquals(describe(first), describe(controller(file)));
        // These checks make sure the comparison covers many cells with varied scenarios.
        assertTrue(first.engine().cells().size() > 25, "the anchor moved across several cells");
        assertTrue(first.engine().cells().values().stream().map(c -> c.state.scenarioId).distinct().count() > 1);
    }

    @Test
    void damagedFileRestoresNothing() throws IOException {
        Path file = dir.resolve("atmosphere.txt");
        Files.writeString(file, "not a weather file\n");
        assertTrue(controller(file).engine().cells().isEmpty());
        simulated(controller(file), 0, 4000).save();
        // A valid save with one short line appended restores nothing; the good lines are not
        // loaded on their own.
        Files.writeString(file, "3\t4\t0.8\n", StandardOpenOption.APPEND);
        assertTrue(controller(file).engine().cells().isEmpty());
    }
}
