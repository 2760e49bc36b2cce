package gardalix.cosycritters.particle;

import dagreazemaster.clepsydra.Clepsydra;
import dagreazemaster.clepsydra.Season;
import dagreazemaster.clepsydra.SeasonState;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.Holder;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;

import org.joml.Vector3f;

import gardalix.cosycritters.config.ConfigData;
import gardalix.cosycritters.config.ConfigManager;

/**
 * Optional seasonal behaviour for birds, built on Clepsydra. Every public entry returns a neutral
 * value (1, 0, false or a placeholder) when seasons are off or unreadable.
 */
public final class Seasons {

    private Seasons() {}

    public static boolean isActive() {
        if (!ConfigManager.config.seasonalBirds) {
            return false;
        }
        // Throwable also covers linkage errors when the Clepsydra classes cannot be loaded.
        try {
            return Clepsydra.isAvailable();
        } catch (Throwable ignored) {
            return false;
        }
    }

    // ---- Biome -> climate classification ----

    // Cold/temperate and hot/temperate boundaries on vanilla's base-temperature scale.
    private static final float COLD_MAX = 0.15F;
    private static final float HOT_MIN = 0.95F;

    public enum Climate {HOT, TEMPERATE, COLD}

    /// Classifies a biome by its base temperature. Only biomes between the thresholds follow the
    /// season wheel; hot and cold biomes use fixed summer/winter values.
    public static Climate classify(Holder<Biome> biome) {
        float temp;
        try {
            temp = biome.value().getBaseTemperature();
        } catch (Throwable ignored) {
            // A biome whose temperature cannot be read follows the season wheel.
            return Climate.TEMPERATE;
        }
        // Both bounds are inclusive: exactly 0.15 is cold and exactly 0.95 is hot.
        if (temp <= COLD_MAX) return Climate.COLD;
        if (temp >= HOT_MIN) return Climate.HOT;
        return Climate.TEMPERATE;
    }

    // ---- Season state lookup ----

    // Prefers the Seasons Veil API's getState(Level) when that class is present, looked up by
    // reflection since it only exists alongside that mod. Falls back to Clepsydra.stateAt otherwise.

    private static boolean apiClassChecked = false;
    private static Class<?> apiClass = null;
    private static Method apiGetState = null;
    private static Object apiInstance = null;     // null when getState is static

    private static SeasonState state(ClientLevel lvl) {
        // Resolve the API's getState method (and, for an instance method, a static singleton field).
        if (apiGetState == null) {
            if (!apiClassChecked) {
                apiClassChecked = true;
                try {
                    apiClass = Class.forName("dagreazemaster.seasonsveil.SeasonsVeilApi");
                } catch (Throwable ignored) { apiClass = null; }
            }
            if (apiClass != null) {
                try {
                    Method method = apiClass.getMethod("getState", Level.class);
                    Object instance = null;
                    if (!Modifier.isStatic(method.getModifiers())) {
                        // For an instance getState, the first static field typed as the API class
                        // supplies the receiver. If that field holds null, nothing is cached.
                        for (Field f : apiClass.getDeclaredFields()) {
                            if (Modifier.isStatic(f.getModifiers())
                                    && apiClass.isAssignableFrom(f.getType())) {
                                f.setAccessible(true);
                                instance = f.get(null);
                                break;
                            }
                        }
                    }
                    if (Modifier.isStatic(method.getModifiers()) || instance != null) {
                        apiGetState = method;
                        apiInstance = instance;
                    }
                } catch (Throwable ignored) { /* getState unavailable */ }
            }
        }
        if (apiGetState != null) {
            try {
                Object s = apiGetState.invoke(apiInstance, lvl);
                // A result of another type throws here and falls through to Clepsydra.
                if (s != null) return (SeasonState) s;
            } catch (Throwable ignored) { /* fall back to Clepsydra.stateAt */ }
        }
        // API absent, unusable, or returned no state.
        return Clepsydra.stateAt(lvl);
    }

    /// Readable accessors; return a placeholder value instead of throwing.
    public static String seasonName(ClientLevel level) {
        if (!isActive()) return "off";
        try {
            SeasonState s = state(level);
            // Each placeholder marks a different cause: seasons off, no state, or a failure.
            return s == null ? "n/a" : s.season().toString();
        } catch (Throwable ignored) { return "err"; }
    }

    public static float progress(ClientLevel level) {
        // -1 marks "no value" for display and is not a valid progress.
        if (!isActive()) return -1.0F;
        try {
            SeasonState s = state(level);
            return s == null ? -1.0F : s.progress();
        } catch (Throwable ignored) { return -1.0F; }
    }

    // ---- Species weighting ----

    public static float weightMultiplier(BirdSpecies species, Holder<Biome> biome, ClientLevel level) {
        return weightMultiplier(species.seasonal, biome, level);
    }

    public static float weightMultiplier(BirdSpecies.SeasonWeights seasonal, Holder<Biome> biome, ClientLevel level) {
        if (!isActive() || seasonal == null) return 1F;
        return effectiveValue(seasonal, biome, level);
    }

    /**
     * Picks the {@code seasonal} block that applies in {@code biome}. Biome-specific {@code overrides}
     * (first match wins) replace the whole block; otherwise the species' base {@code base} block is used.
     */
    public static BirdSpecies.SeasonWeights applicableSeasonal(BirdSpecies.SeasonWeights base,
                                                               List<BirdSpecies.SeasonalBiomeOverride> overrides,
                                                               Holder<Biome> biome) {
        if (overrides != null) {
            for (BirdSpecies.SeasonalBiomeOverride o : overrides) {
                if (o == null || o.seasonal == null || o.biomes == null) continue;
                // Incomplete entries are skipped, and list order decides which matching override
                // wins.
                if (o.biomes.contains(biome)) return o.seasonal;
            }
        }
        return base;
    }

    /// Seasonal multiplier for a named species stat. 1.0 when the stat isn't seasonal or seasons are
    /// off. Returns before reading the season state for species without seasonal stats.
    public static float statMultiplier(BirdSpecies species, String field, Holder<Biome> biome, ClientLevel level) {
        if (!isActive() || species.seasonalStats == null) return 1F;
        BirdSpecies.SeasonWeights w = species.seasonalStats.get(field);
        if (w == null) return 1F;
        return effectiveValue(w, biome, level);
    }

    /// Shared seasonal value lookup: HOT/COLD biomes use fixed summer/winter values; TEMPERATE biomes
    /// lerp around the season wheel. Returns 1.0 when no season state can be read.
    private static float effectiveValue(BirdSpecies.SeasonWeights w, Holder<Biome> biome, ClientLevel level) {
        Climate climate = classify(biome);
        // Hot and cold biomes never read the season state.
        if (climate == Climate.HOT) return w.summerOr1();
        if (climate == Climate.COLD) return w.winterOr1();
        try {
            SeasonState state = state(level);
            if (state == null) return 1F;
            Season cur = state.season();
            float p = state.progress();
            float curV = valueFor(w, cur);
            float nextV = valueFor(w, cur.next());
            // Hold the current season's value through the first CROSSFADE_HOLD of a season, then ease
            // into the next season's value over the remaining fraction.
            float t = p < CROSSFADE_HOLD ? 0F : (p - CROSSFADE_HOLD) / (1F - CROSSFADE_HOLD);
            return Mth.lerp(t, curV, nextV);
        } catch (Throwable ignored) {
            return 1F;
        }
    }

    /**
     * Must stay below 1, or the crossfade divides by zero.
     */
    private static final float CROSSFADE_HOLD = 0.7F;

    private static float valueFor(BirdSpecies.SeasonWeights w, Season season) {
        return switch (season) {
            case SPRING -> w.springOr1();
            case SUMMER -> w.summerOr1();
            case AUTUMN -> w.autumnOr1();
            case WINTER -> w.winterOr1();
        };
    }

    // ---- Flyover ----

    // Season progress from which flyovers may spawn.
    private static final float FLYOVER_WINDOW = 0.75F;

    /// Whether cosmetic flyovers may spawn in this biome right now: seasons on, temperate biome, and
    /// the current season's progress is at or past FLYOVER_WINDOW.
    public static boolean inFlyoverWindow(Holder<Biome> biome, ClientLevel level) {
        if (!isActive() || classify(biome) != Climate.TEMPERATE) return false;
        try {
            SeasonState state = state(level);
            return state != null && state.progress() >= FLYOVER_WINDOW;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /// How much this species' seasonal value drops from the current season to the next; 0 in hot/cold
    /// biomes, for non-seasonal species, or when seasons are off.
    public static float departureStrength(BirdSpecies species, Holder<Biome> biome, ClientLevel level) {
        // Positive when the next season's value is lower. For example, spring 1 and summer 0.4
        // give 0.6 during spring; a rising value gives a negative result.
        if (species.seasonal == null || !isActive() || classify(biome) != Climate.TEMPERATE) return 0F;
        try {
            SeasonState state = state(level);
            if (state == null) return 0F;
            Season cur = state.season();
            return valueFor(species.seasonal, cur) - valueFor(species.seasonal, cur.next());
        } catch (Throwable ignored) {
            return 0F;
        }
    }

    /// Departure heading as a unit vector pointing away from the configured warm direction, with a
    /// slight downward component.
    public static Vector3f departureHeading() {
        ConfigData.WarmDirection warm = ConfigManager.config.migrationWarmDirection;
        // Birds head OPPOSITE the warm direction: warm north -> fly south (+Z), etc.
        float wx = 0F, wz = 0F;
        switch (warm) {
            case NORTH -> wz = -1F;
            case SOUTH -> wz = 1F;
            case EAST -> wx = 1F;
            case WEST -> wx = -1F;
            // Any other direction leaves x and z at zero, so the heading normalizes to straight
            // down.
            default -> { }
        }
        // With warm NORTH, (0, -0.04, 1) normalizes to about (0, -0.04, 0.999), mostly toward +Z.
        return new Vector3f(-wx, -0.04F, -wz).normalize();
    }
}
