// Stand-in for the game's level: a small world of placed blocks (air elsewhere), biome boxes over a
// default biome, the day time, the weather, its entities and its random source.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Level implements LevelReader {
    public static final int MIN_Y = -64;

    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final List<BiomeBox> biomes = new ArrayList<>();
    private final List<Entity> entities = new ArrayList<>();
    private final RandomSource random = RandomSource.create();
    private Holder<Biome> defaultBiome = new Holder<>(new Biome(0.8F), Identifier.parse("minecraft:plains"), Set.of());
    private long dayTime;
    private boolean raining;

    private record BiomeBox(BlockPos from, BlockPos to, Holder<Biome> biome) {
        boolean contains(BlockPos p) {
            return p.getX() >= from.getX() && p.getX() <= to.getX() && p.getY() >= from.getY() && p.getY() <= to.getY()
                    && p.getZ() >= from.getZ() && p.getZ() <= to.getZ();
        }
    }

    @Override
    public Holder<Biome> getBiome(BlockPos pos) {
        for (int i = biomes.size() - 1; i >= 0; i--) {
            if (biomes.get(i).contains(pos)) return biomes.get(i).biome();
        }
        return defaultBiome;
    }

    /** Sets the biome of a box between two corners, or of the whole world when they are null. */
    public void setBiome(BlockPos from, BlockPos to, Holder<Biome> biome) {
        if (from == null) {
            biomes.clear();
            defaultBiome = biome;
            return;
        }
        biomes.add(new BiomeBox(new BlockPos(Math.min(from.getX(), to.getX()), Math.min(from.getY(), to.getY()), Math.min(from.getZ(), to.getZ())),
                new BlockPos(Math.max(from.getX(), to.getX()), Math.max(from.getY(), to.getY()), Math.max(from.getZ(), to.getZ())), biome));
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Block.AIR.defaultBlockState());
    }

    public void setBlock(BlockPos pos, BlockState state) {
        if (state.typeHolder().value().isAir()) blocks.remove(pos);
        else blocks.put(pos.immutable(), state);
    }

    /** The y just above the highest block of the column, or the bottom of the world. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        // The heightmap type is ignored and every stored block counts, while the game's
        // MOTION_BLOCKING map skips blocks that do not block motion.
        return blocks.keySet().stream().filter(p -> p.getX() == x && p.getZ() == z)
                .mapToInt(p -> p.getY() + 1).max().orElse(MIN_Y);
    }

    /** Walks the segment in small steps and stops at the first block that is not air. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.from(), to = context.to();
        double length = Math.sqrt(from.distanceToSqr(to.x, to.y, to.z));
        // Samples points about a tenth of a block apart and treats each stored block as a full
        // cube, ignoring the context's block, fluid and entity settings; the game steps cell by
        // cell against collision shapes, so a ray grazing a corner can hit there yet miss here.
        int steps = Math.max(1, (int) Math.ceil(length * 10));
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            BlockPos p = BlockPos.containing(from.x + (to.x - from.x) * t, from.y + (to.y - from.y) * t, from.z + (to.z - from.z) * t);
            if (blocks.containsKey(p)) return new BlockHitResult(HitResult.Type.BLOCK);
        }
        return new BlockHitResult(HitResult.Type.MISS);
    }

    public void addEntity(Entity entity) { entities.add(entity); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        // Tests only each entity's position point, while the game checks whether the entity's
        // bounding box intersects the box.
        return entities.stream().filter(type::isInstance).map(type::cast).filter(e -> box.contains(e.position())).toList();
    }

    public RandomSource getRandom() { return random; }

    public long getDayTime() { return dayTime; }

    public void setDayTime(long dayTime) { this.dayTime = dayTime; }

    public boolean isRaining() { return raining; }

    public void setRaining(boolean raining) { this.raining = raining; }
}
