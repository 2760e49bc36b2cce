/*
 * Client start-up of the mod: onInitializeClient reads the config, then adds one reload listener
 * per critter kind to the client resources, and last registers the three particle types with their
 * providers. The listeners fill their species maps on each resource reload, not here, so no
 * species exist before the first reload. Each particle type is a static field created without an
 * id; the engine can build a particle only once registerParticle has given it both a registry
 * entry and a provider.
 */
package gardalix.cosycritters;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.particle.v1.ParticleFactoryRegistry;
import net.fabricmc.fabric.api.particle.v1.FabricParticleTypes;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.packs.PackType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import gardalix.cosycritters.config.ConfigManager;
import gardalix.cosycritters.particle.BirdSpeciesManager;
import gardalix.cosycritters.particle.ButterflyParticle;
import gardalix.cosycritters.particle.ButterflySpeciesManager;
import gardalix.cosycritters.particle.CrawlerSpeciesManager;
import gardalix.cosycritters.particle.HorizonSpeciesManager;
import gardalix.cosycritters.particle.HorizonWandererParticle;
import gardalix.cosycritters.particle.MirageParticle;
import gardalix.cosycritters.particle.MirageSpeciesManager;

/**
 * The mod's client entry point: loads the config, registers the species reload listeners and the
 * particle types with their providers.
 */
public class CosyCritters implements ClientModInitializer {
    /** Namespace of the mod's own ids and bundled assets. */
    public static final String NAMESPACE = "cosycritters";
    /**
     * Shared by the config, list and species loaders to report bad files.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger("worldalive");

    /**
     * Has no id until onInitializeClient registers it as cosycritters:butterfly.
     */
    public static final SimpleParticleType BUTTERFLY = FabricParticleTypes.simple();
    public static final SimpleParticleType HORIZON_WANDERER = FabricParticleTypes.simple();
    public static final SimpleParticleType MIRAGE = FabricParticleTypes.simple();

    @Override
    public void onInitializeClient() {
        ConfigManager.load();

        // Client resources are the assets of resource packs, so species files sit under
        // assets/<namespace>/critters/.
        ResourceManagerHelper resources = ResourceManagerHelper.get(PackType.CLIENT_RESOURCES);
        resources.registerReloadListener(new BirdSpeciesManager());
        resources.registerReloadListener(new ButterflySpeciesManager());
        resources.registerReloadListener(new CrawlerSpeciesManager());
        resources.registerReloadListener(new HorizonSpeciesManager());
        resources.registerReloadListener(new MirageSpeciesManager());

        registerParticle("butterfly", BUTTERFLY, ButterflyParticle.Provider::new);
        registerParticle("horizon_wanderer", HORIZON_WANDERER, HorizonWandererParticle.Provider::new);
        registerParticle("mirage", MIRAGE, MirageParticle.Provider::new);
    }

    /**
     * Puts the type in the particle registry under the mod's namespace, e.g. cosycritters:mirage,
     * then gives Fabric the factory that builds its provider from a sprite set.
     */
    private static void registerParticle(String name, SimpleParticleType type,
                                         ParticleFactoryRegistry.PendingParticleFactory<SimpleParticleType> provider) {
        Registry.register(BuiltInRegistries.PARTICLE_TYPE, Util.getId(name), type);
        ParticleFactoryRegistry.getInstance().register(type, provider);
    }
}
