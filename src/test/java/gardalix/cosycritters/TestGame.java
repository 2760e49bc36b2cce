/*
 * Test helpers that start the mod on a temporary game folder and build level contents by hand.
 * Files written with write or species take effect only at the next start, whose resource reload
 * reads them, so a test writes first and starts after.
 */
package gardalix.cosycritters;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;

/** Starts the mod for a test: the loader on a game folder, the client entry point (not preLaunch), a fresh level, a reload; no player. */
public final class TestGame {
    private TestGame() {}

    public static ClientLevel start(Path gameDir) {
        // Runs every client entry point that a loader for this folder finds, CosyCritters
        // included.
        FabricLoader.launch(gameDir).getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        Minecraft mc = Minecraft.getInstance();
        // A fresh level on each start keeps blocks, biomes and day time from earlier calls out.
        mc.level = new ClientLevel();
        // An empty engine, so particle counts start at zero.
        mc.particleEngine.clearParticles();
        camera(0, 64, 0);
        // Fires the reload listeners, which load the species files.
        mc.reloadResourcePacks();
        return mc.level;
    }

    /** Writes a file of the game folder, making its folders. */
    public static void write(Path gameDir, String path, String text) {
        try {
            Path file = gameDir.resolve(path);
            Files.createDirectories(file.getParent());
            Files.writeString(file, text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Writes a species file into the resource pack "test", namespace "test". */
    public static void species(Path gameDir, String kind, String name, String json) {
        // Kind bird and name sea/gull give
        // resourcepacks/test/assets/test/critters/bird/sea/gull.json, loaded as test:sea/gull.
        write(gameDir, "resourcepacks/test/assets/test/critters/" + kind + "/" + name + ".json", json);
    }

    public static void camera(double x, double y, double z) {
        Minecraft.getInstance().gameRenderer.getMainCamera().setPosition(new Vec3(x, y, z));
    }

    public static Block block(String id, String... tags) {
        // The tags let whitelist entries such as #minecraft:dirt match the block.
        return new Block(Identifier.parse(id), Stream.of(tags).map(Identifier::parse).collect(Collectors.toSet()));
    }

    public static void place(ClientLevel level, int x, int y, int z, Block block) {
        level.setBlock(new BlockPos(x, y, z), block.defaultBlockState());
    }

    public static Holder<Biome> biome(String id, float temperature, String... tags) {
        // The id and tags feed biome whitelists such as #minecraft:is_beach.
        return new Holder<>(new Biome(temperature), Identifier.parse(id), Stream.of(tags).map(Identifier::parse).collect(Collectors.toSet()));
    }
}
