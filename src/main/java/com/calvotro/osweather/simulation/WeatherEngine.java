/*
 * Keeps a map of simulated cells and advances them on fixed intervals. Each update marks a 5×5
 * square around every anchor as active and creates any missing cells there. Every 400 ticks the
 * active cells step toward their scenarios, and every 1200 ticks they diffuse toward their
 * neighbours. Old inactive cells are evicted once the map exceeds its cap. Queries blend the four
 * nearest cells, and fastForward replays skipped time over every stored cell.
 */
package com.calvotro.osweather.simulation;

import com.calvotro.osweather.api.weather.AtmosphereSnapshot;
import com.calvotro.osweather.climate.ClimateProfile;
import com.calvotro.osweather.scenario.ScenarioCatalog;
import com.calvotro.osweather.scenario.WeatherScenario;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class WeatherEngine {
    private static final int MAX_CELLS = 4096;
    private static final long INACTIVE_TTL = 24000L;

    private final long worldSeed;
    private final Map<CellKey, AtmosphericCell> cells = new HashMap<>();
    private long lastMedium = -1;
    private long lastSlow = -1;

    public WeatherEngine(long worldSeed) { this.worldSeed = worldSeed; }
    public Map<CellKey, AtmosphericCell> cells() { return Collections.unmodifiableMap(cells); }
    public void putRestored(AtmosphericCell cell) { cells.put(cell.key, cell); }

    public void update(long tick, Collection<ClimateAnchor> anchors) {
        if (anchors.isEmpty()) return;
        Set<CellKey> active = new HashSet<>();
        for (ClimateAnchor a : anchors) {
            CellKey center = CellKey.fromBlock(a.x(), a.z());
            for (int dx = -SimulationConstants.ACTIVE_RADIUS_CELLS;
                 dx <= SimulationConstants.ACTIVE_RADIUS_CELLS; dx++)
                for (int dz = -SimulationConstants.ACTIVE_RADIUS_CELLS;
                     dz <= SimulationConstants.ACTIVE_RADIUS_CELLS; dz++) {
                    CellKey k = new CellKey(center.x() + dx, center.z() + dz);
                    active.add(k);
                    // A new cell takes the climate of whichever anchor reaches it first; later,
                    // only an anchor's centre cell is overwritten with that anchor's climate.
                    AtmosphericCell cell = cells.computeIfAbsent(k, kk -> new AtmosphericCell(kk,
                            a.climate(), AtmosphericState.initial(a.climate(), seed(kk, 0), tick), tick));
                    if (dx == 0 && dz == 0) cell.climate = a.climate();
                    cell.lastAccessTick = tick;
                }
        }
        if (lastMedium < 0 || tick - lastMedium >= SimulationConstants.MEDIUM_INTERVAL) {
            // The step covers the real gap since the last medium step, capped at 2400 ticks, and
            // is 400 on the first call; a gap of 500 steps by 500, a gap of 10000 by 2400.
            int elapsed = (int)Math.min(SimulationConstants.SLOW_INTERVAL * 2L,
                    lastMedium < 0 ? SimulationConstants.MEDIUM_INTERVAL : tick - lastMedium);
            lastMedium = tick;
            for (CellKey k : active) stepCell(cells.get(k), tick, elapsed);
        }
        if (lastSlow < 0 || tick - lastSlow >= SimulationConstants.SLOW_INTERVAL) {
            lastSlow = tick;
            propagate(active);
        }
        pruneInactive(tick, active);
    }

    private void stepCell(AtmosphericCell cell, long tick, int elapsed) {
        AtmosphericState s = cell.state;
        if (s.scenarioRemaining <= 0) {
            // The epoch changes every 200 ticks, and the +31 salt seeds the duration apart from
            // the scenario choice.
            long epoch = Math.floorDiv(tick, SimulationConstants.MEDIUM_INTERVAL / 2L);
            WeatherScenario next = ScenarioSelector.choose(cell.climate, s, seed(cell.key, epoch));
            s.scenarioId = next.id();
            s.scenarioRemaining = ScenarioSelector.duration(next, seed(cell.key, epoch + 31));
        }
        // The direction seed changes every 400 ticks, so the wind heading holds within that
        // window.
        s.stepToward(ScenarioCatalog.get(s.scenarioId), cell.climate, seed(cell.key,
                tick / SimulationConstants.MEDIUM_INTERVAL), elapsed);
        s.lastUpdatedTick = tick;
    }

    private void propagate(Set<CellKey> active) {
        // All averages are gathered before any cell changes, so results do not depend on iteration
        // order; stored neighbours count even when inactive.
        Map<CellKey, float[]> values = new HashMap<>();
        for (CellKey k : active) {
            AtmosphericCell c = cells.get(k);
            if (c == null) continue;
            float h = 0, p = 0, wx = 0, wz = 0, cm = 0, in = 0; int n = 0;
            for (int[] d : new int[][]{{1,0},{-1,0},{0,1},{0,-1}}) {
                AtmosphericCell o = cells.get(new CellKey(k.x() + d[0], k.z() + d[1]));
                if (o == null) continue;
                h += o.state.humidity; p += o.state.pressureHpa; wx += o.state.windX;
                wz += o.state.windZ; cm += o.state.cloudMoisture; in += o.state.instability; n++;
            }
            if (n > 0) values.put(k, new float[]{h/n, p/n, wx/n, wz/n, cm/n, in/n});
        }
        for (Map.Entry<CellKey, float[]> e : values.entrySet()) {
            AtmosphericState s = cells.get(e.getKey()).state;
            float[] v = e.getValue();
            AtmosphericState neighbor = new AtmosphericState(s.temperatureC, v[0], v[1], v[2],
                    v[3], v[4], v[5], s.scenarioId, s.scenarioRemaining, s.lastUpdatedTick);
            // Each active cell with at least one stored neighbour moves 8% toward that neighbour
            // mean.
            s.blendNeighbor(neighbor, 0.08f);
        }
    }

    public AtmosphereSnapshot query(double x, double z, long tick, ClimateProfile fallback) {
        // Bilinear blend between the four nearest cell centres.
        double gx = x / SimulationConstants.CELL_SIZE - 0.5, gz = z / SimulationConstants.CELL_SIZE - 0.5;
        // Subtracting 0.5 measures from cell centres: x = 768 gives gx = 1.0, cell 1's centre with
        // tx = 0, while x = 512 gives gx = 0.5, halfway between cells 0 and 1.
        int x0 = (int)Math.floor(gx), z0 = (int)Math.floor(gz);
        float tx = (float)(gx - x0), tz = (float)(gz - z0);
        AtmosphereSnapshot a = snap(new CellKey(x0, z0), tick, fallback);
        AtmosphereSnapshot b = snap(new CellKey(x0 + 1, z0), tick, fallback);
        AtmosphereSnapshot c = snap(new CellKey(x0, z0 + 1), tick, fallback);
        AtmosphereSnapshot d = snap(new CellKey(x0 + 1, z0 + 1), tick, fallback);
        return AtmosphereSnapshot.interpolate(AtmosphereSnapshot.interpolate(a, b, tx, tick),
                AtmosphereSnapshot.interpolate(c, d, tx, tick), tz, tick);
    }

    private AtmosphereSnapshot snap(CellKey k, long tick, ClimateProfile fallback) {
        AtmosphericCell c = cells.get(k);
        // An absent cell is resolved from a fresh initial state built from the fallback climate
        // with the seed update would use for it, and nothing is stored.
        if (c == null) return WeatherResolver.resolve(AtmosphericState.initial(fallback, seed(k, 0), tick), fallback, tick);
        return WeatherResolver.resolve(c.state, c.climate, tick);
    }

    public void fastForward(long skipped, float calmingBias) {
        if (skipped <= 0) return;
        // Skipped time is split into at most 32 equal steps: 24000 ticks give 32 steps of 750,
        // while 100 ticks give one step of 100.
        int steps = (int)Math.min(32, Math.max(1, skipped / SimulationConstants.MEDIUM_INTERVAL));
        int each = (int)Math.max(1, skipped / steps);
        for (AtmosphericCell c : cells.values()) {
            for (int i = 0; i < steps; i++) stepCell(c, c.state.lastUpdatedTick + each, each);
            c.state.calmingBias(Math.min(0.18f, calmingBias));
        }
    }

    private void pruneInactive(long tick, Set<CellKey> active) {
        // Eviction only runs above MAX_CELLS. Active cells are never candidates, and the least
        // recently accessed cells go first until the map is back at the cap.
        if (cells.size() <= MAX_CELLS) return;
        ArrayList<CellKey> candidates = new ArrayList<>();
        for (Map.Entry<CellKey, AtmosphericCell> e : cells.entrySet())
            if (!active.contains(e.getKey())) candidates.add(e.getKey());
        candidates.sort(Comparator.comparingLong(k -> cells.get(k).lastAccessTick));
        for (CellKey k : candidates) {
            if (cells.size() <= MAX_CELLS) break;
            AtmosphericCell cell = cells.get(k);
            if (cell != null && (tick - cell.lastAccessTick >= INACTIVE_TTL || cells.size() > MAX_CELLS))
                cells.remove(k);
        }
    }

    private long seed(CellKey k, long salt) {
        // With salt 0 this reduces to the world seed XOR the cell hash, the seed for a cell's
        // initial state.
        return worldSeed ^ k.stableHash() ^ salt * -7046029254386353131L;
    }
}
