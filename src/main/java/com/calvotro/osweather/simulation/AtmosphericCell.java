/*
 * Pairs a cell's grid key with its mutable climate, atmospheric state and last access tick; the
 * engine orders evictions by that tick.
 */
package com.calvotro.osweather.simulation;

import com.calvotro.osweather.climate.ClimateProfile;

public final class AtmosphericCell {
    public final CellKey key;
    public ClimateProfile climate;
    public AtmosphericState state;
    public long lastAccessTick;
    public AtmosphericCell(CellKey key, ClimateProfile climate, AtmosphericState state, long tick) {
        this.key = key;
        this.climate = climate;
        this.state = state;
        this.lastAccessTick = tick;
    }
}
