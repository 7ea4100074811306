// Stand-in for a Minecraft level: the stand-in world's time, terrain (surface at y 64, sea level 63) and biomes by position.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = new ResourceKey<>(Identifier.parse("minecraft:overworld"));
    private static final Holder<Biome> PLAINS = Holder.direct(new Biome(new Biome.ClimateSettings(true, 0.8F, 0.4F)));
    private static final Holder<Biome> DESERT = Holder.direct(new Biome(new Biome.ClimateSettings(false, 2.0F, 0.0F)));
    private static final Holder<Biome> SNOWY_PLAINS = Holder.direct(new Biome(new Biome.ClimateSettings(true, 0.0F, 0.5F)));
    private static final Holder<Biome> JUNGLE = Holder.direct(new Biome(new Biome.ClimateSettings(true, 0.95F, 0.9F)));

    protected final RandomSource random;
    protected long gameTime;
    protected long dayTime;

    /**
     * The random source is seeded from the world seed, so weather rolls repeat per run;
     * Minecraft's level random is not seeded that way.
     */
    protected Level(long seed) { random = RandomSource.create(seed); }

    public ResourceKey<Level> dimension() { return OVERWORLD; }
    public RandomSource getRandom() { return random; }
    public long getGameTime() { return gameTime; }
    public long getDayTime() { return dayTime; }
    public void setDayTime(long dayTime) { this.dayTime = dayTime; }
    public int getSeaLevel() { return 63; }
    /**
     * Every position counts as loaded here, unlike Minecraft, which reports false for unloaded
     * chunks.
     */
    public boolean hasChunkAt(BlockPos pos) { return true; }
    public int getHeight(Heightmap.Types type, int x, int z) { return 64; }

    public BlockState getBlockState(BlockPos pos) {
        return (pos.getY() < 64 ? Blocks.STONE : Blocks.AIR).defaultBlockState();
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        if (pos.getX() >= 8192) return DESERT;
        if (pos.getX() <= -8192) return SNOWY_PLAINS;
        return pos.getZ() >= 8192 ? JUNGLE : PLAINS;
    }

    /** Sunlight from 0 (midnight) to 1 (noon); day time 0 is sunrise. */
    public float daylight() {
        double angle = (Math.floorMod(dayTime, 24000L) / 24000.0 - 0.25) * Math.PI * 2.0;
        return (float) Math.max(0.0, Math.min(1.0, Math.cos(angle) * 2.0 + 0.5));
    }
}
