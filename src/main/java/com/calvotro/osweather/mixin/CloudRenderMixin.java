/*
 * Before each level render, decides from the client weather snapshot whether clouds should be
 * forced on, and recolours them. osweather$modernCloudState reads the player's cloud option and
 * gets a cover value from osweather$modernCloudCover. It then writes the two shadowed render-state
 * fields. A cover of 0.28 or more switches OFF to FAST and also tints the cloud colour through
 * AtmosphereColorMath.
 */
package com.calvotro.osweather.mixin;

import com.calvotro.osweather.api.weather.AtmosphereSnapshot;
import com.calvotro.osweather.client.AtmosphereColorMath;
import com.calvotro.osweather.client.ClientWeatherState;
import com.calvotro.osweather.client.OSWeatherClientVisuals;

import net.minecraft.client.CloudStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.state.OptionsRenderState;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.util.ARGB;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LevelRenderer.class)
public abstract class CloudRenderMixin {
    @Shadow
    @Final
    private OptionsRenderState optionsRenderState;

    @Shadow
    @Final
    private LevelRenderState levelRenderState;

    /**
     * Turns clouds on while weather cloud cover is heavy and tints them with the atmosphere
     * colour. Only the extracted {@code optionsRenderState} is changed, so the player's real
     * cloud option stays untouched.
     */
    @Inject(method = "render", at = @At("HEAD"), require = 0)
    private void osweather$modernCloudState(CallbackInfo ci) {
        Minecraft minecraft = Minecraft.getInstance();
        CloudStatus vanilla = minecraft.options.getCloudStatus();

        // With weather inactive or enhanced clouds disabled, the player's setting is written back
        // each frame, so a FAST forced on an earlier frame is replaced.
        if (!ClientWeatherState.active() || !OSWeatherClientVisuals.config().enhancedClouds()) {
            optionsRenderState.cloudStatus = vanilla;
            return;
        }

        float cover = osweather$modernCloudCover();
        // Only OFF is promoted, so a FAST or FANCY choice passes through unchanged; for example,
        // cover 0.30 with clouds OFF gives FAST.
        optionsRenderState.cloudStatus = cover >= 0.28F && vanilla == CloudStatus.OFF
                ? CloudStatus.FAST
                : vanilla;

        // Only active cloud coverage receives the atmosphere tint.
        if (cover >= 0.28F) {
            int vanillaColor = levelRenderState.cloudColor;
            // The packed colour is split into 0..1 floats and tinted as a cloud colour (the true
            // flag). It is then repacked with alpha forced to 1.0.
            Vec3 color = AtmosphereColorMath.atmosphere(
                    new Vec3(
                            ARGB.redFloat(vanillaColor),
                            ARGB.greenFloat(vanillaColor),
                            ARGB.blueFloat(vanillaColor)
                    ),
                    true
            );
            levelRenderState.cloudColor = ARGB.colorFromFloat(
                    1.0F,
                    (float) color.x,
                    (float) color.y,
                    (float) color.z
            );
        }
    }

    /**
     * Starts from the snapshot's cloud cover and raises it with Math.max to a floor for each
     * active weather kind, so the strongest kind wins and the base is never lowered. Example:
     * precipitation 0.5 gives 0.42 + 0.26 = 0.68, and thunder 0.5 gives 0.72 + 0.5 * 0.28 = 0.86.
     */
    @Unique
    private static float osweather$modernCloudCover() {
        AtmosphereSnapshot snapshot = ClientWeatherState.current();
        float cover = snapshot.cloudCover();

        if (snapshot.precipitation() > 0.02F) {
            cover = Math.max(cover, 0.42F + snapshot.precipitation() * 0.52F);
        }

        // Snow counts only as the product of precipitation and snow amounts, so heavy rain with
        // little snow stays under the 0.04 gate.
        float snowStorm = snapshot.precipitation() * snapshot.snow();
        if (snowStorm > 0.04F) {
            cover = Math.max(cover, 0.54F + osweather$modernSmooth(snowStorm) * 0.44F);
        }

        if (snapshot.thunder() > 0.03F) {
            cover = Math.max(cover, 0.72F + osweather$modernSmooth(snapshot.thunder()) * 0.28F);
        }

        if (snapshot.sandstorm() > 0.03F) {
            cover = Math.max(cover, 0.62F + osweather$modernSmooth(snapshot.sandstorm() / 0.92F) * 0.30F);
        }

        if (snapshot.fog() > 0.20F) {
            cover = Math.max(cover, 0.36F + osweather$modernSmooth(snapshot.fog()) * 0.18F);
        }

        return osweather$modernClamp01(cover);
    }

    @Unique
    private static float osweather$modernClamp01(float value) {
        return Math.max(0.0F, Math.min(1.0F, value));
    }

    /**
     * Smoothstep v*v*(3 - 2v) on the clamped input: 0, 0.5 and 1 map to themselves, and 0.25 maps
     * to about 0.156.
     */
    @Unique
    private static float osweather$modernSmooth(float value) {
        value = osweather$modernClamp01(value);
        return value * value * (3.0F - 2.0F * value);
    }

    @Unique private static float osweather$clamp01(float v) { return Math.max(0.0F, Math.min(1.0F, v)); }
    @Unique private static float osweather$smooth(float v) { v = osweather$clamp01(v); return v * v * (3.0F - 2.0F * v); }
    /**
     * Quintic smootherstep on the clamped input; it also fixes 0, 0.5 and 1, but its slope is
     * flatter near both ends.
     */
    @Unique private static float osweather$smoother(float v) { v = osweather$clamp01(v); return v * v * v * (v * (v * 6.0F - 15.0F) + 10.0F); }

}
