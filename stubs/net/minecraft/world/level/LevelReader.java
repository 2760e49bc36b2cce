// Stand-in for the game's read access to a level.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelReader {
    Holder<Biome> getBiome(BlockPos pos);

    BlockState getBlockState(BlockPos pos);
}
