package gardalix.cosycritters.particle;

import java.util.ArrayList;
import java.util.Collection;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import gardalix.cosycritters.Util;

/**
 * An oasis-style mirage. Unlike {@link HorizonWandererParticle}, a mirage is stationary —
 * it stays at a fixed world position and shimmers with a glimmering transparency.
 *
 * <p>Phases:
 * <ol>
 *   <li><b>Idle</b> — particle sits at the spawn world position, alpha modulated by a sine
 *       wobble. The shimmer amplitude grows linearly as the player approaches.</li>
 *   <li><b>Vanishing</b> — when the player is within {@code fadeEndDistance}, alpha ramps to
 *       zero over {@code vanishTicks} and the vanish sound plays at the camera.</li>
 * </ol>
 */
public class MirageParticle extends CritterParticle {
    /** Live mirages in the world — counted per species by {@link #countOfSpecies}. */
    public static final Collection<MirageParticle> mirages = new ArrayList<>();

    /**
     * A linear scan over all live mirages.
     */
    public static long countOfSpecies(Identifier speciesId) {
        // The engine clears the particles of a level it leaves without remove(), so those are dropped here.
        mirages.removeIf(m -> m.level != Minecraft.getInstance().level);
        return mirages.stream().filter(m -> m.species.id.equals(speciesId)).count();
    }

    final MirageSpecies species;

    /** Constant random seed — used during the idle phase to add per-particle phase variation. */
    final float glimmerSeed;

    // ===== Vanish phase =====
    boolean vanishing = false;
    int vanishAge = 0;

    public MirageParticle(ClientLevel level, double x, double y, double z, MirageSpecies species) {
        // species.variantCount must be at least 1, since nextInt rejects 0.
        super(level, x, y, z, Util.getSprite(species.spritePrefix + "_" + level.getRandom().nextInt(species.variantCount)));
        this.species = species;

        int renderChunks = Minecraft.getInstance().options.renderDistance().get();
        float t = Mth.clamp((renderChunks - 10f) / 22f, 0f, 1f);
        this.quadSize = Mth.lerp(t, species.quadSizeAtRender10, species.quadSizeAtRender32);
        this.setSize(this.quadSize, this.quadSize);

        // Raise the quad by half its size plus the species height offset above the spawn location.
        this.setPos(x, y + this.quadSize / 2f + species.horizonHeightOffset, z);
        this.lifetime = Integer.MAX_VALUE - 1;

        // A random start in [0, 2π) so nearby mirages shimmer out of step.
        this.glimmerSeed = this.random.nextFloat() * Mth.TWO_PI;

        // Added here and removed in remove() or, once its level is left, by countOfSpecies.
        mirages.add(this);
    }

    @Override
    public void remove() {
        mirages.remove(this);
        super.remove();
    }

    @Override
    public FacingCameraMode getFacingCameraMode() {
        // Y-locked so the mirage stays upright.
        return FacingCameraMode.LOOKAT_Y;
    }

    @Override
    protected Layer getLayer() {
        return Layer.TRANSLUCENT;
    }

    @Override
    public void tick() {
        super.tick();

        if (vanishing) {
            vanishAge++;
            // With vanishTicks 8, alpha is 7/8 after the first tick and the particle is removed on
            // tick 8.
            this.alpha = Mth.clamp(1f - (float) vanishAge / species.vanishTicks, 0f, 1f);
            if (vanishAge >= species.vanishTicks) this.remove();
            return;
        }

        // Full 3D distance, so height above the mirage counts too.
        double dist = Math.sqrt(Util.getCameraPos().distanceToSqr(this.x, this.y, this.z));
        // The vanishing flag short-circuits later ticks, so the sound plays only once.
        if (dist <= species.fadeEndDistance) {
            vanishing = true;
            playVanishSound();
            return;
        }

        // Linear proximity — 0 at fadeStart, 1 at fadeEnd.
        float proximity;
        if (dist >= species.fadeStartDistance) {
            proximity = 0f;
        } else {
            // Example: start 70, end 30, dist 50 gives 20/40 = 0.5, so the default intensity is
            // 0.09.
            proximity = (float) ((species.fadeStartDistance - dist) / (species.fadeStartDistance - species.fadeEndDistance));
        }
        // Shimmer amplitude lifts with proximity (3% → 15% at default tuning).
        float glimmerIntensity = Mth.lerp(proximity, species.glimmerBaseIntensity, species.glimmerMaxIntensity);
        // The sine is shifted into 0 to 1 and then scaled. With an intensity of 0.15, alpha swings
        // between 0.85 and 1.
        float wobble = (Mth.sin(this.age * species.glimmerSpeed + glimmerSeed) * 0.5f + 0.5f) * glimmerIntensity;
        this.alpha = Mth.clamp(1f - wobble, 0f, 1f);
    }

    private void playVanishSound() {
        if (species.vanishSound == null) return;
        Identifier soundId = Util.parseId(species.vanishSound);
        // An id that does not parse means the mirage vanishes silently.
        if (soundId == null) return;
        // Fixed-range attenuation so the audible radius is set by the species.
        SoundEvent sound = SoundEvent.createFixedRangeEvent(soundId, species.vanishSoundRange);
        // Client-side only — played locally at the camera position.
        Vec3 cam = Util.getCameraPos();
        this.level.playLocalSound(cam.x, cam.y, cam.z, sound, SoundSource.AMBIENT, species.vanishVolume, species.vanishPitch, false);
    }

    public static class Provider extends CritterProvider {
        public Provider(SpriteSet spriteSet) {
            super(spriteSet);
        }

        @Override
        public Particle createParticle(SimpleParticleType simpleParticleType, ClientLevel clientLevel, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
            return MirageSpeciesManager.pickForSpawn(clientLevel, BlockPos.containing(x, y, z))
                    .map(species -> new MirageParticle(clientLevel, x, y, z, species))
                    .orElse(null);
        }
    }
}
