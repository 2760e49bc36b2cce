package gardalix.cosycritters.particle;

import java.util.Map;

import net.minecraft.resources.Identifier;

import gardalix.cosycritters.config.Whitelist;
import gardalix.cosycritters.config.gui.Annotations;

/**
 * Data-driven definition of one bird species
 */
public class BirdSpecies {

    // presentation
    /** Resource location ID of this species */
    @Annotations.NoGUI
    public transient Identifier id;

    /** Sprite name prefix for this species */
    public String spritePrefix          = "crow";

    /** Number of frames in the flying animation */
    public int flyingFrames             = 2;

    /** Ticks between frame advancements */
    public int ticksPerFlapFrame        = 2;

    /** Square size of the billboard quad in world units */
    public float quadSize               = 0.5F;

    // flocking tag
    /**
     * Optional explicit flocking-group tag. Empty (default) means "use the
     * species id", which is filled in on load. Specifying a shared id
     * (e.g. {@code "minecraft:bait_fish"}) lets multiple species share a group.
     */
    public String flockGroup            = "";

    // perching / water
    /** Whether this species can land on a block */
    public boolean canPerch             = true;

    /** Whether this species can rest on water */
    public boolean restsOnWater         = false;

    /** Whether this species requires shallow water to rest in */
    public boolean requiresShallowWater = false;

    /** Block depth threshold for shallow vs deep classification */
    public int maxWaterDepth            = 2;

    /** Offset below perch block to set the particle's landing y */
    public float perchHeightOffset      = 0.25F;

    // spawning control
    /** Biome criteria for spawning */
    public Whitelist.BiomeList biomeList = new Whitelist.BiomeList();

    /** Block criteria for spawning (what block must be below it) */
    public Whitelist.BlockList blockList = new Whitelist.BlockList();

    /**
     * Weighted-lottery weight at the chosen spawn site. Higher = more
     * likely to win
     */
    public int weight                   = 10;

    /** Maximum number of coexisting instances of this species */
    public int maxCount                 = 999;

    /** Spawn probability for this species. Default 1 = always */
    public float spawnChance            = 1.0F;

    /** Whether to spawn only at daytime; set to false to spawn at night */
    public boolean dayOnly              = true;

    /**
     * Minimum number of birds spawned together as a loose flock.
     * Values >1 cause the spawn event to place multiple particles nearby.
     */
    public int minGroupSize             = 1;

    /** Maximum number of birds in a flock spawn event */
    public int maxGroupSize             = 1;

    // sound
    /** Optional resource identifier for the song sound */
    public String songSound             = "worldalive:bird.default.song";

    /** Probability of triggering a call */
    public float songChance             = 0.01F;

    /** Local concurrency cap — stops a pond full of songbirds from all shouting */
    public int callCap                  = 2;

    /** Radius in blocks within which {@link #callCap} applies */
    public float callClusterRadius      = 20.0F;

    /** Whether this bird plays its song while airborne. Default false (grounded birds call)*/
    public boolean songWhileFlying      = false;

    /** Base volume for song and call sounds */
    public float songVolume             = 1.0F;

    /** Base pitch for song and call sounds */
    public float songPitch              = 1.0F;

    /** Optional resource identifier (e.g. "minecraft:block.fire.extinguish") for flap oneshot */
    public String flapSound             = "worldalive:bird.default.flap";

    /** Base volume for the flap oneshot */
    public float flapVolume             = 0.7F;

    /** Base pitch for the flap oneshot */
    public float flapPitch              = 1.0F;

    /** Optional resource identifier (e.g. "minecraft:entity.cat.hiss") for startle oneshot */
    public String startledSound         = "worldalive:bird.default.startled";

    /** Base volume for the startle oneshot */
    public float startledVolume         = 1.0F;

    /** Base pitch for the startle oneshot */
    public float startledPitch          = 1.0F;

    /** Maximum range in blocks at which sounds are audible */
    public float soundRange             = 80.0F;

    /** Random pitch variance applied per trigger */
    public float pitchVariance          = 0.15F;

    /** Random volume variance applied per trigger */
    public float volumeVariance         = 0.1F;


    // behaviour
    /** Distance in blocks at which birds react to entities */
    public int reactionDistance         = 10;

    /** How often (in ticks) to check for nearby disturbances */
    public int reactionSpeed            = 20;

    /** Distance in blocks beyond which birds are despawned */
    public int despawnDistance          = 128;

    /** Range in blocks at which to check for blocks when flying */
    public int blockAvoidanceDistance   = 8;

    /** Urgency of block avoidance */
    public float blockAvoidanceFactor   = 0.1F;

    /** Distance in blocks at which birds steer away from each other */
    public int separationDistance       = 2;

    /** Strength of separation steering */
    public float separation             = 0.01F;

    /**
     * Distance (blocks) within which a bird feels a same-flock neighbor for
     * alignment+cohesion. Set to 0 to disable flocking for this species
     */
    public int flockRange               = 20;

    /**
     * Strength of velocity-matching toward same-flock neighbors. Only applied
     * when {@link #flockRange} > 0
     */
    public float alignment              = 0.05F;

    /**
     * Strength of center-of-mass pull toward same-flock neighbors. Only
     * applied when {@link #flockRange} > 0
     */
    public float cohesion               = 0.001F;

    /** Maximum flight speed in blocks/tick */
    public float maxSpeed               = 1.0F;

    /** Minimum flight speed in blocks/tick */
    public float minSpeed               = 0.3F;

    /** Base flight time in ticks before landing check */
    public int flyingTime               = 400;

    /** Time spent perched on a block (ticks) */
    public int perchedTime              = 400;

    /** max time spent trying to land in ticks */
    public int landingTime              = 200;

    /** Speed of adjustment towards the landing point */
    public float landingResponsiveness  = 0.01F;

    /** Height in blocks above the surface beyond which the bird is pushed down */
    public int flightHeightLimit        = 20;

    /** Strength of the downward push above the height limit */
    public float flightHeightLimitFactor = 0.005F;

    /** Random flight pertubations added every tick */
    public float flightRandomness       = 0.03F;


    // seasonality

    /**
     * Optional canonical archetype hint — converts to a default {@link SeasonWeights}
     * on load if {@link #seasonal} is null. Recognized values:
     * {@code "resident"}, {@code "summer_visitor"}, {@code "winter_visitor"},
     * {@code "passage_migrant"}. Unknown values are ignored. Explicit
     * {@link #seasonal} always wins if both are set
     */
    @Annotations.NoGUI
    public String archetype             = null;

    /** Optional season weighting — multiplies the spawn lottery weight when present */
    @Annotations.NoGUI
    public SeasonWeights seasonal       = null;

    /** Optional per-biome-tag seasonal stats */
    @Annotations.NoGUI
    public Map<String, SeasonWeights> seasonalStats = null;

    // migration
    @Annotations.NoGUI
    public Migration migration          = null;

    /** Float per-season activity weights ({@code null} = default 1.0) */
    public static class SeasonWeights {
        /**
         * Boxed Float so a missing or null season stays null and reads as 1 through the Or1
         * accessors; a primitive float would default to 0 instead.
         */
        public Float spring = null;
        public Float summer = null;
        public Float autumn = null;
        public Float winter = null;

        /**
         * Only null means "unset" and becomes 1; an explicit 0 is kept as 0.
         */
        public float springOr1() { return spring == null ? 1f : spring; }
        public float summerOr1() { return summer == null ? 1f : summer; }
        public float autumnOr1() { return autumn == null ? 1f : autumn; }
        public float winterOr1() { return winter == null ? 1f : winter; }
    }

    /** Seasonal weighting override for a set of biomes */
    public static class SeasonalBiomeOverride {
        public Whitelist.BiomeList biomes = new Whitelist.BiomeList();
        public SeasonWeights seasonal = null;
    }

    /** Migration flyover settings */
    public static class Migration {
        public boolean flyover       = true;
        public String formation      = "loose";
        public int altitude          = 40;
        public int[] flockSize       = {8, 20};
        public String callSound      = null;
    }

    /**
     * Called by the resource/file loader after deserialization: sets the id,
     * defaults the flock group, finishes biome/block lookups and applies
     * archetype defaults when explicit {@link #seasonal} isn't set
     */
    void finishLoading(Identifier id) {
        // id is transient, so Gson never reads or writes it; it must be set here before the flock
        // default, sorting by id path or saving use it.
        this.id = id;
        // Default flock group to the species's own id
        if (this.flockGroup == null || this.flockGroup.isEmpty()) {
            // Both a JSON null and an empty string fall back, so every loaded species ends up with
            // a non-empty group.
            this.flockGroup = id.toString();
        }
        // finishLoading runs again on every saveAndRefresh, so these calls see the same object
        // more than once.
        biomeList.populateInternalLists();
        blockList.populateInternalLists();
        applyArchetype();
    }

    /**
     * Fills seasonal from archetype only when seasonal is still null. Because seasonal is then
     * set, a later finishLoading skips this, and the derived weights are saved alongside the
     * archetype.
     */
    private void applyArchetype() {
        if (this.seasonal != null || this.archetype == null) return;
        SeasonWeights w = new SeasonWeights();
        // Matching is case-insensitive, so "Summer_Visitor" is treated like "summer_visitor".
        switch (this.archetype.toLowerCase()) {
            // Per the seasonal field's doc these multiply the lottery weight, e.g. weight 10 in
            // autumn becomes 10 × 0.4 = 4, and in winter 0.
            case "summer_visitor" -> { w.spring = 0.6f; w.summer = 1.0f; w.autumn = 0.4f; w.winter = 0.0f; }
            case "winter_visitor" -> { w.spring = 0.3f; w.summer = 0.0f; w.autumn = 0.7f; w.winter = 1.0f; }
            case "passage_migrant" -> { w.spring = 0.8f; w.summer = 0.1f; w.autumn = 0.8f; w.winter = 0.1f; }
            case "resident" -> { w.spring = 1.0f; w.summer = 1.0f; w.autumn = 1.0f; w.winter = 1.0f; }
            // Unknown names return before the assignment below, leaving seasonal null exactly as
            // if no archetype were given.
            default -> { return; }
        }
        // Reached only after a known case set all four seasons, so no partly filled weights are
        // stored.
        this.seasonal = w;
    }
}
