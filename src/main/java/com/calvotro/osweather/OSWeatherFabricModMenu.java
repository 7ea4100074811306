/*
 * Gives Mod Menu a config screen factory that passes the parent screen to
 * OSWeatherClothConfigCompat.createScreenOrParent.
 */
package com.calvotro.osweather;

import com.calvotro.osweather.client.OSWeatherClothConfigCompat;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public final class OSWeatherFabricModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return OSWeatherClothConfigCompat::createScreenOrParent;
    }
}
