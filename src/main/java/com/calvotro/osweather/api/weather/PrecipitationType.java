/*
 * Kind of precipitation a snapshot reports, chosen by its snow fraction.
 */
package com.calvotro.osweather.api.weather;

public enum PrecipitationType { NONE, RAIN, SNOW }
