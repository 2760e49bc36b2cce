/*
 * Tests HorizonWandererParticle's phases. The rider stays idle while the camera is far, plays its
 * mounting frames once the camera nears, then rides straight away, shrinking with distance, and
 * fades out past despawnDistance. The camera moves between ticks, and phase is compared as a
 * string. The second test builds a species without mount frames, counts live riders per species
 * and checks that creation fails when no species fits the level.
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
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;

import gardalix.cosycritters.CosyCritters;
import gardalix.cosycritters.TestGame;

class HorizonWandererParticleTest {
    /**
     * Distance in the x-z plane only, which the assertions compare with fleeDistance and
     * despawnDistance.
     */
    private static double horizontal(HorizonWandererParticle rider, double camX, double camZ) {
        Vec3 p = rider.getPos();
        return Math.hypot(p.x - camX, p.z - camZ);
    }

    @Test
    void riderWaitsMountsThenRidesAwayShrinkingAndFades(@TempDir Path gameDir) {
        var level = TestGame.start(gameDir);
        TestGame.camera(0, 64, 0);
        HorizonWandererParticle rider = (HorizonWandererParticle) Minecraft.getInstance().particleEngine
                .createParticle(CosyCritters.HORIZON_WANDERER, level, 0, 64, 300, 0, 0, 0);
        HorizonSpecies species = rider.species;
        // Render distance 12 lies 2/22 of the way from 10 to 32 chunks.
        assertEquals(species.quadSizeAtRender10 + (species.quadSizeAtRender32 - species.quadSizeAtRender10) * 2 / 22, rider.fullQuadSize, 1e-5);
        // With the camera 300 blocks away, the rider stays IDLE and does not move.
        for (int i = 0; i < 5; i++) rider.tick();
        assertEquals("IDLE", String.valueOf(rider.phase));
        assertEquals(300, rider.getPos().z, 1e-9);

        TestGame.camera(0, 64, 250);
        // After one tick, the loop's i-th tick shows frame i * mountFrames / mountTicks by integer
        // division. For example, 4 frames over 8 ticks give 0,0,1,1,2,2,3,3. Meanwhile the rider
        // holds fleeDistance from the camera.
        rider.tick();
        for (int i = 0; i < species.mountTicks; i++) {
            rider.tick();
            assertEquals("cosycritters:horizon_rider_mounting_" + (i * species.mountFrames / species.mountTicks), rider.getSprite().toString());
            assertEquals(species.fleeDistance, horizontal(rider, 0, 250), 1e-6);
        }
        assertEquals("RIDING", String.valueOf(rider.phase));

        for (int i = 1; i <= 10; i++) {
            rider.tick();
            // Each riding tick adds fleeSpeed to the distance, and size is fullQuadSize *
            // sqrt(fleeDistance / dist), so at four times fleeDistance the rider is half size.
            double dist = species.fleeDistance + species.fleeSpeed * i;
            assertEquals(dist, horizontal(rider, 0, 250), 1e-4);
            assertEquals(rider.fullQuadSize * (float) Math.sqrt(species.fleeDistance / dist), rider.getQuadSize(0), 1e-4);
            assertTrue(rider.getSprite().toString().startsWith("cosycritters:horizon_rider_away_"));
        }
        // Ticks until alpha first drops below 1, capped at 1000 ticks; that fade starts only at or
        // beyond despawnDistance.
        for (int i = 0; i < 1000 && rider.getAlpha() == 1F; i++) rider.tick();
        assertTrue(horizontal(rider, 0, 250) >= species.despawnDistance);
        // The tick that began the fade plus fadeTicks - 2 more leave it alive; the fadeTicks-th
        // fading tick ends it.
        for (int i = 2; i < species.fadeTicks; i++) rider.tick();
        assertTrue(rider.isAlive());
        rider.tick();
        assertFalse(rider.isAlive());
    }

    @Test
    void withoutMountFramesItRidesAtOnceAndNoMatchingSpeciesSpawnsNothing(@TempDir Path gameDir) {
        var level = TestGame.start(gameDir);
        HorizonSpecies species = new HorizonSpecies();
        species.finishLoading(Identifier.parse("test:rider"));
        HorizonWandererParticle rider = new HorizonWandererParticle(level, 0, 64, 50, species);
        // Without mount frames, the first tick already switches to RIDING.
        rider.tick();
        assertEquals("RIDING", String.valueOf(rider.phase));
        rider.tick();
        assertEquals("cosycritters:horizon_rider_away_0", rider.getSprite().toString());
        assertEquals(1, HorizonWandererParticle.countOfSpecies(species.id));
        // Starting again gives a new level, and riders of the old level drop out of the count.
        level = TestGame.start(gameDir);
        assertEquals(0, HorizonWandererParticle.countOfSpecies(species.id), "riders of a level that was left are not counted");

        // No horizon species fits this level, so the engine returns null instead of a particle.
        level.setBiome(null, null, TestGame.biome("minecraft:desert", 2.0F));
        assertNull(Minecraft.getInstance().particleEngine.createParticle(CosyCritters.HORIZON_WANDERER, level, 0, 64, 300, 0, 0, 0));
    }
}
