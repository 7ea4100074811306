/*
 * Sizes and timings shared by the simulation: a cell spans 512 blocks and a region spans 4 cells,
 * or 2048 blocks. An active radius of 2 gives a 5×5 square of cells.
 */
package com.calvotro.osweather.simulation;

public final class SimulationConstants {
    public static final int CELL_SIZE = 512;
    public static final int REGION_SIZE = 2048;
    public static final int CELLS_PER_REGION = 4;
    public static final int FAST_INTERVAL = 100;
    public static final int MEDIUM_INTERVAL = 400;
    public static final int SLOW_INTERVAL = 1200;
    public static final int ACTIVE_RADIUS_CELLS = 2;
    public static final long SLEEP_AFTER_TICKS = 12000L;
    private SimulationConstants() {}
}
