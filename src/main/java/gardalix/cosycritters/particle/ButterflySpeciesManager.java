/*
 * Reload listener that reads each butterfly JSON file into a ButterflySpecies and hands out random
 * picks. prepare parses every matching file into a new map keyed by the file's namespace and its
 * path below the folder, and apply publishes an immutable copy in the static SPECIES, so pickAny
 * sees either the old set or the new one, never a half-filled map.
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

import net.fabricmc.fabric.api.resource.IdentifiableResourceReloadListener;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.RandomSource;
import net.minecraft.util.profiling.ProfilerFiller;

import gardalix.cosycritters.CosyCritters;
import gardalix.cosycritters.Util;

/**
 * Loads butterfly species from <ns>:critters/butterfly/<path>.json. prepare builds a fresh map, and
 * apply then swaps it in whole.
 */
public class ButterflySpeciesManager extends SimplePreparableReloadListener<Map<Identifier, ButterflySpecies>> implements IdentifiableResourceReloadListener {
    private static final Gson GSON = new GsonBuilder().create();
    private static final String DIRECTORY = "critters/butterfly";
    private static final String SUFFIX = ".json";

    /** Replaced on each reload and never changed in place; empty until the first reload. */
    private static Map<Identifier, ButterflySpecies> SPECIES = Map.of();

    @Override
    public Identifier getFabricId() {
        // Fabric's name for this listener, cosycritters:butterfly_species.
        return Util.getId("butterfly_species");
    }

    @Override
    protected Map<Identifier, ButterflySpecies> prepare(ResourceManager resourceManager, ProfilerFiller profiler) {
        Map<Identifier, ButterflySpecies> loaded = new HashMap<>();
        // Files of every namespace count; paths not ending in .json are skipped.
        resourceManager.listResources(DIRECTORY, id -> id.getPath().endsWith(SUFFIX)).forEach((fileId, resource) -> {
            String path = fileId.getPath();
            // "critters/butterfly/meadow/blue.json" becomes "meadow/blue".
            Identifier speciesId = Util.getId(fileId.getNamespace(), path.substring(DIRECTORY.length() + 1, path.length() - SUFFIX.length()));
            // A broken file is logged and skipped, so the other species still load.
            try (BufferedReader reader = resource.openAsReader()) {
                // Fields missing from the JSON keep their initial values; an empty file gives
                // null, and finishLoading then throws into the catch below.
                ButterflySpecies species = GSON.fromJson(reader, ButterflySpecies.class);
                species.finishLoading(speciesId);
                loaded.put(speciesId, species);
            } catch (Exception e) {
                CosyCritters.LOGGER.error("Failed to load butterfly species {}", speciesId, e);
            }
        });
        return loaded;
    }

    @Override
    protected void apply(Map<Identifier, ButterflySpecies> loaded, ResourceManager resourceManager, ProfilerFiller profiler) {
        // One reference swap, so readers never see the map change in place.
        SPECIES = Map.copyOf(loaded);
        CosyCritters.LOGGER.info("Loaded {} butterfly species", SPECIES.size());
    }

    /** Uniformly random species, or empty when none are loaded. */
    public static Optional<ButterflySpecies> pickAny(RandomSource random) {
        // The values are copied to a list on each call so they can be indexed.
        List<ButterflySpecies> all = new ArrayList<>(SPECIES.values());
        if (all.isEmpty()) return Optional.empty();
        // With three species, nextInt(3) gives 0, 1 or 2, each a one-in-three chance.
        return Optional.of(all.get(random.nextInt(all.size())));
    }
}
