/*
 * Tests crawler spawn picks: species JSON files written to a temporary game folder load when the
 * game starts, then pickForSpawn says what may spawn at one position for a trigger block and a
 * time of day. The first test varies trigger, biome, the block at the position and day or night.
 * The second sets the time into winter and checks seasonal weights and their per-biome overrides.
 */
package gardalix.cosycritters.particle;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import gardalix.cosycritters.TestGame;

class CrawlerSpeciesManagerTest {
    private static final BlockPos POS = new BlockPos(0, 64, 0);
    private static final Block LEAVES = TestGame.block("minecraft:oak_leaves", "minecraft:leaves");
    private static final Block MOSS = TestGame.block("minecraft:moss_block");

    /**
     * Gathers the ids returned over 200 calls, so comparing sets checks which species can come up,
     * not how often.
     */
    private static Set<String> picks(LevelReader level, Block trigger, boolean isDay) {
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < 200; i++) {
            CrawlerSpeciesManager.pickForSpawn(level, POS, trigger.defaultBlockState().typeHolder(), isDay)
                    .ifPresent(s -> seen.add(s.id.toString()));
        }
        return seen;
    }

    @Test
    void loadedCrawlersArePickedByTriggerBiomeBlockAndTimeOfDay(@TempDir Path gameDir) {
        TestGame.species(gameDir, "crawler", "beetle", "{\"dayOnly\": false, \"triggerBlockList\": [\"#minecraft:leaves\"]}");
        TestGame.species(gameDir, "crawler", "ant", "{\"dayOnly\": true, \"biomeList\": [\"#minecraft:is_forest\"]}");
        // This file is malformed JSON and never appears in the picks, while beetle and ant from
        // the same folder still load.
        TestGame.species(gameDir, "crawler", "broken", "[1, 2");
        var level = TestGame.start(gameDir);
        TestGame.place(level, 0, 64, 0, MOSS);

        assertEquals(Set.of("cosycritters:snail", "test:beetle"), picks(level, LEAVES, false));
        // By day the beetle drops out, so its dayOnly of false keeps it to night here; the snail
        // stays.
        assertEquals(Set.of("cosycritters:snail"), picks(level, LEAVES, true));
        assertEquals(Set.of(), picks(level, TestGame.block("minecraft:dirt"), true), "the snail wants leaves or grass, the ant a forest");
        // A biome tagged is_forest lets the ant spawn by day even on a dirt trigger.
        level.setBiome(null, null, TestGame.biome("minecraft:forest", 0.7F, "minecraft:is_forest"));
        assertEquals(Set.of("test:ant"), picks(level, TestGame.block("minecraft:dirt"), true));
        TestGame.place(level, 0, 64, 0, TestGame.block("minecraft:stone"));
        assertEquals(Set.of("test:beetle"), picks(level, LEAVES, false), "the snail wants grass or moss under it");
    }

    @Test
    void seasonalWeightsComeFromTheFirstMatchingBiomeOverrideOnClientLevelsOnly(@TempDir Path gameDir) {
        // Spring at day 0; winter starts at 3 seasons in.
        long winter = 3L * 8 * 24000 + 1000;
        // With 8 days of 24000 ticks per season, winter starts at tick 576000, and the extra 1000
        // lands inside it. The frog's base winter weight is 0; the swamp-tag override sets 2.0,
        // and the later mangrove override sets 0.0.
        TestGame.species(gameDir, "crawler", "frog", """
                {"seasonal": {"winter": 0.0},
                 "seasonalBiomes": [{"biomes": ["#minecraft:is_swamp"], "seasonal": {"winter": 2.0}},
                                    {"biomes": ["minecraft:mangrove_swamp"], "seasonal": {"winter": 0.0}}]}""");
        var level = TestGame.start(gameDir);
        TestGame.place(level, 0, 64, 0, MOSS);
        level.setDayTime(winter);

        assertEquals(Set.of(), picks(level, MOSS, true), "winter weight 0 drops the frog; moss is no trigger block of the snail");
        // The mangrove swamp matches both overrides, and the frog appears, so the first listed
        // override, with 2.0, wins.
        level.setBiome(null, null, TestGame.biome("minecraft:mangrove_swamp", 0.8F, "minecraft:is_swamp"));
        assertEquals(Set.of("test:frog"), picks(level, MOSS, true));

        Holder<Biome> plains = TestGame.biome("minecraft:plains", 0.8F);
        // This reader is not a client level, so the frog's winter weight of 0 is not applied. Moss
        // under a leaves trigger admits the snail too.
        LevelReader reader = new LevelReader() {
            public Holder<Biome> getBiome(BlockPos pos) { return plains; }
            public BlockState getBlockState(BlockPos pos) { return MOSS.defaultBlockState(); }
        };
        assertEquals(Set.of("cosycritters:snail", "test:frog"), picks(reader, LEAVES, true), "no seasons outside a client level");
    }
}
