/*
 * An empty abstract class with no members and no mixin target.
 */
package com.calvotro.osweather.mixin;

public abstract class SkyRenderer26_2Mixin {
}
