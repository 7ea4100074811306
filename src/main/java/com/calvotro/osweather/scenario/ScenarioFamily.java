/*
 * Broad weather categories that group the catalog entries and drive family-level rules.
 */
package com.calvotro.osweather.scenario;

public enum ScenarioFamily {
    STABLE,
    HUMID,
    STORM,
    COLD,
    DRY,
    FOG,
    TRANSITION
}
