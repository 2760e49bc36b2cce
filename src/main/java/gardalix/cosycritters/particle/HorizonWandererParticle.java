package gardalix.cosycritters.particle;

import java.util.ArrayList;
import java.util.Collection;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import gardalix.cosycritters.Util;

/**
 * A distant silhouette that waits on the horizon and rides straight away from the player
 * once approached.
 *
 * <p>Lifecycle, driven by horizontal player-rider distance:
 * <ol>
 *   <li><b>Idle</b> — particle stays at its spawn position, facing the camera, until the player
 *       is within {@code fleeDistance} horizontally.</li>
 *   <li><b>Mounting</b> — plays the mount animation for {@code mountTicks}, held at no closer
 *       than {@code fleeDistance}. Skipped when the species has no mount frames.</li>
 *   <li><b>Riding</b> — particle swaps to the "away" sprite and moves straight away from the
 *       player by {@code fleeSpeed} blocks/tick (floored at {@code fleeDistance} for the
 *       outward-distance basis). Sprite frame-cycles to convey walk gait. Size scales by
 *       {@code sqrt(fleeDistance / newDist)}, clamped to at least 4%. Y scales with size.
 *       Particle fades out once {@code newDist >= despawnDistance}.</li>
 * </ol>
 */
public class HorizonWandererParticle extends CritterParticle {
    /** Live wanderers in the world — counted per species by {@link #countOfSpecies}. */
    public static final Collection<HorizonWandererParticle> wanderers = new ArrayList<>();

    /**
     * A linear scan over all live wanderers.
     */
    public static long countOfSpecies(Identifier speciesId) {
        // The engine clears the particles of a level it leaves without remove(), so those are dropped here.
        wanderers.removeIf(w -> w.level != Minecraft.getInstance().level);
        return wanderers.stream().filter(w -> w.species.id.equals(speciesId)).count();
    }

    private enum Phase { IDLE, MOUNTING, RIDING }

    final HorizonSpecies species;
    final TextureAtlasSprite[] mountSprites;
    final TextureAtlasSprite[] awaySprites;

    /** Spawn Y plus the species height offset; the quad is positioned quadSize above it. */
    final double baseY;
    /** quadSize at full distance — set at construction and held while idle. Riding scales this down. */
    final float fullQuadSize;

    Phase phase = Phase.IDLE;
    int phaseTimer = 0;

    // ===== Fade-out (after despawn distance) =====
    boolean fading = false;
    int fadeAge = 0;

    public HorizonWandererParticle(ClientLevel level, double x, double y, double z, HorizonSpecies species) {
        // species.variantCount must be at least 1, since nextInt rejects 0.
        super(level, x, y, z, Util.getSprite(species.spritePrefix + "_" + level.getRandom().nextInt(species.variantCount)));
        this.species = species;

        // Away and mount sprites
        String awayPrefix = species.awaySpritePrefix.isEmpty()
                ? species.spritePrefix + "_away" : species.awaySpritePrefix;
        // At least one away frame is always built, so RIDING always has a sprite to show.
        int awayFrames = Math.max(1, species.awayFrames);
        this.awaySprites = new TextureAtlasSprite[awayFrames];
        for (int i = 0; i < awayFrames; i++) {
            this.awaySprites[i] = Util.getSprite(awayPrefix + "_" + i);
        }
        String mountPrefix = species.mountSpritePrefix.isEmpty()
                ? species.spritePrefix + "_mounting" : species.mountSpritePrefix;
        // An empty array here is the signal IDLE uses to skip MOUNTING.
        int mountFrames = Math.max(0, species.mountFrames);
        this.mountSprites = new TextureAtlasSprite[mountFrames];
        for (int i = 0; i < mountFrames; i++) {
            this.mountSprites[i] = Util.getSprite(mountPrefix + "_" + i);
        }

        int renderChunks = Minecraft.getInstance().options.renderDistance().get();
        // Maps 10 to 32 chunks onto 0 to 1. At 21 chunks t=0.5, and the defaults 2 and 8 give a
        // quadSize of 5.
        float t = Mth.clamp((renderChunks - 10f) / 22f, 0f, 1f);
        this.quadSize = Mth.lerp(t, species.quadSizeAtRender10, species.quadSizeAtRender32);
        // Captured before riding alters quadSize. Every riding scale is taken from this value.
        this.fullQuadSize = this.quadSize;
        this.setSize(this.quadSize, this.quadSize);

        this.baseY = y + species.horizonHeightOffset;

        // Raise the quad by its size above baseY. The offset shrinks with quadSize during
        // riding, so it scales naturally with distance.
        this.setPos(x, baseY + this.quadSize, z);
        // Effectively no age limit. The particle ends only through the fade or remove().
        this.lifetime = Integer.MAX_VALUE - 1;

        // Added here and removed in remove() or, once its level is left, by countOfSpecies.
        wanderers.add(this);
    }

    @Override
    public void remove() {
        wanderers.remove(this);
        super.remove();
    }

    @Override
    public FacingCameraMode getFacingCameraMode() {
        return FacingCameraMode.LOOKAT_Y;
    }

    @Override
    protected Layer getLayer() {
        return Layer.TRANSLUCENT;
    }

    @Override
    public void tick() {
        super.tick();

        // Fade-out: hold position, dim alpha, despawn after fadeTicks
        if (fading) {
            // With fadeTicks 12, alpha is 11/12 after the first tick and the particle is removed
            // on tick 12. A fadeTicks of 0 or less removes it on the first fading tick.
            fadeAge++;
            this.alpha = Mth.clamp(1f - (float) fadeAge / species.fadeTicks, 0f, 1f);
            if (fadeAge >= species.fadeTicks) this.remove();
            return;
        }

        // Distance is horizontal only. Height difference never triggers or delays a phase.
        Vec3 cam = Util.getCameraPos();
        double dx = this.x - cam.x;
        double dz = this.z - cam.z;
        double dist = Math.sqrt(dx * dx + dz * dz);

        // Unit vector from player to particle. Avoids NaN at d=0 with a safe fallback.
        double nx, nz;
        if (dist > 0.0001) {
            nx = dx / dist;
            nz = dz / dist;
        } else {
            // Any direction works when the camera is exactly above. +X is used.
            nx = 1.0;
            nz = 0.0;
        }

        switch (phase) {
            case IDLE -> {
                // Player approaches the silhouette. Mount when within fleeDistance horizontally —
                // skip the mount phase entirely if the species has no mount sprites configured.
                if (dist <= species.fleeDistance) {
                    // The switch takes effect on the next tick. This tick only changes the phase.
                    phase = mountSprites.length > 0 ? Phase.MOUNTING : Phase.RIDING;
                    phaseTimer = 0;
                }
            }
            case MOUNTING -> {
                // Brief hold to play the mount animation, then transition.
                // Plays for mountTicks regardless of where the player is.
                // If the player is moving closer during this, hard-clamp back to fleeDistance so
                // they don't see the rider snap toward them the moment riding starts.
                if (mountSprites.length > 0) {
                    // Example: 4 frames over 12 ticks gives frame = timer*4/12. Ticks 0-2 show
                    // frame 0, 3-5 frame 1, and so on. min keeps the index in range.
                    int frame = Math.min(mountSprites.length - 1, phaseTimer * mountSprites.length / Math.max(1, species.mountTicks));
                    this.setSprite(mountSprites[frame]);
                }
                if (dist < species.fleeDistance) {
                    // Pushes the rider out along the player-to-rider line and keeps its current Y.
                    this.setPos(cam.x + nx * species.fleeDistance, this.y, cam.z + nz * species.fleeDistance);
                }
                phaseTimer++;
                if (phaseTimer >= species.mountTicks) {
                    phase = Phase.RIDING;
                    phaseTimer = 0;
                }
            }
            case RIDING -> {
                // Frame-cycle the away/riding sprite per species awayFrameTicks
                if (awaySprites.length > 0) {
                    // Example: awayFrameTicks 6 with 3 frames shows frame 0 for ticks 0-5, frame 1
                    // for 6-11, frame 2 for 12-17, then loops.
                    int frame = (phaseTimer / Math.max(1, species.awayFrameTicks)) % awaySprites.length;
                    this.setSprite(awaySprites[frame]);
                }
                phaseTimer++;

                // Floor the outward-distance basis at fleeDistance so a player closing in during the
                // mount transition doesn't pull the rider toward them when riding starts.
                double newDist = Math.max(dist, species.fleeDistance) + species.fleeSpeed;
                // Example: fleeDistance 100 at the default despawn of 240 gives sqrt(100/240),
                // about 0.65. The 0.04 floor is reached only at 62,500 blocks.
                float scale = Mth.clamp((float) Math.sqrt(species.fleeDistance / newDist), 0.04f, 1f);
                this.quadSize = fullQuadSize * scale;
                this.setSize(this.quadSize, this.quadSize);
                // Y scales with size so foot-to-head vertical distance shrinks proportional to width.
                this.setPos(cam.x + nx * newDist, baseY + this.quadSize, cam.z + nz * newDist);

                // Checked after the move. Once fading, the position is frozen.
                if (newDist >= species.despawnDistance) fading = true;
            }
        }
    }

    public static class Provider extends CritterProvider {
        public Provider(SpriteSet spriteSet) {
            super(spriteSet);
        }

        @Override
        public Particle createParticle(SimpleParticleType simpleParticleType, ClientLevel clientLevel, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
            // A null result means no particle is created when no species matches.
            return HorizonSpeciesManager.pickForSpawn(clientLevel, BlockPos.containing(x, y, z))
                    .map(species -> new HorizonWandererParticle(clientLevel, x, y, z, species))
                    .orElse(null);
        }
    }
}
