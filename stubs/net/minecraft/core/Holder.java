// Stand-in for the game's Holder: a registered value with its id and its tags.
package net.minecraft.core;

import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;

public final class Holder<T> {
    private final T value;
    private final Identifier id;
    private final Set<Identifier> tags;

    public Holder(T value, Identifier id, Set<Identifier> tags) {
        this.value = value;
        this.id = id;
        this.tags = Set.copyOf(tags);
    }

    public T value() { return value; }

    public boolean is(Identifier id) { return this.id.equals(id); }

    public Stream<TagKey<T>> tags() { return tags.stream().map(TagKey::new); }
}
