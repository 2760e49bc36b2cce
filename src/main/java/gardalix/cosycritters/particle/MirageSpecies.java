package gardalix.cosycritters.particle;

import net.minecraft.resources.Identifier;

import gardalix.cosycritters.config.Whitelist;

/**
 * A stationary trick-of-the-eye — oasis mirages, ice-castle mirages, lost-city mirages, etc.
 * Distinct from {@link HorizonSpecies} in that it does not move; the particle sits at its
 * spawn world position and is hidden by a glimmering transparency effect.
 *
 * <p>Phases: idle (stationary, alpha shimmering) → vanish (when the player gets close, alpha
 * ramps to 0 over {@code vanishTicks} and a configurable sound plays). Both phases run on the
 * same particle.
 */
public class MirageSpecies {
    public transient Identifier id;

    // ===== Sprite =====
    public String spritePrefix = "oasis_mirage";
    /**
     * Must be at least 1. The particle picks a variant with nextInt(variantCount).
     */
    public int variantCount = 1;

    // ===== Idle layout =====
    public float quadSizeAtRender10 = 5f;
    /**
     * Interpolated over 10 to 32 chunks of render distance. At 21 chunks the defaults give 15.
     */
    public float quadSizeAtRender32 = 25f;
    /** Vertical offset added to the spawn Y. */
    public float horizonHeightOffset = 0f;

    // ===== Idle: transparency-as-distance =====
    /** Player distance below which the shimmer starts growing as the mirage comes into view. */
    public float fadeStartDistance = 70f;
    /** Player distance below which the mirage takes the configured vanish action. */
    public float fadeEndDistance = 30f;
    /** Client-tick duration of the fade to 0 alpha after trigger. */
    public int vanishTicks = 8;

    // ===== Vanish action (default: optical illusion — fade only) =====
    /** Sound event id played once at the camera's position on vanish. Null = silent. */
    public String vanishSound = null;
    public float vanishVolume = 1.0f;
    public float vanishPitch = 1.0f;
    /**
     * Attenuation range for the vanish sound, in blocks. Uses
     * {@link net.minecraft.sounds.SoundEvent#createFixedRangeEvent} so the audible radius
     * is fixed. Only meaningful when {@link #vanishSound} is set.
     */
    public float vanishSoundRange = 48f;

    // ===== Glimmer effect (idle phase only) =====
    /** Peak transparency of the shimmer when the player is at or beyond fadeStartDistance. */
    public float glimmerBaseIntensity = 0.03f;
    /** Maximum flash intensity at the fadeEndDistance threshold — transparency reduction at peak of sine. */
    public float glimmerMaxIntensity = 0.15f;
    /** Radians per tick for the sine wobble. */
    public float glimmerSpeed = 0.05f;

    public int edgeBuffer = 32;

    // ===== Filters =====
    public Whitelist.BiomeList biomeList = new Whitelist.BiomeList();
    public Whitelist.BlockList blockList = new Whitelist.BlockList();

    public int weight = 10;
    public float spawnChance = 1.0f;
    public int maxCount = 2;

    /**
     * Called once after Gson deserialization. The transient id always comes from the file path.
     */
    void finishLoading(Identifier id) {
        this.id = id;
        this.biomeList.populateInternalLists();
        this.blockList.populateInternalLists();
    }
}
