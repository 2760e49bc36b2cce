/*
 * End-to-end start check: running the client entry point and a reload must load bird, butterfly
 * and crawler species, and each of the three registered particle ids must yield its own particle
 * class from the engine.
 */
package gardalix.cosycritters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;

import gardalix.cosycritters.particle.BirdSpeciesManager;
import gardalix.cosycritters.particle.ButterflyParticle;
import gardalix.cosycritters.particle.ButterflySpeciesManager;
import gardalix.cosycritters.particle.CrawlerSpeciesManager;
import gardalix.cosycritters.particle.HorizonWandererParticle;
import gardalix.cosycritters.particle.MirageParticle;

class StartTest {
    @Test
    void startLoadsEveryKindOfSpeciesAndRegistersEachParticleProvider(@TempDir Path gameDir) {
        ClientLevel level = TestGame.start(gameDir);
        // Sorted by id, the bundled crow comes first.
        assertEquals("cosycritters:crow", BirdSpeciesManager.getAllSorted().get(0).id.toString());
        // A present pick proves at least one butterfly file loaded.
        assertFalse(ButterflySpeciesManager.pickAny(RandomSource.create()).isEmpty());
        assertFalse(CrawlerSpeciesManager.getAll().isEmpty());

        // The bundled mirage wants a desert on sand; the bundled rider is happy on plains.
        level.setBiome(new BlockPos(100, 0, 0), new BlockPos(110, 100, 10), TestGame.biome("minecraft:desert", 2.0F));
        // Sand inside the desert box, at the spot where the mirage is then created.
        TestGame.place(level, 105, 63, 5, TestGame.block("minecraft:sand", "minecraft:sand"));

        var engine = Minecraft.getInstance().particleEngine;
        // Looked up by registry id, so this also checks the registry step of registerParticle.
        assertInstanceOf(ButterflyParticle.class, engine.createParticle(BuiltInRegistries.PARTICLE_TYPE.getValue(Util.getId("butterfly")), level, 0, 66, 0, 0, 0, 0));
        assertInstanceOf(HorizonWandererParticle.class, engine.createParticle(BuiltInRegistries.PARTICLE_TYPE.getValue(Util.getId("horizon_wanderer")), level, 0, 64, 300, 0, 0, 0));
        assertInstanceOf(MirageParticle.class, engine.createParticle(BuiltInRegistries.PARTICLE_TYPE.getValue(Util.getId("mirage")), level, 105, 63, 5, 0, 0, 0));
        // Start cleared the engine, so exactly the three particles made here are in it.
        assertEquals(3, engine.getParticles().size());
    }
}
