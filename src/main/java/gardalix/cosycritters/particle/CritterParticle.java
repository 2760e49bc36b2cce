package gardalix.cosycritters.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * Base of the critter particles: one quad of one sprite, opaque unless a subclass says otherwise.
 */
public abstract class CritterParticle extends SingleQuadParticle {

    protected CritterParticle(ClientLevel level, double x, double y, double z, TextureAtlasSprite sprite) {
        super(level, x, y, z, sprite);
    }

    @Override
    protected Layer getLayer() {
        return Layer.OPAQUE;
    }

    /** Base of each critter's provider; the sprites come from the species, not the sprite set. */
    public abstract static class CritterProvider implements ParticleProvider<SimpleParticleType> {
        protected CritterProvider(SpriteSet spriteSet) {}
    }
}
