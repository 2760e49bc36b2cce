/*
 * Bird particle sized and textured from its species; the sound accessors expose its random source
 * and live position.
 */
package gardalix.cosycritters.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;

import gardalix.cosycritters.Util;

/**
 * A bird of one {@link BirdSpecies}; {@link FollowingBirdSound} follows it.
 */
public class BirdParticle extends CritterParticle {
    public BirdParticle(ClientLevel level, double x, double y, double z, BirdSpecies species) {
        // Starts on the first flying frame, e.g. crow_flying_0.
        super(level, x, y, z, Util.getSprite(species.spritePrefix + "_flying_0"));
        this.quadSize = species.quadSize;
        // The collision box matches the drawn square.
        this.setSize(species.quadSize, species.quadSize);
    }

    public RandomSource soundRandom() { return random; }

    public double soundX() { return x; }

    public double soundY() { return y; }

    public double soundZ() { return z; }
}
