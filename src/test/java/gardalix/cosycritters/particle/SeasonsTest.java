/*
 * Tests the Seasons helper and seasonal bird spawning. Season and progress come from the level's
 * day time, 8 days of 24000 ticks per season, starting in spring. A biome's temperature sets its
 * climate, and the climate decides which season's value a species uses. Late in a season, values
 * ease toward the next one, and per-biome overrides match in list order. ConfigManager.config is
 * static, so a value a test changes carries into later tests unless reset.
 */
package gardalix.cosycritters.particle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;

import gardalix.cosycritters.TestGame;
import gardalix.cosycritters.config.ConfigData;
import gardalix.cosycritters.config.ConfigManager;

class SeasonsTest {
    /**
     * Temperatures 0.8, 0.95 and 0.15 classify as temperate, hot and cold, while 0.16 already
     * counts as temperate.
     */
    private static final Holder<Biome> TEMPERATE = TestGame.biome("minecraft:plains", 0.8F);
    private static final Holder<Biome> HOT = TestGame.biome("minecraft:desert", 0.95F);
    private static final Holder<Biome> COLD = TestGame.biome("minecraft:snowy_plains", 0.15F);

    /** Sets the day time to that progress through that season (0 spring .. 3 winter), 8 days each. */
    private static void season(ClientLevel level, int season, double progress) {
        // Season 3 at progress 0.01 gives 3.01 * 192000 = 577920 ticks, just inside winter.
        level.setDayTime((long) ((season + progress) * 8 * 24000));
    }

    private static BirdSpecies.SeasonWeights weights(float spring, float summer, float autumn, float winter) {
        BirdSpecies.SeasonWeights w = new BirdSpecies.SeasonWeights();
        w.spring = spring;
        w.summer = summer;
        w.autumn = autumn;
        w.winter = winter;
        return w;
    }

    @Test
    void birdSpawnPickFollowsTheSeasonWhenTheConfigTurnsSeasonsOn(@TempDir Path gameDir) {
        // A summer visitor on dirt-tagged blocks. The crow in the picks needs no file here.
        TestGame.species(gameDir, "bird", "swallow", "{\"archetype\": \"summer_visitor\", \"blockList\": [\"#minecraft:dirt\"]}");
        TestGame.write(gameDir, "config/worldalive.json", "{\"seasonalBirds\": true, \"migrationWarmDirection\": \"EAST\"}");
        ClientLevel level = TestGame.start(gameDir);
        assertEquals(ConfigData.WarmDirection.EAST, ConfigManager.config.migrationWarmDirection);
        TestGame.place(level, 0, 63, 0, TestGame.block("minecraft:grass_block", "minecraft:dirt"));
        Set<String> seen = new HashSet<>();
        // Clears the set, then gathers id paths over 200 picks at the grass block, so each run
        // shows which birds can come up.
        Runnable pick = () -> {
            seen.clear();
            for (int i = 0; i < 200; i++) BirdSpeciesManager.pickForSpawn(level, new BlockPos(0, 63, 0)).ifPresent(s -> seen.add(s.id.getPath()));
        };

        // In winter the summer visitor is absent; in summer it joins the crow.
        season(level, 3, 0.01);
        pick.run();
        assertEquals(Set.of("crow"), seen);
        season(level, 1, 0.01);
        pick.run();
        assertEquals(Set.of("crow", "swallow"), seen);

        // Restarting reloads the config with seasons off. The first level is kept, and the swallow
        // now appears in winter too.
        TestGame.write(gameDir, "config/worldalive.json", "{\"seasonalBirds\": false}");
        TestGame.start(gameDir);
        season(level, 3, 0.01);
        pick.run();
        assertEquals(Set.of("crow", "swallow"), seen);
    }

    @Test
    void climateDecidesWhichSeasonValueApplies(@TempDir Path gameDir) {
        ClientLevel level = TestGame.start(gameDir);
        assertEquals(Seasons.Climate.COLD, Seasons.classify(COLD));
        assertEquals(Seasons.Climate.HOT, Seasons.classify(HOT));
        assertEquals(Seasons.Climate.TEMPERATE, Seasons.classify(TestGame.biome("minecraft:taiga", 0.16F)));

        BirdSpecies species = new BirdSpecies();
        // Spring 1.0, summer 0.4, autumn 0.8, winter 0.0; songChance has its own set.
        species.seasonal = weights(1.0F, 0.4F, 0.8F, 0.0F);
        species.seasonalStats = Map.of("songChance", weights(2.0F, 1.0F, 1.0F, 3.0F));
        // In mid-spring, a temperate biome uses spring's 1.0, a hot one summer's 0.4 and a cold
        // one winter's 0.0.
        season(level, 0, 0.5);
        assertEquals(1.0F, Seasons.weightMultiplier(species, TEMPERATE, level), 1e-6);
        assertEquals(0.4F, Seasons.weightMultiplier(species, HOT, level), 1e-6);
        assertEquals(0.0F, Seasons.weightMultiplier(species, COLD, level), 1e-6);
        assertEquals(2.0F, Seasons.statMultiplier(species, "songChance", TEMPERATE, level), 1e-6);
        // A stat without a seasonal entry, and a species without seasonal weights, both give 1.
        assertEquals(1.0F, Seasons.statMultiplier(species, "flapVolume", TEMPERATE, level));
        assertEquals(1.0F, Seasons.weightMultiplier(new BirdSpecies(), TEMPERATE, level));
        assertEquals("SPRING", Seasons.seasonName(level));
        assertEquals(0.5F, Seasons.progress(level), 1e-6);

        // Past 70% of spring the value eases into summer's: halfway at 85%.
        season(level, 0, 0.85);
        // Halfway from spring's 1.0 to summer's 0.4 is 0.7.
        assertEquals(0.7F, Seasons.weightMultiplier(species, TEMPERATE, level), 1e-4);
        // During this easing, a temperate biome reports a departure strength of 0.6, and a hot one
        // none.
        assertEquals(0.6F, Seasons.departureStrength(species, TEMPERATE, level), 1e-6);
        assertEquals(0F, Seasons.departureStrength(species, HOT, level));
        // At 85% of spring a temperate biome is inside the flyover window and a hot one is not; at
        // exactly 70% the window is still closed.
        assertTrue(Seasons.inFlyoverWindow(TEMPERATE, level));
        assertFalse(Seasons.inFlyoverWindow(HOT, level));
        season(level, 0, 0.7);
        assertFalse(Seasons.inFlyoverWindow(TEMPERATE, level));

        // With seasons off every multiplier is 1, the name is "off" and progress is -1; the flag
        // is restored so later tests see seasons on.
        ConfigManager.config.seasonalBirds = false;
        assertEquals(1.0F, Seasons.weightMultiplier(species, COLD, level));
        assertEquals("off", Seasons.seasonName(level));
        assertEquals(-1F, Seasons.progress(level));
        ConfigManager.config.seasonalBirds = true;
    }

    @Test
    void firstMatchingBiomeOverrideWinsAndBirdsDepartAwayFromTheWarm() {
        BirdSpecies.SeasonWeights base = weights(1, 1, 1, 1);
        BirdSpecies.SeasonalBiomeOverride hot = new BirdSpecies.SeasonalBiomeOverride();
        hot.biomes.add("minecraft:desert");
        hot.biomes.populateInternalLists();
        hot.seasonal = weights(0, 0, 0, 0);
        // With no biomes listed, this override matches any biome.
        BirdSpecies.SeasonalBiomeOverride any = new BirdSpecies.SeasonalBiomeOverride();
        any.seasonal = weights(2, 2, 2, 2);
        // The leading null is passed over. The desert matches the first real entry, other biomes
        // fall to the catch-all, and with no match the base weights come back as the very same
        // object.
        List<BirdSpecies.SeasonalBiomeOverride> overrides = Arrays.asList(null, hot, any);
        assertSame(hot.seasonal, Seasons.applicableSeasonal(base, overrides, HOT));
        assertSame(any.seasonal, Seasons.applicableSeasonal(base, overrides, TEMPERATE));
        assertSame(base, Seasons.applicableSeasonal(base, List.of(hot), TEMPERATE));

        // In block coordinates south is +z and west is -x, so with warmth north the birds head
        // south, and with warmth east they head west, both slightly downward.
        ConfigManager.config.migrationWarmDirection = ConfigData.WarmDirection.NORTH;
        Vector3f south = Seasons.departureHeading();
        assertTrue(south.z > 0.99F && south.y < 0 && south.x == 0);
        ConfigManager.config.migrationWarmDirection = ConfigData.WarmDirection.EAST;
        Vector3f west = Seasons.departureHeading();
        assertTrue(west.x < -0.99F && west.y < 0);
    }
}
