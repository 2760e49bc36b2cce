/*
 * Tests MirageParticle. Its alpha dips in a repeating shimmer whose depth grows as the camera
 * nears, from glimmerBaseIntensity beyond fadeStartDistance toward glimmerMaxIntensity at
 * fadeEndDistance. Once the camera reaches fadeEndDistance, it vanishes over vanishTicks ticks,
 * dies on the next tick and plays its vanish sound once. The second test checks that a null or
 * invalid sound id still lets it vanish, with nothing played.
 */
package gardalix.cosycritters.particle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.Identifier;

import gardalix.cosycritters.CosyCritters;
import gardalix.cosycritters.TestGame;

class MirageParticleTest {
    /** The lowest alpha over a whole wobble, the camera at that distance in front of the mirage. */
    private static float lowestAlpha(MirageParticle mirage, double distance) {
        TestGame.camera(mirage.getPos().x, mirage.getPos().y, mirage.getPos().z - distance);
        float lowest = 1F;
        for (int i = 0; i < 130; i++) {
            mirage.tick();
            lowest = Math.min(lowest, mirage.getAlpha());
        }
        return lowest;
    }

    @Test
    void mirageShimmersMoreAsTheCameraNearsThenVanishesWithItsSound(@TempDir Path gameDir) {
        ClientLevel level = TestGame.start(gameDir);
        // Before the desert biome and the sand block are set, creation gives null.
        assertNull(Minecraft.getInstance().particleEngine.createParticle(CosyCritters.MIRAGE, level, 0, 63, 100, 0, 0, 0), "no desert yet");
        level.setBiome(null, null, TestGame.biome("minecraft:desert", 2.0F));
        TestGame.place(level, 0, 63, 100, TestGame.block("minecraft:sand", "minecraft:sand"));
        MirageParticle mirage = (MirageParticle) Minecraft.getInstance().particleEngine.createParticle(CosyCritters.MIRAGE, level, 0, 63, 100, 0, 0, 0);
        MirageSpecies species = mirage.species;

        // Beyond fadeStartDistance the dip is the base intensity, so alpha bottoms out at 1 -
        // glimmerBaseIntensity.
        assertEquals(1 - species.glimmerBaseIntensity, lowestAlpha(mirage, species.fadeStartDistance + 20), 0.002);
        double halfway = (species.fadeStartDistance + species.fadeEndDistance) / 2;
        // Halfway between the two distances, the intensity is the mean of base and max, so depth
        // rises linearly with nearness.
        assertEquals(1 - (species.glimmerBaseIntensity + species.glimmerMaxIntensity) / 2, lowestAlpha(mirage, halfway), 0.002);
        assertEquals(100, mirage.getPos().z, 1e-9);
        assertTrue(level.playedSounds.isEmpty());

        // At fadeEndDistance the vanish starts: after vanishTicks ticks the mirage is still alive
        // at alpha 1 / vanishTicks (for example 0.05 for 20 ticks), and the next tick ends it.
        TestGame.camera(mirage.getPos().x, mirage.getPos().y, mirage.getPos().z - species.fadeEndDistance);
        for (int i = 0; i < species.vanishTicks; i++) {
            assertTrue(mirage.isAlive());
            mirage.tick();
        }
        assertEquals(1F / species.vanishTicks, mirage.getAlpha(), 1e-6);
        mirage.tick();
        assertFalse(mirage.isAlive());
        assertEquals(1, level.playedSounds.size());
        var sound = level.playedSounds.get(0);
        assertEquals("minecraft:block.amethyst_block.chime", sound.sound().location().toString());
        // The sound plays at the camera, fadeEndDistance in front of the mirage, not at the mirage
        // itself.
        assertEquals(mirage.getPos().z - species.fadeEndDistance, sound.z(), 1e-9);
    }

    @Test
    void vanishesSilentlyWithoutAValidSound(@TempDir Path gameDir) {
        ClientLevel level = TestGame.start(gameDir);
        for (String sound : new String[] {null, "Not A Sound!"}) {
            MirageSpecies species = new MirageSpecies();
            species.vanishSound = sound;
            species.finishLoading(Identifier.parse("test:mirage"));
            MirageParticle mirage = new MirageParticle(level, 0, 64, 10, species);
            // vanishTicks + 1 ticks end the mirage, as in the first test.
            for (int i = 0; i <= species.vanishTicks; i++) mirage.tick();
            assertFalse(mirage.isAlive());
        }
        assertTrue(level.playedSounds.isEmpty());
    }
}
