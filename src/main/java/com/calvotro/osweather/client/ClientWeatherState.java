/*
 * Keeps the client-side weather as a timed blend from a source snapshot to a target snapshot,
 * measured by wall-clock time since the transition began rather than by game ticks. accept folds
 * each sync packet into that blend. It either retargets a running transition or starts a new one
 * from the mix currently on screen, and picks a length from the packet and from how different the
 * two atmospheres are. The readers sample the blend when called, and current and active also close
 * out a finished fade to clear by turning the state inactive. Every public method is synchronized
 * on the class, so the static fields change together.
 */
package com.calvotro.osweather.client;

import com.calvotro.osweather.api.weather.AtmosphereSnapshot;
import com.calvotro.osweather.api.weather.PrecipitationType;
import com.calvotro.osweather.network.WeatherSyncData;

public final class ClientWeatherState {
    /**
     * Endpoints of the running blend; rawProgress measures how far the display has moved from this
     * snapshot toward the target.
     */
    private static AtmosphereSnapshot from = AtmosphereSnapshot.CLEAR;
    private static AtmosphereSnapshot to = AtmosphereSnapshot.CLEAR;
    /**
     * Gameplay snapshot from the last sync, kept apart from the visual blend and set straight to
     * clear when the server reports inactive.
     */
    private static AtmosphereSnapshot gameplay = AtmosphereSnapshot.CLEAR;
    /**
     * System.nanoTime at the start of the current transition; progress is elapsed seconds over
     * transitionTicks / 20, so 180 ticks last 9 seconds.
     */
    private static long receivedNanos;
    private static int transitionTicks = 180;
    private static boolean active;
    /**
     * Set while fading to clear; once progress reaches 1, the next call to current or active snaps
     * everything to clear and turns the state inactive.
     */
    private static boolean deactivateWhenFinished;

    private ClientWeatherState() {}

    public static synchronized void accept(WeatherSyncData data) {
        // Sampled before any field changes, so a new transition starts from what is on screen
        // instead of jumping.
        AtmosphereSnapshot current = currentInternal();
        if (!data.active()) {
            gameplay = AtmosphereSnapshot.CLEAR.withTick(data.visual().gameTick());
            // Already inactive and showing clear means there is nothing to fade, so the state is
            // wiped to defaults.
            if (!active && isClearLike(current)) {
                reset();
                return;
            }

            // A clear fade still under 99.5% progress keeps its timer, so repeated inactive
            // packets do not restart it.
            boolean alreadyFadingClear = active && deactivateWhenFinished && rawProgress() < 0.995F && isClearLike(to);
            active = true;
            deactivateWhenFinished = true;
            if (alreadyFadingClear) {
                return;
            }

            from = current;
            to = AtmosphereSnapshot.CLEAR.withTick(data.visual().gameTick());
            // Fades to clear last at least 300 ticks, which is 15 seconds.
            transitionTicks = Math.max(300, adaptiveTransitionTicks(current, to));
            receivedNanos = System.nanoTime();
            return;
        }

        AtmosphereSnapshot incoming = data.visual();
        // Same weather id with every field within 0.04 or 0.05 of the current target only swaps in
        // the new target, keeping the start point and start time, so small drift in repeated syncs
        // does not restart the transition.
        boolean continueExisting = active
                && !deactivateWhenFinished
                && rawProgress() < 0.995F
                && sameVisualTarget(to, incoming);
        active = true;
        deactivateWhenFinished = false;
        gameplay = data.gameplay();
        if (continueExisting) {
            to = incoming;
            return;
        }

        from = current;
        to = incoming;
        // Length is the larger of the packet's request (at least 1) and the adaptive estimate; a
        // packet asking 100 ticks for fog going from 0.3 to 0.8 gets max(100, 340 + 80 * 0.5) =
        // 380 ticks.
        transitionTicks = Math.max(Math.max(1, data.transitionTicks()), adaptiveTransitionTicks(current, incoming));
        receivedNanos = System.nanoTime();
    }

    public static synchronized AtmosphereSnapshot current() {
        AtmosphereSnapshot result = currentInternal();
        // Checked after sampling, so the caller gets the last frame of the fade before the state
        // snaps to clear.
        finishClearIfNeeded();
        return result;
    }

    /**
     * If only one side has precipitation, that side's type shows while the blended amount is above
     * 0.01; if the two sides have different kinds, the type flips halfway through the
     * precipitation clock.
     */
    public static synchronized PrecipitationType visualPrecipitationType() {
        PrecipitationType sourceType = typeOf(from);
        PrecipitationType targetType = typeOf(to);
        if (sourceType == targetType) {
            return current().precipitation() > 0.01F ? sourceType : PrecipitationType.NONE;
        }

        if (sourceType == PrecipitationType.NONE) {
            return current().precipitation() > 0.01F ? targetType : PrecipitationType.NONE;
        }

        if (targetType == PrecipitationType.NONE) {
            return current().precipitation() > 0.01F ? sourceType : PrecipitationType.NONE;
        }

        return precipitationProgress() < 0.5F ? sourceType : targetType;
    }

    public static synchronized PrecipitationType precipitationSourceType() {
        return typeOf(from);
    }

    public static synchronized PrecipitationType precipitationTargetType() {
        return typeOf(to);
    }

    /**
     * Smoothed precipitation-clock progress, used for cross-fading the source and target kinds
     * while mixingPrecipitationKinds is true.
     */
    public static synchronized float precipitationKindBlend() {
        return smoother(precipitationProgress());
    }

    public static synchronized boolean mixingPrecipitationKinds() {
        PrecipitationType sourceType = typeOf(from);
        PrecipitationType targetType = typeOf(to);
        return sourceType != PrecipitationType.NONE
                && targetType != PrecipitationType.NONE
                && sourceType != targetType;
    }

    /**
     * Runs on the precipitation clock rather than the full transition clock, so the amount can
     * settle before the rest of the blend.
     */
    public static synchronized float visualPrecipitationStrength() {
        float t = smoother(precipitationProgress());
        return clamp01(lerp(from.precipitation(), to.precipitation(), t));
    }

    /**
     * Haze follows the full transition clock, taking the strongest of mist, sand and winter haze
     * at each end.
     */
    public static synchronized float visualHazeStrength() {
        float t = smoother(rawProgress());
        return clamp01(lerp(hazeOf(from), hazeOf(to), t));
    }

    public static synchronized float transitionProgress() {
        return smoother(rawProgress());
    }

    public static synchronized AtmosphereSnapshot target() {
        return to;
    }

    public static synchronized AtmosphereSnapshot gameplay() {
        return gameplay;
    }

    /**
     * May turn false here when a fade to clear has just finished.
     */
    public static synchronized boolean active() {
        finishClearIfNeeded();
        return active;
    }

    public static synchronized void reset() {
        active = false;
        deactivateWhenFinished = false;
        gameplay = AtmosphereSnapshot.CLEAR;
        to = AtmosphereSnapshot.CLEAR;
        from = AtmosphereSnapshot.CLEAR;
        // With both endpoints clear the blend is clear at any progress; one tick gives a
        // 0.05-second clock.
        receivedNanos = System.nanoTime();
        transitionTicks = 1;
    }

    private static AtmosphereSnapshot currentInternal() {
        float t = smoother(rawProgress());
        return interpolate(from, to, t, to.gameTick());
    }

    /**
     * Both endpoints become clear but keep the last game tick, so the next transition starts from
     * clear.
     */
    private static void finishClearIfNeeded() {
        if (active && deactivateWhenFinished && rawProgress() >= 1F) {
            from = to = AtmosphereSnapshot.CLEAR.withTick(to.gameTick());
            gameplay = AtmosphereSnapshot.CLEAR.withTick(to.gameTick());
            deactivateWhenFinished = false;
            active = false;
            transitionTicks = 1;
            receivedNanos = System.nanoTime();
        }
    }

    /**
     * Starts at 180 ticks and raises the length for each heavy feature on either side. Several of
     * these raises grow with the largest change among sandstorm, fog, cloud cover and visibility.
     * Leaving winter haze 0.8 for clear gives 380 from the winter > 0.72 rule, then 420 because a
     * strong atmosphere is clearing.
     */
    private static int adaptiveTransitionTicks(AtmosphereSnapshot a, AtmosphereSnapshot b) {
        float sand = Math.max(a.sandstorm(), b.sandstorm());
        float fog = Math.max(a.fog(), b.fog());
        float winter = Math.max(winterHaze(a), winterHaze(b));
        float thunder = Math.max(a.thunder(), b.thunder());
        float cloudDelta = Math.abs(a.cloudCover() - b.cloudCover());
        float visibilityDelta = Math.abs(a.visibility() - b.visibility());
        float atmosphereDelta = Math.max(Math.max(Math.abs(a.sandstorm() - b.sandstorm()), Math.abs(a.fog() - b.fog())),
                Math.max(cloudDelta, visibilityDelta));

        int ticks = 180;
        if (cloudDelta > 0.18F || visibilityDelta > 0.16F) {
            ticks = Math.max(ticks, 220);
        }
        if (fog > 0.20F) {
            ticks = Math.max(ticks, 340 + (int) (80F * clamp01(atmosphereDelta)));
        }
        if (winter > 0.15F) {
            ticks = Math.max(ticks, 320 + (int) (90F * clamp01(atmosphereDelta)));
        }
        if (winter > 0.72F) {
            ticks = Math.max(ticks, 380);
        }
        if (sand > 0.12F) {
            ticks = Math.max(ticks, 260 + (int) (60F * clamp01(atmosphereDelta)));
        }
        if (thunder > 0.20F) {
            ticks = Math.max(ticks, 240);
        }

        boolean aClear = isClearLike(a);
        boolean bClear = isClearLike(b);
        if (aClear && !bClear && isStrongAtmosphere(b)) {
            ticks = Math.max(ticks, 300);
        }
        if (!aClear && bClear && isStrongAtmosphere(a)) {
            ticks = Math.max(ticks, 420);
        }
        // Any move from non-clear to clear gets at least 300 ticks.
        if (!aClear && bClear) {
            ticks = Math.max(ticks, 300);
        }
        // Final length is held to 160..520 ticks, which is 8 to 26 seconds.
        return Math.max(160, Math.min(520, ticks));
    }

    private static float hazeOf(AtmosphereSnapshot s) {
        float mist = clamp01(s.fog() / 0.82F);
        float sand = clamp01(s.sandstorm() / 0.90F);
        float winter = winterHaze(s);
        return Math.max(mist, Math.max(sand, winter));
    }

    /**
     * Zero until snow * precipitation passes 0.50, reaching 1 at 0.88; snow 0.9 with precipitation
     * 0.8 gives 0.72, and (0.72 - 0.5) / 0.38 is about 0.58.
     */
    private static float winterHaze(AtmosphereSnapshot s) {
        float product = s.snow() * s.precipitation();
        return clamp01((product - 0.50F) / 0.38F);
    }

    private static boolean isStrongAtmosphere(AtmosphereSnapshot s) {
        return s.sandstorm() > 0.12F
                || s.fog() > 0.30F
                || s.thunder() > 0.20F
                || winterHaze(s) > 0.20F
                || s.precipitation() > 0.35F
                || s.cloudCover() > 0.72F
                || s.visibility() < 0.65F;
    }

    /**
     * Every field must be near zero, with cloud cover under 0.22 and visibility above 0.90, for a
     * snapshot to count as clear.
     */
    private static boolean isClearLike(AtmosphereSnapshot s) {
        return s.precipitation() < 0.025F
                && s.thunder() < 0.025F
                && s.fog() < 0.025F
                && s.sandstorm() < 0.025F
                && s.snow() < 0.025F
                && s.cloudCover() < 0.22F
                && s.visibility() > 0.90F;
    }

    private static boolean sameVisualTarget(AtmosphereSnapshot a, AtmosphereSnapshot b) {
        if (!a.weatherId().equals(b.weatherId())) {
            return false;
        }
        return near(a.precipitation(), b.precipitation(), 0.04F)
                && near(a.thunder(), b.thunder(), 0.04F)
                && near(a.fog(), b.fog(), 0.04F)
                && near(a.sandstorm(), b.sandstorm(), 0.04F)
                && near(a.snow(), b.snow(), 0.04F)
                && near(a.cloudCover(), b.cloudCover(), 0.05F)
                && near(a.visibility(), b.visibility(), 0.05F);
    }

    /**
     * Numeric fields blend linearly, while the weather and scenario ids switch to the target's at
     * t = 0.72; the given tick is used as is.
     */
    private static AtmosphereSnapshot interpolate(AtmosphereSnapshot a, AtmosphereSnapshot b, float t, long tick) {
        t = clamp01(t);
        return new AtmosphereSnapshot(
                t < 0.72F ? a.weatherId() : b.weatherId(),
                t < 0.72F ? a.scenarioId() : b.scenarioId(),
                lerp(a.temperatureC(), b.temperatureC(), t),
                lerp(a.humidity(), b.humidity(), t),
                lerp(a.pressureHpa(), b.pressureHpa(), t),
                lerp(a.windX(), b.windX(), t),
                lerp(a.windZ(), b.windZ(), t),
                lerp(a.cloudCover(), b.cloudCover(), t),
                lerp(a.precipitation(), b.precipitation(), t),
                lerp(a.thunder(), b.thunder(), t),
                lerp(a.fog(), b.fog(), t),
                lerp(a.sandstorm(), b.sandstorm(), t),
                lerp(a.snow(), b.snow(), t),
                lerp(a.visibility(), b.visibility(), t),
                tick
        );
    }

    private static boolean near(float a, float b, float epsilon) {
        return Math.abs(a - b) <= epsilon;
    }

    private static PrecipitationType typeOf(AtmosphereSnapshot s) {
        // Precipitation at or under 0.01 counts as none, and snow of 0.45 or more makes it snow
        // rather than rain.
        if (s.precipitation() <= 0.01F) {
            return PrecipitationType.NONE;
        }
        return s.snow() >= 0.45F ? PrecipitationType.SNOW : PrecipitationType.RAIN;
    }

    private static float rawProgress() {
        float seconds = (System.nanoTime() - receivedNanos) / 1_000_000_000F;
        return clamp01(seconds / Math.max(0.05F, transitionTicks / 20F));
    }

    private static float precipitationProgress() {
        float seconds = (System.nanoTime() - receivedNanos) / 1_000_000_000F;
        // The precipitation clock is held to 140..220 ticks, 7 to 11 seconds, so a 420-tick fade
        // still changes rain within 11 seconds and a 1-tick sync still takes 7.
        int precipitationTicks = Math.min(220, Math.max(140, transitionTicks));
        return clamp01(seconds / Math.max(0.05F, precipitationTicks / 20F));
    }

    private static float smoother(float t) {
        t = clamp01(t);
        // Quintic smoothstep 6t^5 - 15t^4 + 10t^3 maps 0 to 0, 0.5 to 0.5 and 1 to 1, with zero
        // slope at both ends.
        return t * t * t * (t * (t * 6F - 15F) + 10F);
    }

    private static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    private static float clamp01(float v) {
        return Math.max(0F, Math.min(1F, v));
    }
}
