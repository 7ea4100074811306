/*
 * Persists the weather engine's cells as a text file with a version header on the first line and
 * one cell per following line, in 16 tab-separated fields: cell key, climate inputs, atmospheric
 * state, scenario and ticks. save writes a temporary sibling file and then moves it over the
 * target. loadInto parses every line before restoring any cell, so a bad line throws an
 * IOException before the engine receives anything.
 */
package com.calvotro.osweather.persistence;

import com.calvotro.osweather.climate.ClimateProfile;
import com.calvotro.osweather.simulation.AtmosphericCell;
import com.calvotro.osweather.simulation.AtmosphericState;
import com.calvotro.osweather.simulation.CellKey;
import com.calvotro.osweather.simulation.WeatherEngine;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/** Saves the weather cells to a tab-separated text file, one cell per line. */
public final class AtmosphereStore {
    private static final String HEADER = "osweather-atmosphere 1";
    /**
     * Must match the number of values joined per line in save; loadInto rejects any line with a
     * different count.
     */
    private static final int FIELDS = 16;
    private final Path file;

    public AtmosphereStore(Path file) { this.file = file; }

    public void save(WeatherEngine engine) throws IOException {
        List<String> lines = new ArrayList<>();
        lines.add(HEADER);
        for (AtmosphericCell c : engine.cells().values()) {
            AtmosphericState s = c.state;
            // Float.toString output parses back to the same float, so values round-trip exactly;
            // scenarioId is written as is and must hold no tab or line break, or the line no
            // longer splits into 16 fields.
            lines.add(String.join("\t", String.valueOf(c.key.x()), String.valueOf(c.key.z()),
                    Float.toString(c.climate.biomeTemperature()), Float.toString(c.climate.downfall()),
                    String.valueOf(c.climate.altitude()),
                    Float.toString(s.temperatureC), Float.toString(s.humidity), Float.toString(s.pressureHpa),
                    Float.toString(s.windX), Float.toString(s.windZ), Float.toString(s.cloudMoisture),
                    Float.toString(s.instability), s.scenarioId, String.valueOf(s.scenarioRemaining),
                    String.valueOf(s.lastUpdatedTick), String.valueOf(c.lastAccessTick)));
        }
        // toAbsolutePath gives a parent folder even when the file is a bare name.
        Path parent = file.toAbsolutePath().getParent();
        Files.createDirectories(parent);
        Path tmp = parent.resolve(file.getFileName() + ".tmp");
        Files.write(tmp, lines);
        // The old file is replaced in one step, so a failure while writing leaves the previous
        // save whole; where the file system cannot move atomically, this throws
        // AtomicMoveNotSupportedException.
        Files.move(tmp, file, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
    }

    public void loadInto(WeatherEngine engine) throws IOException {
        // No file yet means nothing to restore, and the engine keeps its current cells.
        if (!Files.exists(file)) return;
        List<String> lines = Files.readAllLines(file);
        if (lines.isEmpty() || !lines.get(0).equals(HEADER)) throw new IOException("Bad header in " + file);
        List<AtmosphericCell> cells = new ArrayList<>();
        for (int i = 1; i < lines.size(); i++) {
            // Limit -1 keeps trailing empty strings, so the field count stays exact even when the
            // last fields are empty.
            String[] f = lines.get(i).split("\t", -1);
            if (f.length != FIELDS) throw new IOException(file + " line " + (i + 1) + ": expected " + FIELDS + " fields");
            try {
                // Only the three classify inputs are saved, so the climate is rebuilt here by
                // classify.
                ClimateProfile climate = ClimateProfile.classify(Float.parseFloat(f[2]), Float.parseFloat(f[3]), Integer.parseInt(f[4]));
                AtmosphericState state = new AtmosphericState(Float.parseFloat(f[5]), Float.parseFloat(f[6]),
                        Float.parseFloat(f[7]), Float.parseFloat(f[8]), Float.parseFloat(f[9]), Float.parseFloat(f[10]),
                        Float.parseFloat(f[11]), f[12], Long.parseLong(f[13]), Long.parseLong(f[14]));
                cells.add(new AtmosphericCell(new CellKey(Integer.parseInt(f[0]), Integer.parseInt(f[1])),
                        climate, state, Long.parseLong(f[15])));
            } catch (NumberFormatException e) {
                // Number errors are rethrown as IOException with the 1-based line number, so
                // callers handle one exception type.
                throw new IOException(file + " line " + (i + 1) + ": " + e.getMessage(), e);
            }
        }
        for (AtmosphericCell c : cells) engine.putRestored(c);
    }
}
