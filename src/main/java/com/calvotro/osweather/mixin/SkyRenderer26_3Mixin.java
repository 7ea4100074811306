/*
 * After vanilla fills the sky render state, swaps its sky colour for AtmosphereColorMath's
 * non-cloud tint. The star brightness is passed through AtmosphereColorMath.starBrightness.
 */
package com.calvotro.osweather.mixin;

import com.calvotro.osweather.client.AtmosphereColorMath;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SkyRenderer;
import net.minecraft.client.renderer.state.level.SkyRenderState;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;
import org.joml.Vector3fc;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Applies OSWeather atmosphere to the extracted sky colour and star brightness after vanilla
 * has filled in the sky render state.
 */
@Mixin(SkyRenderer.class)
public abstract class SkyRenderer26_3Mixin {
    /**
     * require = 0 lets the mixin apply without error when no matching extractRenderState method is
     * found.
     */
    @Inject(method = "extractRenderState", at = @At("RETURN"), require = 0)
    private void osweather$extract(
            ClientLevel level,
            float partialTick,
            Camera camera,
            SkyRenderState state,
            CallbackInfo ci
    ) {
        // The float components are widened into a Vec3 for the colour math and narrowed back to
        // floats for a new Vector3f.
        Vector3fc vanilla = state.skyColor;
        Vec3 color = AtmosphereColorMath.atmosphere(
                new Vec3(vanilla.x(), vanilla.y(), vanilla.z()),
                false
        );
        state.skyColor = new Vector3f(
                (float) color.x,
                (float) color.y,
                (float) color.z
        );
        state.starBrightness = AtmosphereColorMath.starBrightness(state.starBrightness);
    }
}
