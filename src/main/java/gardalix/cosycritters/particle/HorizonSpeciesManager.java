/*
 * Loads horizon rider species from JSON files under critters/horizon in each resource namespace
 * and picks one for a spawn position. prepare parses each file into a fresh map keyed by namespace
 * plus the trimmed path, and apply publishes it as the static immutable map. pickForSpawn reads
 * whatever map the last reload published, so it returns empty before the first reload.
 */
package gardalix.cosycritters.particle;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;

import net.fabricmc.fabric.api.resource.IdentifiableResourceReloadListener;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;

import gardalix.cosycritters.CosyCritters;
import gardalix.cosycritters.Util;

/**
 * Loads horizon rider species from {@code <ns>:critters/horizon/<path>.json}.
 */
public class HorizonSpeciesManager extends SimplePreparableReloadListener<Map<Identifier, HorizonSpecies>> implements IdentifiableResourceReloadListener {
    private static final Gson GSON = new GsonBuilder().create();
    private static final String DIRECTORY = "critters/horizon";
    private static final String SUFFIX = ".json";

    private static Map<Identifier, HorizonSpecies> SPECIES = Map.of();

    @Override
    public Identifier getFabricId() {
        return Util.getId("worldalive", "horizon_species");
    }

    @Override
    protected Map<Identifier, HorizonSpecies> prepare(ResourceManager resourceManager, ProfilerFiller profiler) {
        Map<Identifier, HorizonSpecies> loaded = new HashMap<>();
        Map<Identifier, Resource> resources = resourceManager.listResources(DIRECTORY, id -> id.getPath().endsWith(SUFFIX));

        resources.forEach((fileId, resource) -> {
            String path = fileId.getPath();
            // "critters/horizon/rider.json" loses its first 17 and last 5 characters, giving the
            // id path "rider".
            String trimmed = path.substring(DIRECTORY.length() + 1, path.length() - SUFFIX.length());
            Identifier speciesId = Util.getId(fileId.getNamespace(), trimmed);

            try (BufferedReader reader = resource.openAsReader()) {
                HorizonSpecies species = GSON.fromJson(reader, HorizonSpecies.class);
                species.finishLoading(speciesId);
                loaded.put(speciesId, species);
            } catch (Exception e) {
                CosyCritters.LOGGER.error("Failed to load horizon species {}", speciesId, e);
            }
        });

        return loaded;
    }

    @Override
    protected void apply(Map<Identifier, HorizonSpecies> loaded, ResourceManager resourceManager, ProfilerFiller profiler) {
        // Swapped in one assignment so pickForSpawn never sees a half-built set.
        SPECIES = Map.copyOf(loaded);
        CosyCritters.LOGGER.info("Loaded {} horizon species", SPECIES.size());
    }

    /** Pick a species matching the biome + block context, weighted-random. */
    public static Optional<HorizonSpecies> pickForSpawn(LevelReader level, BlockPos checkPos) {
        Holder<Biome> biome = level.getBiome(checkPos);
        Holder<Block> block = level.getBlockState(checkPos).typeHolder();

        List<HorizonSpecies> candidates = new ArrayList<>();
        // Integer weights are summed here, unlike the crawler picker, which uses floats.
        int totalWeight = 0;
        for (HorizonSpecies species : SPECIES.values()) {
            if (!species.biomeList.contains(biome)) continue;
            if (!species.blockList.contains(block)) continue;
            candidates.add(species);
            totalWeight += species.weight;
        }

        // Also guards nextInt, which rejects a bound of zero or less.
        if (candidates.isEmpty() || totalWeight <= 0) return Optional.empty();

        // With weights 10 and 5, a roll of 12 leaves 2 after the first and -3 after the second, so
        // the second species is chosen; a zero-weight species never takes the roll below zero, so
        // it is never picked here.
        int roll = new Random().nextInt(totalWeight);
        for (HorizonSpecies species : candidates) {
            roll -= species.weight;
            if (roll < 0) {
                return Optional.of(species);
            }
        }
        return Optional.of(candidates.get(candidates.size() - 1));
    }
}
