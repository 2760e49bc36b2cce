package gardalix.cosycritters.particle;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/**
 * Position-tracking bird sound. Follows a {@link BirdParticle} each tick so
 * spatial audio matches the bird's visual location, and stops once the bird is gone.
 */
public class FollowingBirdSound extends AbstractTickableSoundInstance {
    private final BirdParticle bird;

    public FollowingBirdSound(BirdParticle bird, SoundEvent sound, float volume, float pitch) {
        super(sound, SoundSource.AMBIENT, bird.soundRandom());
        this.bird = bird;
        this.volume = volume;
        this.pitch = pitch;
        // The position is set before the first tick, so playback starts where the bird is.
        this.x = bird.soundX();
        this.y = bird.soundY();
        this.z = bird.soundZ();
        this.looping = false;
        this.delay = 0;
        this.attenuation = Attenuation.LINEAR;
        this.relative = false;
    }

    @Override
    public void tick() {
        // Stops as soon as the bird particle is gone, so the sound never outlives it. Otherwise it
        // follows the bird every tick.
        if (!bird.isAlive()) {
            stop();
            return;
        }
        this.x = bird.soundX();
        this.y = bird.soundY();
        this.z = bird.soundZ();
    }
}
