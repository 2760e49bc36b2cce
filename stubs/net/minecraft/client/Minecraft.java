// Stand-in for the game's client: its options, camera, level, player, particle engine and particle
// atlas, and the resource reload over the mods' own assets and each folder in resourcepacks/.
package net.minecraft.client;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Stream;

import net.fabricmc.fabric.api.resource.IdentifiableResourceReloadListener;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Options options = new Options();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final ParticleEngine particleEngine = new ParticleEngine();
    public ClientLevel level;
    public Entity player;
    private TextureAtlas particleAtlas = new TextureAtlas(new ResourceManager(List.of()));

    public static Minecraft getInstance() { return INSTANCE; }

    public Function<Identifier, TextureAtlasSprite> getTextureAtlas(Identifier location) {
        if (!TextureAtlas.LOCATION_PARTICLES.equals(location)) throw new IllegalArgumentException("No atlas " + location);
        return particleAtlas::getSprite;
    }

    /**
     * Runs at once on the calling thread and returns nothing, unlike the game's
     * reloadResourcePacks, which returns a CompletableFuture that completes later.
     */
    public void reloadResourcePacks() {
        try {
            List<Path> packs = new ArrayList<>();
            for (URL url : Collections.list(Minecraft.class.getClassLoader().getResources("assets"))) {
                if (url.getProtocol().equals("file")) packs.add(Path.of(url.toURI()).getParent());
            }
            Path packDir = FabricLoader.getInstance().getGameDir().resolve("resourcepacks");
            if (Files.isDirectory(packDir)) {
                try (Stream<Path> folders = Files.list(packDir)) {
                    folders.filter(Files::isDirectory).sorted().forEach(packs::add);
                }
            }
            ResourceManager resources = new ResourceManager(packs);
            particleAtlas = new TextureAtlas(resources);
            particleEngine.reload(resources, particleAtlas);
            for (IdentifiableResourceReloadListener listener : ResourceManagerHelper.get(PackType.CLIENT_RESOURCES).getListeners()) {
                listener.reload(resources);
            }
        } catch (Exception e) {
            throw new IllegalStateException("Resource reload failed", e);
        }
    }
}
