/*
 * Drives client-side weather visuals on each tick from ClientWeatherState. It logs when the target
 * weather id changes, pushes smoothed rain and thunder strengths into the client level, fires
 * occasional visual-only lightning with a thunder sound, and blows sand particles along the wind
 * when sandstorm intensity passes a small threshold. tick is the entry point; the helpers run only
 * after tick has confirmed a level, a player and an active state, so they may use client.player
 * freely. Static fields carry a logged id, a lightning cooldown and a local id counter from one
 * tick to the next.
 */
package com.calvotro.osweather.client;

import com.calvotro.osweather.OSWeather;
import com.calvotro.osweather.api.weather.AtmosphereSnapshot;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;

public final class ClientWeatherDriver {
    /**
     * Id last written to the log, so the info line appears only when the target weather changes
     * rather than every tick.
     */
    private static String lastLoggedWeather = "";
    /**
     * Ticks left before another visual bolt may be rolled; tickVisualLightning lowers it by one
     * per tick, even while thunder is too weak for bolts.
     */
    private static int lightningCooldown = 0;
    /**
     * Id for the next client-only bolt; it is decremented after each use, so every local bolt gets
     * a distinct negative id.
     */
    private static int nextLocalLightningId = -900000;

    private ClientWeatherDriver() {
    }

    /**
     * Meant to run once per client tick; it returns early with no level, no player or no active
     * weather.
     */
    public static void tick(Minecraft client) {
        ClientLevel level = client.level;
        if (level == null || client.player == null || !ClientWeatherState.active()) {
            return;
        }

        AtmosphereSnapshot snapshot = ClientWeatherState.current();

        // Keys the log on the target's id rather than the current snapshot's, so it follows
        // changes of the target weather.
        String targetId = ClientWeatherState.target().weatherId();
        if (!targetId.equals(lastLoggedWeather)) {
            lastLoggedWeather = targetId;
            AtmosphereSnapshot target = ClientWeatherState.target();
            OSWeather.LOGGER.info(
                "Client weather active: {} rain={} snow={} fog={} sandstorm={} thunder={}",
                target.weatherId(),
                target.precipitation(),
                target.snow(),
                target.fog(),
                target.sandstorm(),
                target.thunder()
            );
        }

        // Vanilla rain renderer owns precipitation and mixins make it sample our smooth atmosphere.
        level.setRainLevel(OSWeatherClientVisuals.rainStrength());
        level.setThunderLevel(OSWeatherClientVisuals.thunderStrength());

        // Runs before the particle check and whatever the particle option says, so the lightning
        // cooldown keeps counting down.
        tickVisualLightning(level, client, snapshot);

        if (OSWeatherClientVisuals.config().particles() && snapshot.sandstorm() > 0.025F) {
            spawnSandstorm(level, client, snapshot);
        }
    }

    private static void spawnSandstorm(ClientLevel level, Minecraft client, AtmosphereSnapshot snapshot) {
        RandomSource random = level.getRandom();
        float strength = snapshot.sandstorm();
        // Maps strength onto 0..1 with a smoothstep: 0.12 or below gives 0, 0.52 gives
        // (0.40/0.80)=0.5, which smooths to 0.5, and 0.92 or above gives 1.
        float violence = smooth01((strength - 0.12F) / 0.80F);

        int renderChunks = Math.max(2, client.options.getEffectiveRenderDistance());
        // Radius grows with render distance: 12 chunks gives 30+4*1.05=34.2, 8 or fewer clamps to
        // 30, and 35 or more clamps to 58; highRadius is then 42 to 70.
        double particleRadius = clamp(30.0 + (renderChunks - 8) * 1.05, 30.0, 58.0);
        double highRadius = Math.min(70.0, particleRadius + 12.0);

        double wx = snapshot.windX();
        double wz = snapshot.windZ();
        double windLength = Math.sqrt(wx * wx + wz * wz);
        // With almost no wind, a fixed direction (0.95, 0.31) of nearly unit length is used, so
        // the maths below never divides by a tiny length.
        double baseX = windLength > 0.02 ? wx / windLength : 0.95;
        double baseZ = windLength > 0.02 ? wz / windLength : 0.31;

        double time = level.getGameTime();
        // Slowly swings the wind heading by at most 0.24+0.14=0.38 radians either way; the two
        // lines below rotate the base vector by it, and side is that heading turned 90 degrees.
        double shimmer = Math.sin(time * 0.018) * 0.24 + Math.sin(time * 0.0067 + 1.4) * 0.14;
        double cs = Math.cos(shimmer);
        double sn = Math.sin(shimmer);
        double dirX = baseX * cs - baseZ * sn;
        double dirZ = baseX * sn + baseZ * cs;
        double sideX = -dirZ;
        double sideZ = dirX;

        double gustA = 0.5 + 0.5 * Math.sin(time * 0.0950 + Math.sin(time * 0.021) * 1.8);
        double gustB = 0.75 + 0.25 * Math.sin(time * 0.0430 + 2.1);
        // gustA lies in 0..1 and gustB in 0.5..1, so the product spans 0.29..1.0 before the clamp
        // raises it to at least 0.34; a burst then multiplies by 1.45.
        double gust = clamp((0.58 + gustA * 0.42) * gustB, 0.34, 1.18);
        // Burst chance rises from 3.5% per tick at violence 0 to 9% at violence 1.
        boolean burst = random.nextFloat() < 0.035F + violence * 0.055F;
        if (burst) gust *= 1.45;

        double px = client.player.getX();
        double py = client.player.getY() + 1.4;
        double pz = client.player.getZ();

        // Haze puffs: at violence 0 there are 5 tries, each kept with probability 0.58; at
        // violence 1 there are 14, kept with 0.98, plus 4 during a burst.
        int atmosphericSpawns = 5 + (int) (violence * 9.0) + (burst ? 4 : 0);
        for (int i = 0; i < atmosphericSpawns; i++) {
            if (random.nextFloat() > 0.58F + violence * 0.40F) continue;

            // Points are placed upwind by subtracting the heading times distance, so the wind
            // carries them toward the player; the square root of the random value pushes distances
            // toward the far end of 10..10+highRadius.
            double distance = 10.0 + Math.sqrt(random.nextDouble()) * highRadius;
            double lateral = (random.nextDouble() - 0.5) * particleRadius * 1.65;
            double x = px - dirX * distance + sideX * lateral;
            double y = py - 10.0 + random.nextDouble() * 50.0;
            double z = pz - dirZ * distance + sideZ * lateral;
            // Points inside blocks or in unloaded chunks are skipped, and skipped tries are not
            // retried.
            if (!isFreeAir(level, x, y, z)) continue;

            // Velocity is the wind heading turned by a small random angle, widening from ±0.21 to
            // ±0.41 radians as violence grows.
            double angle = (random.nextDouble() - 0.5) * (0.42 + 0.40 * violence);
            double c = Math.cos(angle);
            double s = Math.sin(angle);
            double vx = dirX * c - dirZ * s;
            double vz = dirX * s + dirZ * c;
            double speed = (0.110 + 0.200 * violence + random.nextDouble() * 0.160) * gust;
            double vy = (random.nextDouble() - 0.5) * (0.055 + 0.075 * violence);
            // A few puffs get an extra upward kick so the haze lifts instead of sliding flat.
            if (random.nextFloat() < 0.13F + 0.10F * violence) vy += 0.055 + random.nextDouble() * 0.110;

            ParticleOptions dust = sandDust(random, 1.05F + random.nextFloat() * 1.85F);
            level.addAlwaysVisibleParticle(dust, true, x, y, z, vx * speed, vy, vz * speed);
        }

        // Grains are closer (5 to 28 blocks upwind), smaller and faster than the haze puffs.
        int streakSpawns = 3 + (int) (violence * 7.0) + (burst ? 3 : 0);
        for (int i = 0; i < streakSpawns; i++) {
            if (random.nextFloat() > 0.50F + violence * 0.47F) continue;

            double distance = 5.0 + random.nextDouble() * 23.0;
            double lateral = (random.nextDouble() - 0.5) * 34.0;
            double x = px - dirX * distance + sideX * lateral;
            double y = py - 5.0 + random.nextDouble() * 18.0;
            double z = pz - dirZ * distance + sideZ * lateral;
            if (!isFreeAir(level, x, y, z)) continue;

            double angle = (random.nextDouble() - 0.5) * (0.65 + 0.55 * violence);
            double c = Math.cos(angle);
            double s = Math.sin(angle);
            double vx = dirX * c - dirZ * s;
            double vz = dirX * s + dirZ * c;
            double speed = (0.340 + 0.340 * violence + random.nextDouble() * 0.280) * gust;
            double vy = (random.nextDouble() - 0.5) * (0.100 + 0.100 * violence);
            if (random.nextFloat() < 0.12F) vy += 0.080 + random.nextDouble() * 0.120;

            ParticleOptions grain = sandDust(random, 0.55F + random.nextFloat() * 0.72F);
            level.addAlwaysVisibleParticle(grain, true, x, y, z, vx * speed, vy, vz * speed);
        }

        // Eddies sit on a ring 4 to 4+min(25, 0.55*radius) blocks around the player rather than
        // upwind, with a twist of up to ±1.125 radians.
        int eddies = 1 + (int) (violence * 4.0) + (burst ? 2 : 0);
        for (int i = 0; i < eddies; i++) {
            if (random.nextFloat() > 0.40F + violence * 0.50F) continue;

            double orbit = random.nextDouble() * Math.PI * 2.0;
            double radius = 4.0 + random.nextDouble() * Math.min(25.0, particleRadius * 0.55);
            double x = px + Math.cos(orbit) * radius;
            double y = py - 4.0 + random.nextDouble() * 19.0;
            double z = pz + Math.sin(orbit) * radius;
            if (!isFreeAir(level, x, y, z)) continue;

            double twist = (random.nextDouble() - 0.5) * 2.25;
            double c = Math.cos(twist);
            double s = Math.sin(twist);
            double vx = dirX * c - dirZ * s;
            double vz = dirX * s + dirZ * c;
            double speed = (0.120 + 0.280 * violence + random.nextDouble() * 0.200) * (0.75 + gust * 0.35);
            // Offset 0.38 makes the factor range -0.38..0.62, so eddies lean upward.
            double vy = (random.nextDouble() - 0.38) * (0.120 + 0.140 * violence);

            ParticleOptions eddy = sandDust(random, 0.70F + random.nextFloat() * 1.15F);
            level.addAlwaysVisibleParticle(eddy, true, x, y, z, vx * speed, vy, vz * speed);
        }

        // At most one real sand block particle per tick; unlike the dust, it goes through
        // addParticle.
        if (random.nextFloat() < 0.08F + violence * 0.16F) {
            double distance = 5.0 + random.nextDouble() * 18.0;
            double lateral = (random.nextDouble() - 0.5) * 24.0;
            double x = px - dirX * distance + sideX * lateral;
            double y = py - 3.0 + random.nextDouble() * 12.0;
            double z = pz - dirZ * distance + sideZ * lateral;
            if (isFreeAir(level, x, y, z)) {
                double twist = (random.nextDouble() - 0.5) * 0.85;
                double c = Math.cos(twist);
                double s = Math.sin(twist);
                double vx = dirX * c - dirZ * s;
                double vz = dirX * s + dirZ * c;
                double speed = (0.260 + 0.360 * violence + random.nextDouble() * 0.200) * gust;
                level.addParticle(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.SAND.defaultBlockState()),
                    x, y, z, vx * speed, 0.020 + random.nextDouble() * 0.110, vz * speed);
            }
        }

        // Sheets: one to four tries, with more at violence above 0.45 and 0.78 and during bursts,
        // spawning the largest, slowest dust.
        int sheetSpawns = 1 + (violence > 0.45F ? 1 : 0) + (violence > 0.78F ? 1 : 0) + (burst ? 1 : 0);
        for (int i = 0; i < sheetSpawns; i++) {
            if (random.nextFloat() > 0.32F + violence * 0.55F) continue;

            // Distance runs from 18 to 18+max(12, radius-18); with radius 30 that is 18..30.
            double distance = 18.0 + random.nextDouble() * Math.max(12.0, particleRadius - 18.0);
            double lateral = (random.nextDouble() - 0.5) * particleRadius * 1.45;
            double x = px - dirX * distance + sideX * lateral;
            double y = py - 7.0 + random.nextDouble() * 36.0;
            double z = pz - dirZ * distance + sideZ * lateral;
            if (!isFreeAir(level, x, y, z)) continue;

            double twist = (random.nextDouble() - 0.5) * 0.45;
            double c = Math.cos(twist);
            double s = Math.sin(twist);
            double vx = dirX * c - dirZ * s;
            double vz = dirX * s + dirZ * c;
            double speed = (0.100 + 0.180 * violence + random.nextDouble() * 0.100) * gust;
            double vy = (random.nextDouble() - 0.45) * (0.035 + 0.040 * violence);

            ParticleOptions sheet = sandDust(random, 1.80F + random.nextFloat() * 2.10F);
            level.addAlwaysVisibleParticle(sheet, true, x, y, z, vx * speed, vy, vz * speed);
        }
    }
    /**
     * Thunder below 0.18 or the option turned off still ticks the cooldown down, so a bolt can
     * come soon after thunder returns.
     */
    @SuppressWarnings("unchecked")
    private static void tickVisualLightning(ClientLevel level, Minecraft client, AtmosphereSnapshot snapshot) {
        float thunder = OSWeatherClientVisuals.thunderStrength();
        if (thunder < 0.18F || !OSWeatherClientVisuals.config().visualLightning()) {
            lightningCooldown = Math.max(0, lightningCooldown - 1);
            return;
        }

        if (lightningCooldown > 0) {
            lightningCooldown--;
            return;
        }

        RandomSource random = level.getRandom();
        // Chance per tick grows with thunder squared: thunder 1 gives 0.007 and thunder 0.5 gives
        // 0.0015+0.25*0.0055=0.002875.
        float chance = 0.0015F + thunder * thunder * 0.0055F;
        if (random.nextFloat() > chance) {
            return;
        }

        // After a strike the next is held off for 55 to 149 ticks, and the sky flashes for 2 to 4
        // ticks.
        lightningCooldown = 55 + random.nextInt(95);
        level.setSkyFlashTime(2 + random.nextInt(3));

        double angle = random.nextDouble() * Math.PI * 2.0;
        // The strike lands 18 to 62 blocks from the player in a random direction, at the top
        // motion-blocking height of that column.
        double distance = 18.0 + random.nextDouble() * 44.0;
        int x = (int) Math.floor(client.player.getX() + Math.cos(angle) * distance);
        int z = (int) Math.floor(client.player.getZ() + Math.sin(angle) * distance);
        int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);

        // The type is looked up by id; orElseThrow throws if that id is not registered.
        EntityType<LightningBolt> lightningType = (EntityType<LightningBolt>) BuiltInRegistries.ENTITY_TYPE
            .get(Identifier.parse("minecraft:lightning_bolt")).orElseThrow().value();
        LightningBolt bolt = lightningType.create(level, EntitySpawnReason.NATURAL);
        if (bolt != null) {
            // Negative ids keep client-only bolts clear of server entity ids.
            bolt.setId(nextLocalLightningId--);
            // Marked visual-only before being added to the client level.
            bolt.setVisualOnly(true);
            bolt.setPos(x + 0.5, y, z + 0.5);
            level.addEntity(bolt);
        }

        if (OSWeatherClientVisuals.config().sounds()) {
            level.playLocalSound(
                x + 0.5,
                y,
                z + 0.5,
                SoundEvents.LIGHTNING_BOLT_THUNDER,
                SoundSource.WEATHER,
                7.0F,
                0.92F + random.nextFloat() * 0.16F,
                false
            );
        }
    }

    /**
     * Picks a random sandy colour with channels r 0.69–0.82, g 0.46–0.57 and b 0.20–0.27,
     * truncated to 0..255 (0.69 gives 175) and packed as 0xRRGGBB.
     */
    private static ParticleOptions sandDust(RandomSource random, float scale) {
        float r = 0.690f + random.nextFloat() * 0.130f;
        float g = 0.460f + random.nextFloat() * 0.110f;
        float b = 0.200f + random.nextFloat() * 0.070f;
        int ri = (int) (r * 255.0f);
        int gi = (int) (g * 255.0f);
        int bi = (int) (b * 255.0f);
        int rgb = (ri << 16) | (gi << 8) | bi;
        return new DustParticleOptions(rgb, scale);
    }

    private static boolean isFreeAir(ClientLevel level, double x, double y, double z) {
        BlockPos pos = BlockPos.containing(x, y, z);
        // The chunk is checked first so getBlockState is only asked about loaded positions.
        return level.hasChunkAt(pos) && level.getBlockState(pos).isAir();
    }

    private static double clamp(double v, double min, double max) {
        return Math.max(min, Math.min(max, v));
    }

    /**
     * Clamps v to 0..1, then returns 3v²−2v³; for example 0.25 gives 0.15625 and 0.5 gives 0.5.
     */
    private static float smooth01(float v) {
        v = Math.max(0.0F, Math.min(1.0F, v));
        return v * v * (3.0F - 2.0F * v);
    }
}
