// Stand-in for the game's block state: one per block, so equal states are the same object.
package net.minecraft.world.level.block.state;

import net.minecraft.core.Holder;
import net.minecraft.world.level.block.Block;

public final class BlockState {
    private final Holder<Block> holder;

    public BlockState(Holder<Block> holder) { this.holder = holder; }

    public Holder<Block> typeHolder() { return holder; }
}
