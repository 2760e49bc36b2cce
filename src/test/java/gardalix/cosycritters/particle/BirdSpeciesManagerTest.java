/*
 * Covers the bird species manager from files to picks: pack and config-folder species load and
 * sort by id, saved overrides win at the next start, archetypes fill the season weights, an empty
 * reload leaves the defaults, and pickForSpawn filters by time, biome, block and weight.
 */
package gardalix.cosycritters.particle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;

import gardalix.cosycritters.TestGame;

class BirdSpeciesManagerTest {
    private static final BlockPos GROUND = new BlockPos(0, 63, 0);

    /**
     * 200 draws collect every species that can be picked here; a species never seen counts as
     * filtered out.
     */
    private static Set<String> picks(ClientLevel level) {
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < 200; i++) {
            BirdSpeciesManager.pickForSpawn(level, GROUND).ifPresent(s -> seen.add(s.id.toString()));
        }
        return seen;
    }

    @Test
    void loadsBundledAndOverrideFilesAndSavesOverrides(@TempDir Path gameDir) throws Exception {
        // Its despawnDistance of 200 later shows up as the maximum.
        TestGame.species(gameDir, "bird", "heron", "{\"weight\": 3, \"despawnDistance\": 200}");
        TestGame.species(gameDir, "bird", "broken", "{ not json");
        // The subfolder becomes part of the id: test:sea/gull.
        TestGame.species(gameDir, "bird", "sea/gull", "{}");
        // A config-folder file replaces the bundled cosycritters:crow as a whole.
        TestGame.write(gameDir, "config/worldalive/birds/crow.json", "{\"spritePrefix\": \"raven\"}");
        TestGame.write(gameDir, "config/worldalive/birds/bad.json", "");
        TestGame.start(gameDir);

        List<BirdSpecies> all = BirdSpeciesManager.getAllSorted();
        // Sorted by id string; the broken and bad files add no species.
        assertEquals(List.of("cosycritters:crow", "test:heron", "test:sea/gull"), all.stream().map(s -> s.id.toString()).toList());
        BirdSpecies crow = all.get(0);
        assertEquals("raven", crow.spritePrefix);
        assertNull(crow.seasonal, "the override replaces the bundled crow, archetype and all");
        assertEquals(200, BirdSpeciesManager.maxDespawnDistance());

        // Archetype names match regardless of case; saving writes the derived season weights into
        // the crow's config file.
        crow.archetype = "Summer_Visitor";
        BirdSpeciesManager.saveAndRefresh(crow);
        assertTrue(Files.readString(gameDir.resolve("config/worldalive/birds/crow.json")).contains("\"summer\": 1.0"));
        // Species from the test resource pack are saved too and must keep their own ids.
        all.get(1).weight = 7;
        BirdSpeciesManager.saveAndRefresh(all.get(1));
        all.get(2).weight = 9;
        BirdSpeciesManager.saveAndRefresh(all.get(2));
        TestGame.start(gameDir);
        List<BirdSpecies> reloaded = BirdSpeciesManager.getAllSorted();
        assertEquals("raven", reloaded.get(0).spritePrefix);
        // A summer visitor gets a winter weight of 0.
        assertEquals(0.0F, reloaded.get(0).seasonal.winter);
        // The saved weights 7 and 9 win over the pack's 3 and the default.
        assertEquals(List.of("test:heron=7", "test:sea/gull=9"), reloaded.stream().skip(1).map(s -> s.id + "=" + s.weight).toList(),
                "saved species of another namespace or a subfolder override their own ids");
    }

    @Test
    void finishLoadingFillsIdFlockGroupAndArchetypeWeights() {
        Identifier id = Identifier.parse("test:tit");
        BirdSpecies resident = new BirdSpecies();
        resident.archetype = "RESIDENT";
        // With no flockGroup given it takes the species id, and the resident archetype fills a
        // winter weight of 1.0.
        resident.finishLoading(id);
        assertEquals(id, resident.id);
        assertEquals("test:tit", resident.flockGroup);
        assertEquals(1.0F, resident.seasonal.winter);

        BirdSpecies unknown = new BirdSpecies();
        unknown.archetype = "nomad";
        unknown.flockGroup = "test:flock";
        unknown.finishLoading(id);
        assertNull(unknown.seasonal);
        assertEquals("test:flock", unknown.flockGroup);

        BirdSpecies explicit = new BirdSpecies();
        explicit.archetype = "winter_visitor";
        explicit.seasonal = new BirdSpecies.SeasonWeights();
        explicit.seasonal.summer = 0.5F;
        // Explicit weights beat the archetype: summer stays 0.5 and the unset winter stays null.
        explicit.finishLoading(id);
        assertEquals(0.5F, explicit.seasonal.summerOr1());
        assertNull(explicit.seasonal.winter);
    }

    @Test
    void noSpeciesGivesDefaultDespawnDistanceAndNoPick(@TempDir Path gameDir) {
        ClientLevel level = TestGame.start(gameDir);
        // A reload with no resources empties the species map.
        new BirdSpeciesManager().reload(new ResourceManager(List.of()));
        // 128 is the fallback when there is nothing to take a maximum of.
        assertEquals(128, BirdSpeciesManager.maxDespawnDistance());
        assertTrue(BirdSpeciesManager.pickAny(level.getRandom()).isEmpty());
    }

    @Test
    void pickForSpawnFiltersByTimeBiomeAndBlockAndDropsZeroWeights(@TempDir Path gameDir) {
        // lark: dirt-tagged blocks in plains; owl: stone at night; ghost: weight 0; gull: beach
        // biomes only.
        TestGame.species(gameDir, "bird", "lark", "{\"blockList\": [\"#minecraft:dirt\"], \"biomeList\": [\"minecraft:plains\"]}");
        TestGame.species(gameDir, "bird", "owl", "{\"dayOnly\": false, \"blockList\": [\"minecraft:stone\"]}");
        TestGame.species(gameDir, "bird", "ghost", "{\"weight\": 0}");
        TestGame.species(gameDir, "bird", "gull", "{\"biomeList\": [\"#minecraft:is_beach\"]}");
        ClientLevel level = TestGame.start(gameDir);

        TestGame.place(level, 0, 63, 0, TestGame.block("minecraft:stone"));
        assertEquals(Set.of(), picks(level), "by day nothing on stone: the owl is night-only, the crow and lark want dirt");
        level.setDayTime(13000);
        assertEquals(Set.of("test:owl"), picks(level));

        level.setDayTime(1000);
        TestGame.place(level, 0, 63, 0, TestGame.block("minecraft:grass_block", "minecraft:dirt"));
        // Grass tagged dirt suits the crow and the lark; the ghost's zero weight drops it and the
        // gull's beach filter fails.
        assertEquals(Set.of("cosycritters:crow", "test:lark"), picks(level));
        level.setBiome(null, null, TestGame.biome("minecraft:beach", 0.8F, "minecraft:is_beach"));
        // On the beach the lark's plains filter fails and the gull's tag matches.
        assertEquals(Set.of("cosycritters:crow", "test:gull"), picks(level));
    }
}
