/*
 * Five moisture classes, from driest to wettest, assigned from clamped downfall.
 */
package com.calvotro.osweather.climate;

public enum MoistureBand {
	ARID,
	DRY,
	NORMAL,
	HUMID,
	VERY_HUMID
}
