/*
 * Loads mirage species from JSON resources under critters/mirage during a resource reload and
 * picks one for a spawn check, weighted by each species' weight. prepare parses each file into a
 * map keyed by the file's namespace and its trimmed path. apply then replaces the static SPECIES
 * map, which pickForSpawn reads. A file that fails to read, parse or finish loading is logged and
 * left out, so the other species still load.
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

public class MirageSpeciesManager extends SimplePreparableReloadListener<Map<Identifier, MirageSpecies>> implements IdentifiableResourceReloadListener {
    private static final Gson GSON = new GsonBuilder().create();
    private static final String DIRECTORY = "critters/mirage";
    private static final String SUFFIX = ".json";
    /**
     * Empty until the first reload, so pickForSpawn returns empty before then; apply replaces the
     * whole map rather than changing it.
     */
    private static Map<Identifier, MirageSpecies> SPECIES = Map.of();

    @Override
    public Identifier getFabricId() {
        return Util.getId("worldalive", "mirage_species");
    }

    @Override
    protected Map<Identifier, MirageSpecies> prepare(ResourceManager resourceManager, ProfilerFiller profiler) {
        Map<Identifier, MirageSpecies> loaded = new HashMap<>();
        Map<Identifier, Resource> resources = resourceManager.listResources(DIRECTORY, id -> id.getPath().endsWith(SUFFIX));
        resources.forEach((fileId, resource) -> {
            String path = fileId.getPath();
            // Strips the directory, its trailing slash and the suffix, so
            // "critters/mirage/desert/heat.json" becomes "desert/heat".
            String trimmed = path.substring(DIRECTORY.length() + 1, path.length() - SUFFIX.length());
            Identifier speciesId = Util.getId(fileId.getNamespace(), trimmed);
            try (BufferedReader reader = resource.openAsReader()) {
                MirageSpecies species = GSON.fromJson(reader, MirageSpecies.class);
                // finishLoading runs before put, so a species that throws here is never added.
                species.finishLoading(speciesId);
                loaded.put(speciesId, species);
            } catch (Exception e) {
                CosyCritters.LOGGER.error("Failed to load mirage species {}", speciesId, e);
            }
        });
        return loaded;
    }

    @Override
    protected void apply(Map<Identifier, MirageSpecies> loaded, ResourceManager resourceManager, ProfilerFiller profiler) {
        // Stores an immutable copy, so the map that pickForSpawn reads is never changed in place.
        SPECIES = Map.copyOf(loaded);
        CosyCritters.LOGGER.info("Loaded {} mirage species", SPECIES.size());
    }

    /// Randomly pick a mirage species matching the spawn-check block + biome.
    public static Optional<MirageSpecies> pickForSpawn(LevelReader level, BlockPos checkPos) {
        Holder<Biome> biome = level.getBiome(checkPos);
        Holder<Block> block = level.getBlockState(checkPos).typeHolder();
        List<MirageSpecies> candidates = new ArrayList<>();
        int totalWeight = 0;
        for (MirageSpecies species : SPECIES.values()) {
            // A species is a candidate only when both the biome and the block at checkPos match.
            if (!species.biomeList.contains(biome)) continue;
            if (!species.blockList.contains(block)) continue;
            candidates.add(species);
            totalWeight += species.weight;
        }
        // Random.nextInt throws on a bound of zero or less, so a zero total returns empty here.
        if (candidates.isEmpty() || totalWeight <= 0) return Optional.empty();
        // With weights 3 and 1 the total is 4: rolls 0 to 2 pick the first species and roll 3
        // picks the second.
        int roll = new Random().nextInt(totalWeight);
        for (MirageSpecies species : candidates) {
            roll -= species.weight;
            if (roll < 0) return Optional.of(species);
        }
        return Optional.of(candidates.get(candidates.size() - 1));
    }
}
