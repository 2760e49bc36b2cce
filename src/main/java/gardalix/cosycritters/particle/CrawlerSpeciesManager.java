/*
 * Loads crawler species from JSON files under critters/crawler in each resource namespace and
 * offers static lookups that pick one for spawning. On each resource reload, prepare parses every
 * file into a fresh map keyed by species id, and apply then replaces the shared static map in one
 * assignment. getAll, pickAny and pickForSpawn read whichever map the last apply published, so
 * before the first reload they see an empty map and find nothing.
 */
package gardalix.cosycritters.particle;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;

import net.fabricmc.fabric.api.resource.IdentifiableResourceReloadListener;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.RandomSource;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;

import gardalix.cosycritters.CosyCritters;
import gardalix.cosycritters.Util;

public class CrawlerSpeciesManager extends SimplePreparableReloadListener<Map<Identifier, CrawlerSpecies>> implements IdentifiableResourceReloadListener {
    private static final Gson GSON = new GsonBuilder().create();
    private static final String DIRECTORY = "critters/crawler";
    private static final String SUFFIX = ".json";

    /**
     * Replaced whole, never edited in place, so a reader sees either the old set or the new one in
     * full.
     */
    private static Map<Identifier, CrawlerSpecies> SPECIES = Map.of();

    @Override
    public Identifier getFabricId() {
        return Util.getId("crawler_species");
    }

    @Override
    protected Map<Identifier, CrawlerSpecies> prepare(ResourceManager resourceManager, ProfilerFiller profiler) {
        Map<Identifier, CrawlerSpecies> loaded = new HashMap<>();
        // The filter keeps only .json entries, so other files in the folder are ignored.
        Map<Identifier, Resource> resources = resourceManager.listResources(DIRECTORY, id -> id.getPath().endsWith(SUFFIX));

        resources.forEach((fileId, resource) -> {
            String path = fileId.getPath();
            // Strips the directory, its slash and the suffix: "critters/crawler/ant.json" gives
            // substring(17, length - 5), which is "ant", and a subfolder file gives "sub/ant".
            String trimmed = path.substring(DIRECTORY.length() + 1, path.length() - SUFFIX.length());
            Identifier speciesId = Util.getId(fileId.getNamespace(), trimmed);

            try (BufferedReader reader = resource.openAsReader()) {
                CrawlerSpecies species = GSON.fromJson(reader, CrawlerSpecies.class);
                species.finishLoading(speciesId);
                loaded.put(speciesId, species);
            } catch (Exception e) {
                CosyCritters.LOGGER.error("Failed to load crawler species {}", speciesId, e);
            }
        });

        return loaded;
    }

    @Override
    protected void apply(Map<Identifier, CrawlerSpecies> loaded, ResourceManager resourceManager, ProfilerFiller profiler) {
        // The immutable copy is what the static readers use, so later changes to the prepared map
        // cannot reach them.
        SPECIES = Map.copyOf(loaded);
        CosyCritters.LOGGER.info("Loaded {} crawler species", SPECIES.size());
    }

    public static Collection<CrawlerSpecies> getAll() {
        return SPECIES.values();
    }

    /** Uniformly random species. */
    public static Optional<CrawlerSpecies> pickAny(RandomSource random) {
        // Copied to a list because the map's values give no index access for the random pick.
        List<CrawlerSpecies> all = new ArrayList<>(SPECIES.values());
        if (all.isEmpty()) return Optional.empty();
        return Optional.of(all.get(random.nextInt(all.size())));
    }

    /**
     * Pick a species matching trigger block + biome + on-block + day/night filters,
     * weighted-random with seasonal scaling.
     */
    public static Optional<CrawlerSpecies> pickForSpawn(LevelReader level, BlockPos blockPos, Holder<Block> triggerBlock, boolean isDay) {
        Holder<Biome> biome = level.getBiome(blockPos);
        Holder<Block> block = level.getBlockState(blockPos).typeHolder();
        // Only a client level can supply the season multiplier; any other level reader keeps the
        // multiplier at 1.
        ClientLevel clientLevel = level instanceof ClientLevel cl ? cl : null;

        List<CrawlerSpecies> candidates = new ArrayList<>();
        List<Float> weights = new ArrayList<>();
        float totalWeight = 0;
        for (CrawlerSpecies species : SPECIES.values()) {
            // A null dayOnly lets a species match both day and night.
            if (species.dayOnly != null && species.dayOnly != isDay) continue;
            if (!species.triggerBlockList.contains(triggerBlock)) continue;
            if (!species.biomeList.contains(biome)) continue;
            if (!species.blockList.contains(block)) continue;
            BirdSpecies.SeasonWeights sw = Seasons.applicableSeasonal(species.seasonal, species.seasonalBiomes, biome);
            float mul = clientLevel == null ? 1f : Seasons.weightMultiplier(sw, biome, clientLevel);
            float w = species.weight * mul;
            // A species whose scaled weight is zero or negative is left out, so it can never be
            // picked.
            if (w <= 0) continue;
            candidates.add(species);
            weights.add(w);
            totalWeight += w;
        }

        if (candidates.isEmpty() || totalWeight <= 0) return Optional.empty();

        // Walks the cumulative weights: with weights 2 and 3, a roll of 4.0 leaves 2 after the
        // first and -1 after the second, so the second is chosen.
        float roll = new Random().nextFloat() * totalWeight;
        for (int i = 0; i < candidates.size(); i++) {
            roll -= weights.get(i);
            if (roll < 0) {
                return Optional.of(candidates.get(i));
            }
        }
        // Reached only if float rounding keeps the roll from dropping below zero; the last
        // candidate then wins.
        return Optional.of(candidates.get(candidates.size() - 1));
    }
}
