// Stand-in for the game's particle engine: on each resource reload it makes each registered
// provider with the sprites of its type's texture list (particles/<type>.json), then it creates,
// ticks and draws the particles.
package net.minecraft.client.particle;

import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.particle.v1.ParticleFactoryRegistry;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;

public class ParticleEngine {
    private final Map<SimpleParticleType, ParticleProvider<SimpleParticleType>> providers = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();

    public void reload(ResourceManager resources, TextureAtlas atlas) {
        providers.clear();
        ParticleFactoryRegistry.getInstance().getFactories().forEach((type, factory) -> {
            Identifier id = BuiltInRegistries.PARTICLE_TYPE.getKey(type);
            Identifier list = Identifier.fromNamespaceAndPath(id.getNamespace(), "particles/" + id.getPath() + ".json");
            try (Reader reader = resources.getResource(list).orElseThrow().openAsReader()) {
                SpriteSet sprites = new SpriteSet(JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("textures")
                        .asList().stream().map(t -> atlas.getSprite(Identifier.parse(t.getAsString()))).toList());
                providers.put(type, factory.create(sprites));
            } catch (Exception e) {
                throw new IllegalStateException("Missing or broken texture list for particle " + id, e);
            }
        });
    }

    /** The new particle, or null when the type has no provider or its provider made none. */
    public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        ParticleProvider<SimpleParticleType> provider = providers.get(type);
        Particle particle = provider == null ? null : provider.createParticle(type, level, x, y, z, xd, yd, zd);
        if (particle != null) particles.add(particle);
        return particle;
    }

    public void tick() {
        for (Particle particle : List.copyOf(particles)) {
            particle.tick();
        }
        particles.removeIf(p -> !p.isAlive());
    }

    public void render(VertexConsumer buffer, Camera camera, float partialTicks) {
        particles.forEach(p -> p.render(buffer, camera, partialTicks));
    }

    public List<Particle> getParticles() { return List.copyOf(particles); }

    /** Drops every particle without calling its remove(), as when the game leaves a level. */
    public void clearParticles() {
        particles.clear();
    }
}
