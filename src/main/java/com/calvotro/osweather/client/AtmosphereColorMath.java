/*
 * Recolors a base color from the client's current weather. The three haze kinds are weighted into
 * one target color and blended in by the haze envelope, then clouds get an extra overcast tint,
 * and starBrightness dims stars by the same haze. Every strength is zero when client weather is
 * inactive or its visual option is off.
 */
package com.calvotro.osweather.client;

import com.calvotro.osweather.api.weather.AtmosphereSnapshot;

import net.minecraft.world.phys.Vec3;

/** Tints sky, fog and cloud colors toward sandstorm, blizzard, mist and overcast hues. */
public final class AtmosphereColorMath {
    private AtmosphereColorMath() {}

    public static Vec3 atmosphere(Vec3 base, boolean clouds) {
        float sand = sandStrength();
        float snow = blizzardStrength();
        float mist = mistStrength();
        float envelope = hazeEnvelope();
        float overcast = cloudiness();
        float total = sand + snow + mist;
        // Luma of the base color minus a small offset. Dividing it by 0.70 and smoothing gives
        // day, which moves each target color from its night shade to its day shade; for example, a
        // luminance of 0.35 gives a day of 0.5.
        double luminance = base.x * 0.299 + base.y * 0.587 + base.z * 0.114 - 0.025;
        float day = smooth((float) luminance / 0.70f);
        Vec3 result = base;
        // Both guards keep the division by total away from zero and skip the blend when there is
        // no haze.
        if (total > 0.0001f && envelope > 0.0001f) {
            Vec3 sandColor = new Vec3(lerp(clouds ? 0.105 : 0.072, clouds ? 0.700 : 0.610, day), lerp(clouds ? 0.068 : 0.044, clouds ? 0.515 : 0.425, day), lerp(clouds ? 0.038 : 0.024, clouds ? 0.305 : 0.215, day));
            Vec3 snowColor = new Vec3(lerp(clouds ? 0.055 : 0.038, clouds ? 0.760 : 0.625, day), lerp(clouds ? 0.065 : 0.048, clouds ? 0.800 : 0.675, day), lerp(clouds ? 0.085 : 0.065, clouds ? 0.845 : 0.735, day));
            Vec3 mistColor = new Vec3(lerp(clouds ? 0.050 : 0.035, clouds ? 0.700 : 0.600, day), lerp(clouds ? 0.055 : 0.040, clouds ? 0.715 : 0.620, day), lerp(clouds ? 0.065 : 0.050, clouds ? 0.725 : 0.635, day));
            // Each channel is a strength-weighted average, so sand at 0.6 and mist at 0.2 give a
            // target that is three quarters sand color and one quarter mist color.
            double targetX = (sandColor.x * sand + snowColor.x * snow + mistColor.x * mist) / total;
            double targetY = (sandColor.y * sand + snowColor.y * snow + mistColor.y * mist) / total;
            double targetZ = (sandColor.z * sand + snowColor.z * snow + mistColor.z * mist) / total;
            // blend is the envelope times the weighted average of the per-kind opacities, which
            // differ between clouds and sky. Sand alone with an envelope of 0.5 gives 0.47 on the
            // sky.
            float blend = clamp01(envelope * (((sand * (clouds ? 0.860f : 0.940f) + snow * (clouds ? 0.720f : 0.620f) + mist * (clouds ? 0.700f : 0.600f)) / total)));
            result = new Vec3(lerp(result.x, targetX, blend), lerp(result.y, targetY, blend), lerp(result.z, targetZ, blend));
        }
        if (clouds && overcast > 0.0001f) {
            Vec3 cloudColor = new Vec3(lerp(0.060, 0.620, day), lerp(0.065, 0.635, day), lerp(0.075, 0.655, day));
            // Overcast tints clouds by at most 28 percent, applied on top of any haze tint.
            float cloudBlend = overcast * 0.280f;
            result = new Vec3(lerp(result.x, cloudColor.x, cloudBlend), lerp(result.y, cloudColor.y, cloudBlend), lerp(result.z, cloudColor.z, cloudBlend));
        }
        return result;
    }

    public static float starBrightness(float vanillaBrightness) {
        float sand = sandStrength();
        float snow = blizzardStrength();
        float mist = mistStrength();
        float total = sand + snow + mist;
        float suppression = 0.0f;
        // Uses the same weighting as the color blend. The 0.010 floor keeps stars from vanishing,
        // so full sand haze leaves about 1.5 percent brightness.
        if (total > 0.0001f) suppression = hazeEnvelope() * ((sand * 0.985f + snow * 0.940f + mist * 0.900f) / total);
        return vanillaBrightness * Math.max(0.010f, 1.0f - clamp01(suppression));
    }

    private static float sandStrength() {
        return ClientWeatherState.active() && OSWeatherClientVisuals.config().fog()
                ? smooth(ClientWeatherState.current().sandstorm() / 0.90f)
                : 0.0f;
    }

    private static float blizzardStrength() {
        if (!ClientWeatherState.active() || !OSWeatherClientVisuals.config().fog()) return 0.0f;
        AtmosphereSnapshot snapshot = ClientWeatherState.current();
        // Only the product of snow and precipitation counts. It starts above 0.50 and saturates at
        // 0.88, so a product of 0.69 gives half strength.
        return smooth((snapshot.snow() * snapshot.precipitation() - 0.50f) / 0.38f);
    }

    private static float mistStrength() {
        return ClientWeatherState.active() && OSWeatherClientVisuals.config().fog()
                ? smooth(ClientWeatherState.current().fog() / 0.82f)
                : 0.0f;
    }

    private static float hazeEnvelope() {
        return ClientWeatherState.active() && OSWeatherClientVisuals.config().fog()
                ? smooth(ClientWeatherState.visualHazeStrength())
                : 0.0f;
    }

    private static float cloudiness() {
        // Cloud cover up to 0.24 adds no tint, and full cover reaches 1.
        return ClientWeatherState.active() && OSWeatherClientVisuals.config().enhancedClouds()
                ? smooth((ClientWeatherState.current().cloudCover() - 0.24f) / 0.76f)
                : 0.0f;
    }

    private static float clamp01(float value) {
        return Math.max(0.0f, Math.min(1.0f, value));
    }

    private static float smooth(float value) {
        value = clamp01(value);
        return value * value * (3.0f - 2.0f * value);
    }

    private static double lerp(double first, double second, double amount) {
        return first + (second - first) * amount;
    }

}
