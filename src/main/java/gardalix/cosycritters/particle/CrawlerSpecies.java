package gardalix.cosycritters.particle;

import java.util.List;

import net.minecraft.resources.Identifier;

import gardalix.cosycritters.config.Whitelist;

/**
 * Data-driven definition of one crawler species, picked by the block that triggers the spawn.
 */
public class CrawlerSpecies {
    public transient Identifier id;

    /** true spawns only by day, false only by night; null at any time */
    public Boolean dayOnly = null;

    /** Blocks whose spawn check may bring this crawler */
    public Whitelist.BlockList triggerBlockList = new Whitelist.BlockList();

    public Whitelist.BiomeList biomeList = new Whitelist.BiomeList();

    /** Block criteria at the spawn place */
    public Whitelist.BlockList blockList = new Whitelist.BlockList();

    public int weight = 10;

    /** Optional season weighting of {@link #weight} */
    public BirdSpecies.SeasonWeights seasonal = null;

    /** Optional per-biome season weighting; the first whose biomes match replaces {@link #seasonal} */
    public List<BirdSpecies.SeasonalBiomeOverride> seasonalBiomes = null;

    /**
     * Called once after Gson deserialization. The transient id always comes from the file path.
     */
    void finishLoading(Identifier id) {
        this.id = id;
        triggerBlockList.populateInternalLists();
        biomeList.populateInternalLists();
        blockList.populateInternalLists();
        if (seasonalBiomes != null) {
            for (BirdSpecies.SeasonalBiomeOverride override : seasonalBiomes) {
                if (override != null && override.biomes != null) override.biomes.populateInternalLists();
            }
        }
    }
}
