package gardalix.cosycritters.config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;

import gardalix.cosycritters.CosyCritters;
import gardalix.cosycritters.Util;

/**
 * Spawn filters read from species JSON as a list of ids and {@code #tag} ids, for example
 * {@code ["minecraft:plains", "#minecraft:is_forest"]}. An empty list matches everything.
 */
public final class Whitelist {
    private Whitelist() {}

    public static class BiomeList extends IdList<Biome> {}

    public static class BlockList extends IdList<Block> {}

    /** Gson reads and writes the entries as a JSON array; the parsed sets are derived from them. */
    abstract static class IdList<T> extends ArrayList<String> {
        private transient Set<Identifier> ids = Set.of();
        private transient Set<Identifier> tags = Set.of();

        /** Parses the entries into ids and tags; an entry that is no valid id is logged and skipped. */
        public void populateInternalLists() {
            Set<Identifier> newIds = new HashSet<>();
            Set<Identifier> newTags = new HashSet<>();
            for (String entry : this) {
                boolean tag = entry.startsWith("#");
                Identifier id = Util.parseId(tag ? entry.substring(1) : entry);
                if (id == null) CosyCritters.LOGGER.warn("Ignoring invalid list entry {}", entry);
                else (tag ? newTags : newIds).add(id);
            }
            ids = newIds;
            tags = newTags;
        }

        /** True when the list is empty, or holds the holder's id or one of its tags. */
        public boolean contains(Holder<T> holder) {
            if (isEmpty()) return true;
            return ids.stream().anyMatch(holder::is) || holder.tags().anyMatch(t -> tags.contains(t.location()));
        }
    }
}
