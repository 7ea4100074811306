// Stand-in for a Minecraft biome. As in the game, its climate is private; only the base temperature is public.
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;

public final class Biome {
    private final ClimateSettings climateSettings;

    public Biome(ClimateSettings climateSettings) { this.climateSettings = climateSettings; }

    public boolean hasPrecipitation() { return climateSettings.hasPrecipitation(); }

    public float getBaseTemperature() { return climateSettings.temperature(); }

    /** Snow where the air, cooling above sea level, is cold enough; else rain. */
    public Precipitation getPrecipitationAt(BlockPos pos, int seaLevel) {
        if (!hasPrecipitation()) return Precipitation.NONE;
        float temperature = getBaseTemperature() - Math.max(0, pos.getY() - seaLevel - 17) * 0.00125F;
        return temperature < 0.15F ? Precipitation.SNOW : Precipitation.RAIN;
    }

    public enum Precipitation { NONE, RAIN, SNOW }

    public record ClimateSettings(boolean hasPrecipitation, float temperature, float downfall) {
    }
}
