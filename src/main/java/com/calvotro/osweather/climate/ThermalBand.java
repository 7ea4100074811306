package com.calvotro.osweather.climate;

/** Deterministic coarse biome climate classes. */
public enum ThermalBand {
	/**
	 * Declared coldest first, matching the ascending temperature thresholds in
	 * ClimateProfile.classify.
	 */
	FROZEN,
	COLD,
	TEMPERATE,
	WARM,
	HOT
}
