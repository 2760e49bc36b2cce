/*
 * Checks that a FollowingBirdSound follows its BirdParticle's position on each tick and reports
 * itself stopped once that bird is removed.
 */
package gardalix.cosycritters.particle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

class FollowingBirdSoundTest {
    @Test
    void soundTracksItsMovingBirdAndStopsOnceTheBirdIsGone() {
        BirdParticle bird = new BirdParticle(new ClientLevel(), 1, 70, 2, new BirdSpecies());
        FollowingBirdSound sound = new FollowingBirdSound(bird, SoundEvent.createFixedRangeEvent(Identifier.parse("test:song"), 16), 1, 1);
        assertEquals(1, sound.getX());
        assertEquals(70, sound.getY());

        // With +0.5 x and -0.5 z speed, one bird tick must push x above 1 and z below 2.
        bird.setParticleSpeed(0.5, 0, -0.5);
        bird.tick();
        // The sound ticks after the bird, so it reads the moved position.
        sound.tick();
        assertEquals(bird.getPos().x, sound.getX());
        assertEquals(bird.getPos().z, sound.getZ());
        assertTrue(sound.getX() > 1 && sound.getZ() < 2);
        assertFalse(sound.isStopped());

        bird.remove();
        sound.tick();
        assertTrue(sound.isStopped());
    }
}
