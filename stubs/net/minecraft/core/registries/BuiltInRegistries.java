// Stand-in for the game's built-in registries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.SimpleParticleType;

public final class BuiltInRegistries {
    /**
     * Empty here, unlike the game's.
     */
    public static final Registry<SimpleParticleType> PARTICLE_TYPE = new Registry<>();

    private BuiltInRegistries() {}
}
