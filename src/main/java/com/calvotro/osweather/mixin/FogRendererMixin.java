/*
 * After vanilla computes the fog for a frame, pulls the returned FogData's distances in and blends
 * its colour toward a weather tint. Four strength helpers turn the client weather snapshot into
 * 0..1 weights. Each weight is zero unless weather is active and the fog option is on. The haze
 * strength gates everything and sets how far the distances move from render-distance values toward
 * weighted per-kind targets. The sand, blizzard and mist weights also choose the target tint.
 */
package com.calvotro.osweather.mixin;

import com.calvotro.osweather.api.weather.AtmosphereSnapshot;
import com.calvotro.osweather.client.ClientWeatherState;
import com.calvotro.osweather.client.OSWeatherClientVisuals;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.fog.FogData;
import net.minecraft.client.renderer.fog.FogRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * The haze intensity pulls the environmental fog in towards per-type target distances.
 *
 * <p>Sandstorm, blizzard and mist strengths weight both the target fog distances and the fog
 * colour. The sandstorm end distance scales with the render distance, clamped to 34..74
 * blocks.</p>
 */
@Mixin(FogRenderer.class)
public abstract class FogRendererMixin {
    /**
     * Reaches full strength at sandstorm 0.90; for example, 0.45 gives 0.5 both before and after
     * smoothing.
     */
    private static float osweather$sandStrength() {
        if (!ClientWeatherState.active() || !OSWeatherClientVisuals.config().fog()) {
            return 0.0F;
        }
        return osweather$smooth01(ClientWeatherState.current().sandstorm() / 0.90F);
    }

    private static float osweather$blizzardStrength() {
        if (!ClientWeatherState.active() || !OSWeatherClientVisuals.config().fog()) {
            return 0.0F;
        }
        AtmosphereSnapshot s = ClientWeatherState.current();
        // Snow times precipitation must exceed 0.50 to register and reaches full strength at 0.88;
        // for example, 0.69 gives 0.5.
        return osweather$smooth01((s.snow() * s.precipitation() - 0.50F) / 0.38F);
    }

    private static float osweather$mistStrength() {
        if (!ClientWeatherState.active() || !OSWeatherClientVisuals.config().fog()) {
            return 0.0F;
        }
        return osweather$smooth01(ClientWeatherState.current().fog() / 0.82F);
    }

    private static float osweather$atmosphereStrength() {
        if (!ClientWeatherState.active() || !OSWeatherClientVisuals.config().fog()) {
            return 0.0F;
        }
        return osweather$smooth01(ClientWeatherState.visualHazeStrength());
    }

    /**
     * Example: 12 chunks are 192 blocks, giving 24 + 18.24 = 42.24, while 32 chunks give 72.64.
     * Very short or long distances clamp to 34 or 74.
     */
    private static float osweather$sandstormTargetEndFromBlocks(float viewDistance) {
        return Math.max(34.0F, Math.min(74.0F, 24.0F + viewDistance * 0.095F));
    }

    private static float osweather$sandstormTargetEndFromChunks(int renderDistanceInChunks) {
        return osweather$sandstormTargetEndFromBlocks(renderDistanceInChunks * 16.0F);
    }

    /**
     * Weighted average of mist 34, blizzard 26 and sandEnd blocks, so equal mist and blizzard
     * weights give 30. With no weight the vanilla end is returned, which avoids a division by
     * zero.
     */
    private static float osweather$weightedTargetEnd(float normalEnd, float sandEnd, float mist, float blizzard, float sand) {
        float sum = mist + blizzard + sand;
        if (sum <= 0.0001F) {
            return normalEnd;
        }
        return (34.0F * mist + 26.0F * blizzard + sandEnd * sand) / sum;
    }

    /**
     * Fog start as a fraction of the target end, averaged the same way; pure mist starts at 0.16 *
     * 34 = 5.44 blocks. The 0.18 fallback applies only when all three weights are zero.
     */
    private static float osweather$weightedStartRatio(float mist, float blizzard, float sand) {
        float sum = mist + blizzard + sand;
        if (sum <= 0.0001F) {
            return 0.18F;
        }
        return (0.16F * mist + 0.11F * blizzard + 0.055F * sand) / sum;
    }

    private static float osweather$lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    private static float osweather$clamp01(float v) {
        return Math.max(0.0F, Math.min(1.0F, v));
    }

    private static float osweather$smooth01(float v) {
        v = osweather$clamp01(v);
        return v * v * (3.0F - 2.0F * v);
    }

    /**
     * At RETURN, the FogData from getReturnValue is edited in place, so the caller receives the
     * changed object without setReturnValue.
     */
    @Inject(method = "setupFog", at = @At("RETURN"), require = 1)
    private void osweather$fog(
            Camera camera,
            int renderDistanceInChunks,
            DeltaTracker deltaTracker,
            float darkenWorldAmount,
            ClientLevel level,
            CallbackInfoReturnable<FogData> cir
    ) {
        float atmosphere = osweather$atmosphereStrength();
        // Without haze, vanilla's fog is left untouched even if single kinds are nonzero.
        if (atmosphere <= 0.0001F) {
            return;
        }
        float sand = osweather$sandStrength();
        float blizzard = osweather$blizzardStrength();
        float mist = osweather$mistStrength();
        FogData fog = cir.getReturnValue();

        float normalEnd = renderDistanceInChunks * 16.0F;
        float targetEnd = osweather$weightedTargetEnd(
                normalEnd,
                osweather$sandstormTargetEndFromChunks(renderDistanceInChunks),
                mist,
                blizzard,
                sand
        );
        // The end never falls below 8 blocks. Example: 12 chunks, pure mist and haze 0.5 give
        // lerp(192, 34, 0.5) = 113.
        float end = Math.max(8.0F, osweather$lerp(normalEnd, targetEnd, atmosphere));
        // The start sits one tenth of the end below it, with that gap clamped to 4..64 blocks; an
        // end of 192 gives 172.8.
        float normalStart = Math.max(0.0F, normalEnd - Math.max(4.0F, Math.min(64.0F, normalEnd / 10.0F)));
        float targetStart = Math.max(0.0F, targetEnd * osweather$weightedStartRatio(mist, blizzard, sand));
        float start = osweather$lerp(normalStart, targetStart, atmosphere);

        fog.environmentalStart = start;
        fog.environmentalEnd = end;

        // Also pull in the render-distance, sky and cloud fog so they match the weather fog.
        fog.renderDistanceStart = Math.min(fog.renderDistanceStart, Math.max(start, end * osweather$lerp(0.55F, 0.34F, sand)));
        // Math.min only ever brings these distances closer, so any shorter value vanilla already
        // set is kept.
        fog.renderDistanceEnd = Math.min(fog.renderDistanceEnd, end);
        fog.skyEnd = Math.min(fog.skyEnd, end);
        fog.cloudEnd = Math.min(fog.cloudEnd, end);

        // Rec. 601 luma of the fog colour drives a day factor. It is 0 at luma 0.025 or below and
        // 1 at 0.725 or above, so each tint slides between night and day values.
        float luma = fog.color.x * 0.299F + fog.color.y * 0.587F + fog.color.z * 0.114F;
        float day = osweather$smooth01((luma - 0.025F) / 0.70F);
        float sum = sand + blizzard + mist;
        // With all kind weights at zero, the distances still move (the end stays vanilla and the
        // start ratio is 0.18), but the colour is not changed.
        if (sum > 0.0001F) {
            float sr = osweather$lerp(0.070F, 0.625F, day);
            float sg = osweather$lerp(0.044F, 0.435F, day);
            float sb = osweather$lerp(0.024F, 0.220F, day);
            float br = osweather$lerp(0.040F, 0.650F, day);
            float bg = osweather$lerp(0.050F, 0.690F, day);
            float bb = osweather$lerp(0.065F, 0.735F, day);
            float mr = osweather$lerp(0.035F, 0.625F, day);
            float mg = osweather$lerp(0.040F, 0.640F, day);
            float mb = osweather$lerp(0.048F, 0.650F, day);
            float tr = (sr * sand + br * blizzard + mr * mist) / sum;
            float tg = (sg * sand + bg * blizzard + mg * mist) / sum;
            float tb = (sb * sand + bb * blizzard + mb * mist) / sum;
            // The blend is the haze times the weighted per-kind opacity; for example, pure sand at
            // full haze moves the colour 94% toward the sand tint.
            float colorAlpha = atmosphere * osweather$clamp01((sand * 0.94F + blizzard * 0.54F + mist * 0.56F) / sum);
            fog.color.x = osweather$lerp(fog.color.x, tr, colorAlpha);
            fog.color.y = osweather$lerp(fog.color.y, tg, colorAlpha);
            fog.color.z = osweather$lerp(fog.color.z, tb, colorAlpha);
        }
    }
}
