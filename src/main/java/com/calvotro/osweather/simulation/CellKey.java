/*
 * Grid coordinate of a 512-block cell, with helpers that find the cell holding a block, its 4×4
 * region and a seed-mixing hash.
 */
package com.calvotro.osweather.simulation;

public record CellKey(int x, int z) {
    public static CellKey fromBlock(double blockX, double blockZ) {
        // floorDiv keeps negatives on the correct side: block -1 maps to cell -1, block 511 to
        // cell 0.
        return new CellKey(Math.floorDiv((int)Math.floor(blockX), SimulationConstants.CELL_SIZE),
                Math.floorDiv((int)Math.floor(blockZ), SimulationConstants.CELL_SIZE));
    }
    public RegionKey region() {
        return new RegionKey(Math.floorDiv(x, SimulationConstants.CELLS_PER_REGION),
                Math.floorDiv(z, SimulationConstants.CELLS_PER_REGION));
    }
    public long stableHash() {
        long h = 0x9E3779B97F4A7C15L;
        h ^= x * -4658895280553007687L; h = Long.rotateLeft(h, 27);
        h ^= z * -7723592293110705685L;
        return h;
    }
}
