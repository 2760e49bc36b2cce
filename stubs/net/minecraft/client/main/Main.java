// Stand-in for the game's main class, so the mod runs without the game. It starts the loader on the
// game folder (--gameDir, default: the working directory), runs the mods' preLaunch and then client
// entry points, keeps a small world (a player at the camera, placed blocks, biome boxes, time and
// weather), reloads resources and reads game commands from standard input, one a line:
//   /setblock x y z <block> [#tag ...]        /fill x1 y1 z1 x2 y2 z2 <block> [#tag ...]
//   /fillbiome x1 y1 z1 x2 y2 z2 <biome> <base temperature> [#tag ...]
//   /time set <ticks|day|noon|night|midnight>  /weather clear|rain
//   /tp x y z   /summon <entity> x y z   /particle <type> x y z   /tick step [N]   /reload
// After each /tick step it prints each live particle, the quads it drew for one frame, and the
// sounds played during the step.
package net.minecraft.client.main;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.entrypoint.PreLaunchEntrypoint;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;

public final class Main {
    private static final Map<Identifier, Block> BLOCKS = new HashMap<>(Map.of(Identifier.parse("air"), Block.AIR));
    private static final Minecraft MC = Minecraft.getInstance();

    public static void main(String[] args) throws Exception {
        // The game logs at info, whatever level the build tool that runs it asked for.
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "info");
        System.setProperty("org.slf4j.simpleLogger.showThreadName", "false");
        Path gameDir = Path.of("");
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--gameDir")) gameDir = Path.of(args[i + 1]);
        }
        FabricLoader loader = FabricLoader.launch(gameDir);
        loader.getEntrypoints("preLaunch", PreLaunchEntrypoint.class).forEach(PreLaunchEntrypoint::onPreLaunch);
        loader.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);

        MC.level = new ClientLevel();
        MC.player = new Entity("minecraft:player", 0, 64, 0);
        MC.level.addEntity(MC.player);
        MC.gameRenderer.getMainCamera().setPosition(MC.player.position());
        MC.reloadResourcePacks();
        System.out.println("Game started in " + loader.getGameDir() + "; player at " + MC.player.position());

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                run(line.replaceFirst("^/", "").split("\\s+"));
            } catch (Exception e) {
                System.out.println("Error: " + e);
            }
        }
    }

    private static void run(String[] a) {
        ClientLevel level = MC.level;
        switch (a[0]) {
            case "setblock" -> {
                level.setBlock(pos(a, 1), block(a, 4).defaultBlockState());
                System.out.println("Placed " + a[4] + " at " + pos(a, 1));
            }
            case "fill" -> {
                BlockPos from = pos(a, 1), to = pos(a, 4);
                Block block = block(a, 7);
                int count = 0;
                // Counts every position in the box and sets no size limit, unlike the game's
                // /fill, which caps the volume and counts only the blocks that changed.
                for (int x = Math.min(from.getX(), to.getX()); x <= Math.max(from.getX(), to.getX()); x++)
                    for (int y = Math.min(from.getY(), to.getY()); y <= Math.max(from.getY(), to.getY()); y++)
                        for (int z = Math.min(from.getZ(), to.getZ()); z <= Math.max(from.getZ(), to.getZ()); z++, count++)
                            level.setBlock(new BlockPos(x, y, z), block.defaultBlockState());
                System.out.println("Filled " + count + " blocks with " + a[7]);
            }
            case "fillbiome" -> {
                level.setBiome(pos(a, 1), pos(a, 4), new Holder<>(new Biome(Float.parseFloat(a[8])), Identifier.parse(a[7]), tags(a, 9)));
                System.out.println("Biome " + a[7] + " set from " + pos(a, 1) + " to " + pos(a, 4));
            }
            case "time" -> {
                long time = switch (a[2]) {
                    case "day" -> 1000;
                    case "noon" -> 6000;
                    case "night" -> 13000;
                    case "midnight" -> 18000;
                    default -> Long.parseLong(a[2]);
                };
                level.setDayTime(time);
                System.out.println("Set the time to " + time);
            }
            case "weather" -> {
                // Any word but rain clears the weather here, so thunder gives clear skies, unlike
                // the game's command, where thunder brings both rain and thunder.
                level.setRaining(a[1].equals("rain"));
                System.out.println("Weather: " + a[1]);
            }
            case "tp" -> {
                // Coordinates must be plain numbers: a relative one such as ~ fails to parse and
                // prints an error, where the game's /tp accepts it.
                MC.player.setPos(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
                MC.gameRenderer.getMainCamera().setPosition(MC.player.position());
                System.out.println("Teleported the player to " + MC.player.position());
            }
            case "summon" -> {
                Entity entity = new Entity(a[1], Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]));
                level.addEntity(entity);
                System.out.println("Summoned " + entity);
            }
            case "particle" -> {
                SimpleParticleType type = BuiltInRegistries.PARTICLE_TYPE.getValue(Identifier.parse(a[1]));
                if (type == null) throw new IllegalArgumentException("Unknown particle type " + a[1]);
                // The particle always starts at rest and only one is made, unlike the game's
                // /particle, which also takes a spread, a speed and a count.
                Particle particle = MC.particleEngine.createParticle(type, level,
                        Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]), 0, 0, 0);
                System.out.println(particle == null ? "No particle appeared" : "Spawned " + particle);
            }
            case "tick" -> {
                int steps = a.length > 2 ? Integer.parseInt(a[2]) : 1;
                // Each step only advances the day time by one and ticks the particles; entities
                // and the rest of a game tick do not run, unlike the game's tick step.
                for (int i = 0; i < steps; i++) {
                    level.setDayTime(level.getDayTime() + 1);
                    MC.particleEngine.tick();
                }
                printFrame(steps);
            }
            case "reload" -> {
                MC.reloadResourcePacks();
                System.out.println("Reloaded resources");
            }
            default -> throw new IllegalArgumentException("Unknown command " + a[0]);
        }
    }

    private static void printFrame(int steps) {
        List<Particle> particles = MC.particleEngine.getParticles();
        System.out.println("Stepped " + steps + " ticks (day time " + MC.level.getDayTime() + "), " + particles.size() + " live particles");
        for (Particle particle : particles) {
            System.out.println("  " + particle);
            List<float[]> vertices = new ArrayList<>();
            particle.render(new VertexConsumer() {
                public VertexConsumer addVertex(float x, float y, float z) { vertices.add(new float[] {x, y, z}); return this; }
                public VertexConsumer setUv(float u, float v) { return this; }
                public VertexConsumer setColor(float r, float g, float b, float alpha) { return this; }
            }, MC.gameRenderer.getMainCamera(), 1.0F);
            for (int q = 0; q + 3 < vertices.size(); q += 4) {
                System.out.println("    quad " + vertices.subList(q, q + 4).stream()
                        .map(v -> String.format("(%.2f %.2f %.2f)", v[0], v[1], v[2])).collect(Collectors.joining(" ")));
            }
        }
        MC.level.playedSounds.forEach(s -> System.out.printf("  sound %s at (%.1f, %.1f, %.1f) volume %.2f pitch %.2f%n",
                s.sound().location(), s.x(), s.y(), s.z(), s.volume(), s.pitch()));
        MC.level.playedSounds.clear();
    }

    private static BlockPos pos(String[] a, int i) {
        return new BlockPos(Integer.parseInt(a[i]), Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2]));
    }

    private static Block block(String[] a, int i) {
        Identifier id = Identifier.parse(a[i]);
        Set<Identifier> tags = tags(a, i + 1);
        if (!tags.isEmpty() || !BLOCKS.containsKey(id)) BLOCKS.put(id, new Block(id, tags));
        return BLOCKS.get(id);
    }

    private static Set<Identifier> tags(String[] a, int from) {
        return Arrays.stream(a, Math.min(from, a.length), a.length).map(t -> Identifier.parse(t.replaceFirst("^#", ""))).collect(Collectors.toSet());
    }
}
