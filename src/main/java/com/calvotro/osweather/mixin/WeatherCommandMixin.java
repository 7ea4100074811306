/*
 * Sends the clear, rain and thunder branches of the weather command to
 * VanillaWeatherBridge.translate with namespaced weather ids. Each injection runs at HEAD and sets
 * the return value, which cancels the vanilla method. The bridge's integer becomes the command
 * result.
 */
package com.calvotro.osweather.mixin;

import com.calvotro.osweather.platform.VanillaWeatherBridge;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.commands.WeatherCommand;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Priority 2000 is above Mixin's default of 1000, and require = 1 on each injection makes loading
 * fail if its method is not found.
 */
@Mixin(value = WeatherCommand.class, priority = 2000)
public abstract class WeatherCommandMixin {
    @Inject(method = "setClear", at = @At("HEAD"), cancellable = true, require = 1)
    private static void osweather$clear(CommandSourceStack source, int duration, CallbackInfoReturnable<Integer> cir) {
        cir.setReturnValue(VanillaWeatherBridge.translate(source, "osweather:clear", duration));
    }

    @Inject(method = "setRain", at = @At("HEAD"), cancellable = true, require = 1)
    private static void osweather$rain(CommandSourceStack source, int duration, CallbackInfoReturnable<Integer> cir) {
        cir.setReturnValue(VanillaWeatherBridge.translate(source, "osweather:rain", duration));
    }

    @Inject(method = "setThunder", at = @At("HEAD"), cancellable = true, require = 1)
    private static void osweather$thunder(CommandSourceStack source, int duration, CallbackInfoReturnable<Integer> cir) {
        // Thunder maps to the thunderstorm id, and the duration argument is passed on unchanged.
        cir.setReturnValue(VanillaWeatherBridge.translate(source, "osweather:thunderstorm", duration));
    }
}
