// Stand-in for Fabric API's particle provider registry: the stand-in particle engine makes each
// provider from its factory on every resource reload, with the sprites of the type's texture list.
package net.fabricmc.fabric.api.client.particle.v1;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;

public final class ParticleFactoryRegistry {
    private static final ParticleFactoryRegistry INSTANCE = new ParticleFactoryRegistry();

    private final Map<SimpleParticleType, PendingParticleFactory<SimpleParticleType>> factories = new LinkedHashMap<>();

    public static ParticleFactoryRegistry getInstance() { return INSTANCE; }

    public void register(SimpleParticleType type, PendingParticleFactory<SimpleParticleType> factory) {
        factories.put(type, factory);
    }

    public Map<SimpleParticleType, PendingParticleFactory<SimpleParticleType>> getFactories() { return Map.copyOf(factories); }

    @FunctionalInterface
    public interface PendingParticleFactory<T> {
        ParticleProvider<T> create(SpriteSet sprites);
    }
}
