/*
 * Turns a biome's raw temperature, downfall and altitude into coarse thermal and moisture bands,
 * and derives a baseline Celsius temperature from them. classify does the banding, and the
 * predicates each group two adjacent bands.
 */
package com.calvotro.osweather.climate;

public record ClimateProfile(
		ThermalBand thermal,
		MoistureBand moisture,
		float biomeTemperature,
		float downfall,
		int altitude
) {
	public boolean arid() { return moisture == MoistureBand.ARID || moisture == MoistureBand.DRY; }
	public boolean humid() { return moisture == MoistureBand.HUMID || moisture == MoistureBand.VERY_HUMID; }
	public boolean cold() { return thermal == ThermalBand.COLD || thermal == ThermalBand.FROZEN; }

	public float baselineTemperatureC() {
		// Biome temperature 0.5 maps to 12 °C, and each 0.1 step adds 2 °C. For example, 0.8 at
		// altitude 164 gives a base of 18.0, minus 100 × 0.0065 = 0.65, for 17.35 °C.
		float base = (biomeTemperature - 0.5F) * 20.0F + 12.0F;
		// Blocks at or below altitude 64 get no cooling, because the max keeps the value from
		// going negative.
		float altitudeCooling = Math.max(0, altitude - 64) * 0.0065F;
		return base - altitudeCooling;
	}

	public static ClimateProfile classify(float temperature, float downfall, int altitude) {
		ThermalBand thermal = temperature < 0.0F ? ThermalBand.FROZEN
				: temperature < 0.35F ? ThermalBand.COLD
				: temperature < 0.95F ? ThermalBand.TEMPERATE
				: temperature < 1.5F ? ThermalBand.WARM : ThermalBand.HOT;
		// Only downfall is clamped to 0..1 before banding, and the clamped value is what gets
		// stored. Temperature is stored as given.
		float clampedDownfall = Math.max(0.0F, Math.min(1.0F, downfall));
		MoistureBand moisture = clampedDownfall < 0.08F ? MoistureBand.ARID
				: clampedDownfall < 0.25F ? MoistureBand.DRY
				: clampedDownfall < 0.62F ? MoistureBand.NORMAL
				: clampedDownfall < 0.86F ? MoistureBand.HUMID : MoistureBand.VERY_HUMID;
		return new ClimateProfile(thermal, moisture, temperature, clampedDownfall, altitude);
	}
}
