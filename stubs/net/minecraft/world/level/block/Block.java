// Stand-in for the game's block: an id with tags and one block state. Every block but air is solid.
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;

public final class Block {
    public static final Block AIR = new Block(Identifier.parse("minecraft:air"), Set.of());

    private final Holder<Block> holder;
    private final BlockState state;

    public Block(Identifier id, Set<Identifier> tags) {
        this.holder = new Holder<>(this, id, tags);
        this.state = new BlockState(holder);
    }

    public BlockState defaultBlockState() { return state; }

    public boolean isAir() { return this == AIR; }
}
