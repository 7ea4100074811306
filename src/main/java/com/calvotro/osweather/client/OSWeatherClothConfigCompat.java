/*
 * Opens the Cloth Config settings screen only when that library is on the classpath, reaching the
 * screen class by reflection so this class loads without it.
 */
package com.calvotro.osweather.client;

import java.lang.reflect.Method;

import net.minecraft.client.gui.screens.Screen;

public final class OSWeatherClothConfigCompat {
    private static final String CLOTH_CONFIG_CLASS = "me.shedaniel.clothconfig2.api.ConfigBuilder";
    private static final String SCREEN_FACTORY_CLASS = "com.calvotro.osweather.client.OSWeatherClothConfigScreen";

    private OSWeatherClothConfigCompat() {
    }

    public static boolean isAvailable() {
        try {
            // Passing false skips static initializers, so this only checks that the class is
            // present; catching LinkageError also covers a library that is present but broken.
            Class.forName(CLOTH_CONFIG_CLASS, false, OSWeatherClothConfigCompat.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError ignored) {
            return false;
        }
    }

    public static Screen createScreenOrParent(Screen parent) {
        if (!isAvailable()) {
            return parent;
        }

        try {
            Class<?> factory = Class.forName(SCREEN_FACTORY_CLASS, true, OSWeatherClothConfigCompat.class.getClassLoader());
            Method create = factory.getMethod("create", Screen.class);
            Object screen = create.invoke(null, parent);
            // Any reflection failure, or a result that is not a Screen, falls back to the parent
            // screen.
            return screen instanceof Screen castScreen ? castScreen : parent;
        } catch (ReflectiveOperationException | LinkageError exception) {
            return parent;
        }
    }
}
