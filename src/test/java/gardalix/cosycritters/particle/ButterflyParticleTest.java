/*
 * Drives single butterflies tick by tick on a 65 by 65 grass meadow: flight speed, landing and
 * perching, the reasons to take off, leaving at night or in rain, despawn by camera distance and
 * the two-wing render. Most tests build their own species through species(), whose short
 * flyingTime makes the butterfly look for a perch right away.
 */
package gardalix.cosycritters.particle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;

import gardalix.cosycritters.CosyCritters;
import gardalix.cosycritters.TestGame;

class ButterflyParticleTest {
    /**
     * It has no tags, so only an entry naming minecraft:grass_block matches it.
     */
    private static final Block GRASS = TestGame.block("minecraft:grass_block");

    /** Grass within 32 blocks: a flight of 100 ticks at 0.2 reaches 20, and a landing probe 8 more. */
    private static ClientLevel meadow(Path gameDir) {
        ClientLevel level = TestGame.start(gameDir);
        for (int x = -32; x <= 32; x++) {
            for (int z = -32; z <= 32; z++) TestGame.place(level, x, 63, z, GRASS);
        }
        // The camera is 30 blocks off, well inside the default despawnDistance of 128.
        TestGame.camera(0, 64, -30);
        return level;
    }

    private static ButterflySpecies species(String... blocks) {
        ButterflySpecies species = new ButterflySpecies();
        // Looks for a perch after one tick of flight.
        species.flyingTime = 1;
        // Five times the default 0.01, so landing takes fewer ticks.
        species.landingResponsiveness = 0.05F;
        // The entries go in before finishLoading, which parses them once; added later, the list
        // would be non-empty with empty parsed sets and would match no block. With no entries it
        // matches every block.
        species.blockList.addAll(List.of(blocks));
        species.finishLoading(Identifier.parse("test:butterfly"));
        return species;
    }

    private static String behaviour(ButterflyParticle butterfly) {
        return String.valueOf(butterfly.behaviour);
    }

    /** Ticks until the butterfly is in that behaviour, failing after the given ticks. */
    private static void tickUntil(ButterflyParticle butterfly, String behaviour, int ticks) {
        for (int i = 0; i < ticks && !behaviour(butterfly).equals(behaviour); i++) butterfly.tick();
        assertEquals(behaviour, behaviour(butterfly));
    }

    private static ButterflyParticle perched(ClientLevel level, ButterflySpecies species) {
        // Starts half a block above the grass top at 64.
        ButterflyParticle butterfly = new ButterflyParticle(level, 0.5, 64.5, 0.5, species);
        tickUntil(butterfly, "PERCHED", 300);
        return butterfly;
    }

    @Test
    void spawnedButterflyFliesWithinItsSpeedsThenLandsAndPerches(@TempDir Path gameDir) {
        ClientLevel level = meadow(gameDir);
        var engine = Minecraft.getInstance().particleEngine;
        // Built by the registered provider from a bundled species.
        ButterflyParticle butterfly = (ButterflyParticle) engine.createParticle(CosyCritters.BUTTERFLY, level, 0.5, 66, 0.5, 0, 0, 0);
        ButterflySpecies species = butterfly.species;
        assertEquals("cosycritters:cabbage_white_flying_0", butterfly.getSprite().toString());

        // The first tick is left out of the speed check; each later step must lie between minSpeed
        // and maxSpeed, with 1e-4 of slack for float rounding.
        butterfly.tick();
        for (int i = 1; i < species.flyingTime; i++) {
            Vec3 before = butterfly.getPos();
            butterfly.tick();
            double moved = Math.sqrt(before.distanceToSqr(butterfly.getPos().x, butterfly.getPos().y, butterfly.getPos().z));
            assertTrue(moved > species.minSpeed - 1e-4 && moved < species.maxSpeed + 1e-4, "moved " + moved);
            assertEquals("FLYING", behaviour(butterfly));
        }
        tickUntil(butterfly, "PERCHED", 400);
        // It sits on the grass top, 64, raised by perchHeightOffset.
        assertEquals(64 + species.perchHeightOffset, butterfly.getPos().y, 1e-6);

        AtomicInteger vertices = new AtomicInteger();
        // Counts vertices to see how many quads the engine draws.
        engine.render(new VertexConsumer() {
            public VertexConsumer addVertex(float x, float y, float z) { vertices.incrementAndGet(); return this; }
            public VertexConsumer setUv(float u, float v) { return this; }
            public VertexConsumer setColor(float r, float g, float b, float a) { return this; }
        }, Minecraft.getInstance().gameRenderer.getMainCamera(), 0.5F);
        assertEquals(8, vertices.get(), "two wings, four corners each");

        // With no species loaded the provider yields no particle.
        new ButterflySpeciesManager().reload(new ResourceManager(List.of()));
        assertNull(engine.createParticle(CosyCritters.BUTTERFLY, level, 0.5, 66, 0.5, 0, 0, 0));
    }

    @Test
    void keepsFlyingWithoutAPerchBlockOrWhenItCannotPerch(@TempDir Path gameDir) {
        ClientLevel level = meadow(gameDir);
        // There is no moss in the meadow, so no perch block is ever found.
        ButterflySpecies mossOnly = species("minecraft:moss_block");
        ButterflySpecies restless = species("minecraft:grass_block");
        // Grass is there, but perching is switched off.
        restless.canPerch = false;
        for (ButterflySpecies species : List.of(mossOnly, restless)) {
            ButterflyParticle butterfly = new ButterflyParticle(level, 0.5, 64.5, 0.5, species);
            // 200 ticks with a flyingTime of 1 give both many chances to perch.
            for (int i = 0; i < 200; i++) {
                butterfly.tick();
                assertNotEquals("PERCHED", behaviour(butterfly));
            }
        }
    }

    @Test
    void perchedButterflyFliesOffWhenItsBlockChangesAnEntityNearsOrItsTimeIsUp(@TempDir Path gameDir) {
        ClientLevel level = meadow(gameDir);
        ButterflySpecies species = species("minecraft:grass_block");
        // Long enough that the time limit cannot end a perch during this part.
        species.perchedTime = 1000;

        ButterflyParticle butterfly = perched(level, species);
        Vec3 at = butterfly.getPos();
        // A stone placed in the butterfly's own cell makes it take off on the next tick.
        TestGame.place(level, (int) Math.floor(at.x), 64, (int) Math.floor(at.z), TestGame.block("minecraft:stone"));
        butterfly.tick();
        assertEquals("FLYING", behaviour(butterfly));

        // Clears the stone so the grass can be perched on again.
        level.setBlock(new BlockPos((int) Math.floor(at.x), 64, (int) Math.floor(at.z)), Block.AIR.defaultBlockState());
        butterfly = perched(level, species);
        // Two reaction periods with nothing near.
        for (int i = 0; i < species.reactionSpeed * 2; i++) butterfly.tick();
        assertEquals("PERCHED", behaviour(butterfly), "nothing near yet");
        at = butterfly.getPos();
        // The player stands at 0.8 of reactionDistance, 8 blocks with the default of 10.
        level.addEntity(new Entity("minecraft:player", at.x + species.reactionDistance * 0.8, at.y, at.z));
        // Checks run every reactionSpeed ticks, so one period is enough to notice.
        tickUntil(butterfly, "FLYING", species.reactionSpeed);

        // A distance of 1 puts the player out of reach, so only time ends this perch: 30 ticks
        // perched, then off on the 31st.
        species.reactionDistance = 1;
        species.perchedTime = 30;
        butterfly = perched(level, species);
        for (int i = 0; i < species.perchedTime; i++) butterfly.tick();
        assertEquals("PERCHED", behaviour(butterfly));
        butterfly.tick();
        assertEquals("FLYING", behaviour(butterfly));
    }

    @Test
    void leavesAtNightfallWhenDayOnlyAndInRainWhenLeavesInRain(@TempDir Path gameDir) {
        ClientLevel level = meadow(gameDir);
        ButterflySpecies dayOnly = species();
        // Too long for it to perch within the test.
        dayOnly.flyingTime = 10000;
        ButterflySpecies anyTime = species();
        anyTime.flyingTime = 10000;
        // null is not day-only, so night alone will not send it off.
        anyTime.dayOnly = null;
        anyTime.leavesInRain = true;
        ButterflyParticle dayButterfly = new ButterflyParticle(level, 0.5, 65, 0.5, dayOnly);
        ButterflyParticle anyTimeButterfly = new ButterflyParticle(level, 0.5, 65, 0.5, anyTime);

        level.setDayTime(13000);
        // 25 ticks give both room to react to the time.
        for (int i = 0; i < 25; i++) {
            dayButterfly.tick();
            anyTimeButterfly.tick();
        }
        assertEquals("LEAVING", behaviour(dayButterfly));
        assertEquals("FLYING", behaviour(anyTimeButterfly));
        level.setRaining(true);
        // One tick in rain is enough for leavesInRain.
        anyTimeButterfly.tick();
        assertEquals("LEAVING", behaviour(anyTimeButterfly));

        double startY = dayButterfly.getPos().y;
        // A leaving butterfly climbs and is gone within 141 ticks, having risen more than 5
        // blocks.
        for (int i = 0; i < 141 && dayButterfly.isAlive(); i++) dayButterfly.tick();
        assertFalse(dayButterfly.isAlive());
        assertTrue(dayButterfly.getPos().y > startY + 5);
    }

    @Test
    void removedBeyondDespawnDistanceFromTheCamera(@TempDir Path gameDir) {
        ClientLevel level = meadow(gameDir);
        ButterflyParticle butterfly = new ButterflyParticle(level, 0.5, 65, 0.5, species());
        // Two blocks inside despawnDistance, so it is kept.
        TestGame.camera(0.5, 65, 0.5 + butterfly.species.despawnDistance - 2);
        butterfly.tick();
        assertTrue(butterfly.isAlive());
        // Two blocks beyond it, so it is removed on the next tick.
        TestGame.camera(0.5, 65, 0.5 + butterfly.species.despawnDistance + 2);
        butterfly.tick();
        assertFalse(butterfly.isAlive());
    }
}
