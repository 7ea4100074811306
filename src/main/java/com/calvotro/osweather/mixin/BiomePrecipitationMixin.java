package com.calvotro.osweather.mixin;

import com.calvotro.osweather.api.weather.PrecipitationType;
import com.calvotro.osweather.client.ClientWeatherState;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.biome.Biome;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Replaces vanilla's biome-specific precipitation lookup while client weather is active.
 *
 * <p>When two precipitation kinds are mixing, each X/Z column picks the source or target kind
 * from a deterministic per-column sample compared against the current blend share.</p>
 */
@Mixin(Biome.class)
public abstract class BiomePrecipitationMixin {
    /**
     * Only a true result is forced; when both kinds are NONE, vanilla's own answer is left in
     * place rather than forced to false.
     */
    @Inject(method = "hasPrecipitation", at = @At("HEAD"), cancellable = true, require = 1)
    private void osweather$hasPrecipitation(CallbackInfoReturnable<Boolean> cir) {
        if (!ClientWeatherState.active()) {
            return;
        }

        // Below 1% visual strength the vanilla answer stands, so a fading storm stops forcing
        // precipitation on.
        if (ClientWeatherState.visualPrecipitationStrength() <= 0.01F) {
            return;
        }

        PrecipitationType source = ClientWeatherState.precipitationSourceType();
        PrecipitationType target = ClientWeatherState.precipitationTargetType();
        if (source != PrecipitationType.NONE || target != PrecipitationType.NONE) {
            cir.setReturnValue(true);
        }
    }

    /**
     * The sea level argument is ignored, because the choice depends only on the column.
     */
    @Inject(method = "getPrecipitationAt", at = @At("HEAD"), cancellable = true, require = 1)
    private void osweather$precipitation(BlockPos pos, int seaLevel, CallbackInfoReturnable<Biome.Precipitation> cir) {
        override(pos, cir);
    }

    private static void override(BlockPos pos, CallbackInfoReturnable<Biome.Precipitation> cir) {
        if (!ClientWeatherState.active()) {
            return;
        }

        if (ClientWeatherState.visualPrecipitationStrength() <= 0.01F) {
            return;
        }

        PrecipitationType source = ClientWeatherState.precipitationSourceType();
        PrecipitationType target = ClientWeatherState.precipitationTargetType();
        PrecipitationType selected;

        if (ClientWeatherState.mixingPrecipitationKinds()) {
            // The lateral sample makes neighbouring columns choose different kinds while the
            // target share grows.
            float targetShare = ClientWeatherState.precipitationKindBlend();
            float offsetSample = columnSample(pos);
            // With targetShare 0.25, about a quarter of the columns take the target kind. While
            // the share only grows, a column that has switched never switches back.
            selected = offsetSample < targetShare ? target : source;
        } else {
            selected = ClientWeatherState.visualPrecipitationType();
        }

        // Any other selected kind, such as NONE, leaves vanilla's lookup in place.
        if (selected == PrecipitationType.SNOW) {
            cir.setReturnValue(Biome.Precipitation.SNOW);
        } else if (selected == PrecipitationType.RAIN) {
            cir.setReturnValue(Biome.Precipitation.RAIN);
        }
    }

    /**
     * Stable deterministic lateral sample in [0, 1]. This intentionally ignores Y, so a whole
     * column always gets the same precipitation kind.
     */
    private static float columnSample(BlockPos pos) {
        // The int multiplications wrap on overflow in Java; the odd multipliers mix X and Z before
        // the shift-xor rounds.
        int h = pos.getX() * 522133279;
        h ^= pos.getZ() * 1831565813;
        h ^= h >>> 16;
        h *= 0x7FEB352D;
        h ^= h >>> 15;
        // The low 16 bits divided by 65535 give 0..1 inclusive; for example 0x8000 maps to about
        // 0.50.
        return (h & 0xFFFF) / 65535.0F;
    }
}
