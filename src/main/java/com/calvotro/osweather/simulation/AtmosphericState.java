/*
 * Holds one cell's atmosphere and changes it only by linear interpolation. initial seeds the
 * values from a climate and a noise sample, and stepToward eases each field toward the current
 * scenario's tendency. blendNeighbor pulls fields toward neighbour averages, and calmingBias pulls
 * them toward fixed calm values.
 */
package com.calvotro.osweather.simulation;

import com.calvotro.osweather.climate.ClimateProfile;
import com.calvotro.osweather.scenario.AtmosphereTendency;
import com.calvotro.osweather.scenario.WeatherScenario;

public final class AtmosphericState {
    public float temperatureC, humidity, pressureHpa, windX, windZ, cloudMoisture, instability;
    public String scenarioId;
    public long scenarioRemaining;
    public long lastUpdatedTick;

    public AtmosphericState(float temperatureC, float humidity, float pressureHpa,
                            float windX, float windZ, float cloudMoisture,
                            float instability, String scenarioId, long scenarioRemaining,
                            long lastUpdatedTick) {
        this.temperatureC = temperatureC;
        this.humidity = humidity;
        this.pressureHpa = pressureHpa;
        this.windX = windX;
        this.windZ = windZ;
        this.cloudMoisture = cloudMoisture;
        this.instability = instability;
        this.scenarioId = scenarioId;
        this.scenarioRemaining = scenarioRemaining;
        this.lastUpdatedTick = lastUpdatedTick;
    }

    public static AtmosphericState initial(ClimateProfile c, long seed, long tick) {
        // n lies in [-1, 1), so temperature varies by up to ±2 °C and pressure by ±5 hPa around
        // 1015; for downfall 0.5, humidity starts at 0.52 ± 0.04.
        float n = (float)(noise(seed) * 2.0 - 1.0);
        return new AtmosphericState(
                c.baselineTemperatureC() + n * 2.0f,
                clamp01(c.downfall() * 0.72f + 0.16f + n * 0.04f),
                1015.0f + n * 5.0f,
                0.08f + n * 0.04f,
                0.04f - n * 0.02f,
                clamp01(c.downfall() * 0.55f + 0.12f),
                0.12f,
                "osweather:clear_stable", 6000,
                tick
        );
    }

    /**
     * k saturates at 2400 ticks, so 400 ticks give k ≈ 0.167 and temperature closes about 5.8% of
     * its gap, while 2400 or more close 35%. Speed eases toward the target first, then the wind
     * vector is rebuilt on a direction drawn from the seed.
     */
    public void stepToward(WeatherScenario s, ClimateProfile c, long seed, int ticks) {
        float k = Math.min(1.0f, ticks / 2400.0f);
        AtmosphereTendency t = s.tendency();
        temperatureC = lerp(temperatureC, c.baselineTemperatureC() + t.temperatureDelta(), k * 0.35f);
        humidity = clamp01(lerp(humidity, t.humidityTarget(), k * 0.45f));
        pressureHpa = lerp(pressureHpa, t.pressureTarget(), k * 0.35f);
        float speed = lerp(speed(), t.windTarget(), k * 0.45f);
        double a = noise(seed) * Math.PI * 2.0;
        float targetX = (float)Math.cos(a) * speed;
        float targetZ = (float)Math.sin(a) * speed;
        windX = lerp(windX, targetX, k * 0.25f);
        windZ = lerp(windZ, targetZ, k * 0.25f);
        cloudMoisture = clamp01(lerp(cloudMoisture, t.cloudMoistureTarget(), k * 0.42f));
        instability = clamp01(lerp(instability, t.instabilityTarget(), k * 0.35f));
        // The value may go negative; the engine treats zero or less as the signal to choose a new
        // scenario.
        scenarioRemaining -= ticks;
        lastUpdatedTick += ticks;
    }

    /**
     * Temperature is left untouched; amount 0 keeps this state and 1 copies the neighbour's
     * values.
     */
    public void blendNeighbor(AtmosphericState n, float amount) {
        humidity = lerp(humidity, n.humidity, amount);
        pressureHpa = lerp(pressureHpa, n.pressureHpa, amount);
        windX = lerp(windX, n.windX, amount);
        windZ = lerp(windZ, n.windZ, amount);
        cloudMoisture = lerp(cloudMoisture, n.cloudMoisture, amount);
        instability = lerp(instability, n.instability, amount);
    }

    public float speed() {
        return (float)Math.sqrt(windX * windX + windZ * windZ);
    }

    /**
     * Pressure and instability move by the full amount, while humidity and cloud moisture move
     * less than half as far.
     */
    public void calmingBias(float amount) {
        pressureHpa = lerp(pressureHpa, 1020.0f, amount);
        humidity = lerp(humidity, 0.48f, amount * 0.45f);
        cloudMoisture = lerp(cloudMoisture, 0.40f, amount * 0.40f);
        instability = lerp(instability, 0.12f, amount);
    }

    private static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    private static float clamp01(float v) {
        return Math.max(0.0f, Math.min(1.0f, v));
    }

    /** Mixes the input bits and maps the result to a double in [0, 1). */
    public static double noise(long x) {
        x ^= x >>> 30;
        x *= -4658895280553007687L;
        x ^= x >>> 27;
        x *= -7723592293110705685L;
        x ^= x >>> 31;
        // Keeping 53 bits, the width of a double's significand, makes every result exact and
        // strictly below 1.
        return (x >>> 11) * 0x1.0p-53;
    }
}
