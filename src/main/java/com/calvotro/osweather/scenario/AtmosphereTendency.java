/*
 * Immutable set of target values and biases that a scenario pulls the atmosphere toward;
 * ScenarioCatalog packs each one.
 */
package com.calvotro.osweather.scenario;

public record AtmosphereTendency(
        float humidityTarget,
        float pressureTarget,
        float windTarget,
        float cloudMoistureTarget,
        float instabilityTarget,
        float temperatureDelta,
        float precipitationBias,
        float fogBias,
        float sandBias
) {
}
