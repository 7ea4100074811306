/*
 * Coordinate of a 4×4 block of cells, as produced by CellKey.region.
 */
package com.calvotro.osweather.simulation;

public record RegionKey(int x, int z) {}
