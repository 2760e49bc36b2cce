package gardalix.cosycritters.particle;

import net.minecraft.resources.Identifier;

import gardalix.cosycritters.config.Whitelist;

/**
 * A large silhouette visible on the world horizon. Multiple species coexist — each spawn
 * picks one based on biome.
 *
 * <p>Phase 1 (idle): sprite {@code spritePrefix + "_N"}, fixed render-scaled size. Waits for the player
 * to approach within {@code fleeDistance}.
 *
 * <p>Phase 2 (riding): when triggered, transitions to {@code mountSpritePrefix + "_N"} animation for
 * {@code mountTicks} on the same particle. After mount, switches to {@code awaySpritePrefix + "_N"}
 * — a rear-walking variant that the particle then rides outward, shrinking with perspective along
 * the way.
 */
public class HorizonSpecies {
    public transient Identifier id;

    // Idle phase sprite (phase 1)
    public String spritePrefix = "horizon_rider";
    /**
     * Must be at least 1. The particle picks a variant with nextInt(variantCount), giving sprites
     * "_0" through "_(n-1)".
     */
    public int variantCount = 1;

    // Mount transition sprite (phase 2) — animation played once on the particle after trigger.
    // Empty falls back to spritePrefix + "_mounting". Set mountFrames to 0 to skip the
    // mount animation and start riding straight away.
    public String mountSpritePrefix = "";
    /**
     * The particle treats negative values as 0.
     */
    public int mountFrames = 0;
    /**
     * The mount phase lasts this many ticks. Frame timing divides by max(1, mountTicks).
     */
    public int mountTicks = 12;

    // Away/riding phase sprite — character's back view, animated by frame.
    // Empty falls back to spritePrefix + "_away".
    public String awaySpritePrefix = "";
    /**
     * The particle treats values below 1 as 1, so riding always has a sprite.
     */
    public int awayFrames = 1;
    public int awayFrameTicks = 6;

    // Initial apparent size at small / large render distances (lerped per particle spawn).
    // Riding then scales apparent size down with depth so the rider visibly recedes while moving.
    public float quadSizeAtRender10 = 2f;
    /**
     * Distances of 10 chunks and below use the first value, 32 and above the second. At 21 chunks
     * the defaults give 5.
     */
    public float quadSizeAtRender32 = 8f;
    // Vertical offset added to the spawn Y. Use a small positive value to
    // nudge the silhouette upward (positive Y = up in world space).
    public float horizonHeightOffset = 0.0f;

    public boolean onWater = false;

    // Phase 1 config
    public float fleeDistance = 100f;

    // Phase 2 config — depth-driven. Per-tick `newDist = max(horizontalDist, fleeDistance) + fleeSpeed`
    // — the `horizontalDist` may briefly be less than `fleeDistance` if the player closed in during
    // the mount transition, so the outward distance is floored at fleeDistance before adding
    // fleeSpeed (otherwise the rider would snap toward the player at the start of riding). Size
    // scales by sqrt(fleeDistance / newDist) (natural perspective). Particle starts fading
    // out when newDist >= despawnDistance.
    public float fleeSpeed = 0.8f;
    public float despawnDistance = 240f;
    /**
     * Alpha drops by 1/fadeTicks each tick. 12 ticks at the default.
     */
    public int fadeTicks = 12;

    // Spawn filters — biome tag/whitelist and block tag/whitelist
    public Whitelist.BiomeList biomeList = new Whitelist.BiomeList();
    public Whitelist.BlockList blockList = new Whitelist.BlockList();

    // Picking
    /**
     * Summed as integers by HorizonSpeciesManager. A weight of 0 is never picked.
     */
    public int weight = 10;
    public float spawnChance = 1.0f;

    // Cap on simultaneous riders of this species.
    public int maxCount = 2;

    /**
     * Called once after Gson deserialization. id is transient, so it always comes from the file
     * path, never the JSON.
     */
    void finishLoading(Identifier id) {
        this.id = id;
        this.biomeList.populateInternalLists();
        this.blockList.populateInternalLists();
    }
}
