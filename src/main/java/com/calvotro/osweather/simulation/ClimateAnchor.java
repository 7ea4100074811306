/*
 * A world position paired with the climate assigned around it.
 */
package com.calvotro.osweather.simulation;

import com.calvotro.osweather.climate.ClimateProfile;

public record ClimateAnchor(double x, double z, ClimateProfile climate) {}
