/*
 * Computes a weather-tinted version of a sky or cloud colour from the client weather snapshot. The
 * sand, blizzard, mist and haze weights match the fog mixin's and are zero unless weather is
 * active with the fog option on. A cloudiness weight is gated by the enhanced-clouds option
 * instead. osweather$atmosphere first blends toward weighted per-kind targets by haze. For clouds
 * only, it then adds a light overcast blend.
 */
package com.calvotro.osweather.mixin;

import com.calvotro.osweather.api.weather.AtmosphereSnapshot;
import com.calvotro.osweather.client.ClientWeatherState;
import com.calvotro.osweather.client.OSWeatherClientVisuals;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Weather tint helpers for sky and cloud colours.
 *
 * <p>Returns the original vector unchanged when no tint is active.</p>
 */
@Mixin(ClientLevel.class)
public abstract class SkyAtmosphereMixin {
    private static float osweather$sandStrength() {
        if (!ClientWeatherState.active() || !OSWeatherClientVisuals.config().fog()) {
            return 0.0F;
        }
        return osweather$smooth(ClientWeatherState.current().sandstorm() / 0.90F);
    }

    private static float osweather$blizzardStrength() {
        if (!ClientWeatherState.active() || !OSWeatherClientVisuals.config().fog()) {
            return 0.0F;
        }
        AtmosphereSnapshot s = ClientWeatherState.current();
        return osweather$smooth((s.snow() * s.precipitation() - 0.50F) / 0.38F);
    }

    private static float osweather$mistStrength() {
        if (!ClientWeatherState.active() || !OSWeatherClientVisuals.config().fog()) {
            return 0.0F;
        }
        return osweather$smooth(ClientWeatherState.current().fog() / 0.82F);
    }

    private static float osweather$hazeEnvelope() {
        if (!ClientWeatherState.active() || !OSWeatherClientVisuals.config().fog()) {
            return 0.0F;
        }
        return osweather$smooth(ClientWeatherState.visualHazeStrength());
    }

    /**
     * Zero at cloud cover 0.24 and full at 1.0; for example, 0.62 gives 0.5 before and after
     * smoothing.
     */
    private static float osweather$cloudiness() {
        if (!ClientWeatherState.active() || !OSWeatherClientVisuals.config().enhancedClouds()) {
            return 0.0F;
        }
        return osweather$smooth((ClientWeatherState.current().cloudCover() - 0.24F) / 0.76F);
    }

    /**
     * Rec. 601 luma of the input colour, where 0.025 maps to 0 (night) and 0.725 maps to 1 (day).
     */
    private static float osweather$dayFactor(Vec3 vanilla) {
        float luma = (float) (vanilla.x * 0.299D + vanilla.y * 0.587D + vanilla.z * 0.114D);
        return osweather$smooth((luma - 0.025F) / 0.70F);
    }

    /**
     * The cloud flag picks brighter targets and different per-kind opacities. Each target channel
     * is lerped between night and day values by the day factor. The targets are then averaged by
     * weight and blended in by haze times the weighted opacity, clamped to 1. For example, pure
     * mist at full haze with cloud false moves the colour 60% toward the mist target.
     */
    private static Vec3 osweather$atmosphere(Vec3 vanilla, boolean cloud) {
        float sand = osweather$sandStrength();
        float blizzard = osweather$blizzardStrength();
        float mist = osweather$mistStrength();
        float haze = osweather$hazeEnvelope();
        float cloudy = osweather$cloudiness();
        float sum = sand + blizzard + mist;
        float day = osweather$dayFactor(vanilla);

        Vec3 result = vanilla;
        // The kind weights and the haze envelope must both be present, and the division by sum is
        // reached only when sum is positive.
        if (sum > 0.0001F && haze > 0.0001F) {
            Vec3 sandTarget = new Vec3(
                    osweather$lerp(cloud ? 0.105D : 0.072D, cloud ? 0.700D : 0.610D, day),
                    osweather$lerp(cloud ? 0.068D : 0.044D, cloud ? 0.515D : 0.425D, day),
                    osweather$lerp(cloud ? 0.038D : 0.024D, cloud ? 0.305D : 0.215D, day)
            );
            Vec3 blizzardTarget = new Vec3(
                    osweather$lerp(cloud ? 0.055D : 0.038D, cloud ? 0.760D : 0.625D, day),
                    osweather$lerp(cloud ? 0.065D : 0.048D, cloud ? 0.800D : 0.675D, day),
                    osweather$lerp(cloud ? 0.085D : 0.065D, cloud ? 0.845D : 0.735D, day)
            );
            Vec3 mistTarget = new Vec3(
                    osweather$lerp(cloud ? 0.050D : 0.035D, cloud ? 0.700D : 0.600D, day),
                    osweather$lerp(cloud ? 0.055D : 0.040D, cloud ? 0.715D : 0.620D, day),
                    osweather$lerp(cloud ? 0.065D : 0.050D, cloud ? 0.725D : 0.635D, day)
            );
            double tr = (sandTarget.x * sand + blizzardTarget.x * blizzard + mistTarget.x * mist) / sum;
            double tg = (sandTarget.y * sand + blizzardTarget.y * blizzard + mistTarget.y * mist) / sum;
            double tb = (sandTarget.z * sand + blizzardTarget.z * blizzard + mistTarget.z * mist) / sum;
            float typeAlpha = (sand * (cloud ? 0.86F : 0.94F)
                    + blizzard * (cloud ? 0.72F : 0.62F)
                    + mist * (cloud ? 0.70F : 0.60F)) / sum;
            float alpha = osweather$clamp01(haze * typeAlpha);
            result = new Vec3(
                    osweather$lerp(result.x, tr, alpha),
                    osweather$lerp(result.y, tg, alpha),
                    osweather$lerp(result.z, tb, alpha)
            );
        }

        // The overcast step runs after the haze blend, so it works on the already tinted colour.
        // Its blend tops out at 0.28; for example, cloudiness 0.5 gives 0.14.
        if (cloud && cloudy > 0.0001F) {
            Vec3 overcastTarget = new Vec3(
                    osweather$lerp(0.060D, 0.620D, day),
                    osweather$lerp(0.065D, 0.635D, day),
                    osweather$lerp(0.075D, 0.655D, day)
            );
            float alpha = cloudy * 0.28F;
            result = new Vec3(
                    osweather$lerp(result.x, overcastTarget.x, alpha),
                    osweather$lerp(result.y, overcastTarget.y, alpha),
                    osweather$lerp(result.z, overcastTarget.z, alpha)
            );
        }

        return result;
    }

    private static float osweather$clamp01(float v) {
        return Math.max(0.0F, Math.min(1.0F, v));
    }

    private static float osweather$smooth(float v) {
        v = osweather$clamp01(v);
        return v * v * (3.0F - 2.0F * v);
    }

    private static double osweather$lerp(double a, double b, double t) {
        return a + (b - a) * t;
    }
}
