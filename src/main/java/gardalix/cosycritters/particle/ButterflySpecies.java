package gardalix.cosycritters.particle;

import net.minecraft.resources.Identifier;

import gardalix.cosycritters.config.Whitelist;

/**
 * Data-driven definition of one butterfly species. Defaults match the same-named
 * {@link BirdSpecies} fields.
 */
public class ButterflySpecies {
    /** Resource location ID of this species */
    public transient Identifier id;

    /** Sprite name prefix; the flying sprites are {@code spritePrefix + "_flying_N"} */
    public String spritePrefix          = "crow";

    /** Number of sprite variants; must be at least 1 */
    public int variantCount             = 1;

    /** Square size of each wing quad in world units */
    public float quadSize               = 0.5F;

    /** Whether this species can land on a block */
    public boolean canPerch             = true;

    /** Height above the perch block's top at which the butterfly sits */
    public float perchHeightOffset      = 0.25F;

    /** Minimum flight speed in blocks/tick */
    public float minSpeed               = 0.3F;

    /** Maximum flight speed in blocks/tick */
    public float maxSpeed               = 1.0F;

    /** Whether it leaves at nightfall; null is not day-only */
    public Boolean dayOnly              = true;

    /** Whether it leaves when it rains */
    public boolean leavesInRain         = false;

    /** How often (in ticks) a perched butterfly checks for nearby entities */
    public int reactionSpeed            = 20;

    /** Distance in blocks at which a perched butterfly reacts to entities */
    public int reactionDistance         = 10;

    /** Distance in blocks from the camera beyond which it is removed */
    public int despawnDistance          = 128;

    /** Random flight pertubations added every tick */
    public float flightRandomness       = 0.03F;

    /** Height in blocks above the surface beyond which it is pushed down */
    public int flightHeightLimit        = 20;

    /** Strength of the downward push above the height limit */
    public float flightHeightLimitFactor = 0.005F;

    /** Range in blocks at which to check for blocks when flying */
    public int blockAvoidanceDistance   = 8;

    /** Urgency of block avoidance */
    public float blockAvoidanceFactor   = 0.1F;

    /** Flight time in ticks before looking for a perch */
    public int flyingTime               = 400;

    /** Time spent perched on a block (ticks) */
    public int perchedTime              = 400;

    /** Speed of adjustment towards the landing point */
    public float landingResponsiveness  = 0.01F;

    /** Blocks it may perch on */
    public Whitelist.BlockList blockList = new Whitelist.BlockList();

    /** Yaw fix-up in degrees for sprites not drawn facing forward */
    public float facingOffsetDegrees    = 0.0F;

    /** Called after deserialization: sets the id and finishes the block list */
    void finishLoading(Identifier id) {
        this.id = id;
        blockList.populateInternalLists();
    }
}
