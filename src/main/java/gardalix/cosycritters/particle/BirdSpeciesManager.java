package gardalix.cosycritters.particle;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.fabricmc.fabric.api.resource.IdentifiableResourceReloadListener;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.RandomSource;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;

import gardalix.cosycritters.CosyCritters;
import gardalix.cosycritters.Util;

/**
 * Reload listener that loads {@link BirdSpecies} definitions from two sources:
 *
 * <ol>
 *   <li>Bundled resources under {@code critters/bird/}</li>
 *   <li>Local override files at {@code <config>/worldalive/birds/<name>.json} for the mod's
 *       namespace, or {@code <config>/worldalive/birds/<namespace>/<path>.json}</li>
 * </ol>
 *
 * Files override bundled definitions when IDs match.
 */
public class BirdSpeciesManager
        extends SimplePreparableReloadListener<Map<Identifier, BirdSpecies>>
        implements IdentifiableResourceReloadListener {

    /**
     * Pretty printing only shapes the override files written by saveAndRefresh.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String DIRECTORY = "critters/bird";

    private static final String SUFFIX = ".json";

    private static final String CONFIG_SUBDIR = "worldalive/birds";

    /** Loaded species registry; rebuilt on every reload. */
    private static Map<Identifier, BirdSpecies> SPECIES = Map.of();

    @Override
    public Identifier getFabricId() { return Util.getId("bird_species"); }

    /** The runtime override directory: {@code config/worldalive/birds/}. */
    public static Path getBirdsDir() {
        return FabricLoader.getInstance().getConfigDir().resolve(CONFIG_SUBDIR);
    }

    @Override
    protected Map<Identifier, BirdSpecies> prepare(ResourceManager resourceManager, ProfilerFiller profiler) {
        // prepare builds a separate map and SPECIES is swapped only in apply, so readers never see
        // a half-built registry.
        Map<Identifier, BirdSpecies> loaded = new HashMap<>();

        // Bundled
        Map<Identifier, Resource> resources = resourceManager.listResources(DIRECTORY, fid -> fid.getPath().endsWith(SUFFIX));
        resources.forEach((fileId, resource) -> {
            // critters/bird/<name>.json -> <ns>:<name>
            String path = fileId.getPath();
            // Strips the folder prefix plus its slash and the suffix: "critters/bird/crow.json"
            // becomes "crow", and a nested "critters/bird/sea/gull.json" becomes "sea/gull".
            String trimmed = path.substring(DIRECTORY.length() + 1, path.length() - SUFFIX.length());
            Identifier speciesId = Util.getId(fileId.getNamespace(), trimmed);
            try (BufferedReader reader = resource.openAsReader()) {
                // Gson returns null for an empty file. finishLoading then throws, and the catch
                // below skips and logs that species.
                BirdSpecies species = GSON.fromJson(reader, BirdSpecies.class);
                species.finishLoading(speciesId);
                loaded.put(speciesId, species);
            } catch (Exception e) {
                CosyCritters.LOGGER.error("Failed to load bundled bird species {}", speciesId, e);
            }
        });

        // File overrides
        Path dir = getBirdsDir();
        // A missing folder is normal and leaves only the bundled species. Bundled entries are
        // loaded first, so file entries with the same id win.
        if (Files.isDirectory(dir)) {
            try (Stream<Path> files = Files.walk(dir)) {
                files.filter(p -> p.toString().endsWith(SUFFIX)).forEach(p -> {
                    String name = dir.relativize(p).toString().replace(File.separatorChar, '/');
                    name = name.substring(0, name.length() - SUFFIX.length());
                    int slash = name.indexOf('/');
                    // A file directly in the folder gets the mod's namespace; below it, the first
                    // folder is the namespace and the rest the path. The file replaces a bundled
                    // species only when this id equals that species' id.
                    Identifier id = slash < 0 ? Util.getId(name) : Util.getId(name.substring(0, slash), name.substring(slash + 1));
                    try {
                        BirdSpecies species = GSON.fromJson(Files.readString(p), BirdSpecies.class);
                        species.finishLoading(id);
                        loaded.put(id, species);   // overrides any bundled species with same ID
                    } catch (Exception e) {
                        CosyCritters.LOGGER.error("Failed to load override bird file {}", p, e);
                    }
                });
            } catch (Exception e) {
                CosyCritters.LOGGER.error("Couldn't read bird override folder {}", dir, e);
            }
        }

        return loaded;
    }

    @Override
    protected void apply(Map<Identifier, BirdSpecies> loaded, ResourceManager resourceManager, ProfilerFiller profiler) {
        // Map.copyOf gives an immutable snapshot that is replaced wholesale on reload. Null
        // species never reach it because finishLoading would already have thrown.
        SPECIES = Map.copyOf(loaded);
        CosyCritters.LOGGER.info("Loaded {} bird species", SPECIES.size());
    }


    public static Collection<BirdSpecies> getAll() { return SPECIES.values(); }

    /** Sorted view (by id path). */
    public static List<BirdSpecies> getAllSorted() {
        List<BirdSpecies> all = new ArrayList<>(SPECIES.values());
        // Relies on id being set, which finishLoading guarantees for every loaded species.
        all.sort(Comparator.comparing(s -> s.id.getPath()));
        return all;
    }

    /**
     * Re-runs the species' load step and writes it to
     * {@code config/worldalive/birds/<path>.json}, or to {@code <namespace>/<path>.json} there
     * when the id is outside the mod's namespace or its path has a folder.
     */
    public static void saveAndRefresh(BirdSpecies species) {
        // Without an id there is no file name, so the call does nothing.
        if (species == null || species.id == null) return;
        // Re-derives the flock group, lists and archetype weights before writing. SPECIES itself
        // is not touched; the registry changes on the next reload.
        species.finishLoading(species.id);
        try {
            // Written where prepare reads it back under the same id.
            boolean plain = species.id.getNamespace().equals(CosyCritters.NAMESPACE) && !species.id.getPath().contains("/");
            Path file = getBirdsDir().resolve((plain ? "" : species.id.getNamespace() + "/") + species.id.getPath() + SUFFIX);
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(species));
            CosyCritters.LOGGER.info("Saved bird override {}", species.id);
        } catch (Exception e) {
            CosyCritters.LOGGER.error("Failed to save bird override {}", species.id, e);
        }
    }

    /** Largest configured despawn range across all species (128 if none). */
    public static int maxDespawnDistance() {
        // 128 matches the per-species default despawnDistance.
        return SPECIES.values().stream().mapToInt(s -> s.despawnDistance).max().orElse(128);
    }

    /**
     * Picks a uniformly-random species, ignoring all spawn criteria (no
     * time-of-day, biome, block or weight). Returns empty if no species
     * are loaded
     */
    public static Optional<BirdSpecies> pickAny(RandomSource random) {
        List<BirdSpecies> all = new ArrayList<>(SPECIES.values());
        if (all.isEmpty()) return Optional.empty();
        return Optional.of(all.get(random.nextInt(all.size())));
    }

    /**
     * Weighted-lottery picker. Filters species by day/biome/block and picks
     * one proportional to its (season-modified) weight. Returns empty when
     * nothing qualifies
     */
    public static Optional<BirdSpecies> pickForSpawn(ClientLevel level, BlockPos groundPos) {
        boolean isDay = Util.isDay(level);
        Holder<Biome> biome = level.getBiome(groundPos);
        Holder<Block> block = level.getBlockState(groundPos).typeHolder();

        List<BirdSpecies> candidates = new ArrayList<>();
        List<Float> weights = new ArrayList<>();
        float totalWeight = 0f;

        for (BirdSpecies species : SPECIES.values()) {
            // dayOnly must equal isDay, so a dayOnly=false species spawns only at night, not at
            // any time.
            if (species.dayOnly != isDay || !species.biomeList.contains(biome) || !species.blockList.contains(block)) continue;

            float w = species.weight * Seasons.weightMultiplier(species, biome, level);
            // Zero or negative products drop the species instead of lowering the total.
            if (w <= 0f) continue;
            candidates.add(species);
            weights.add(w);
            totalWeight += w;
        }
        if (candidates.isEmpty() || totalWeight <= 0f) return Optional.empty();

        // Weighted-lottery pick
        float roll = level.getRandom().nextFloat() * totalWeight;
        for (int i = 0; i < candidates.size(); i++) {
            roll -= weights.get(i);
            // Weights 10 and 30 give a total of 40. A roll of 25 leaves 15 after the first and -15
            // after the second, so the second wins. Rolls below 10 pick the first.
            if (roll < 0f) return Optional.of(candidates.get(i));
        }
        // Float-rounding fallback
        return Optional.of(candidates.get(candidates.size() - 1));
    }
}
