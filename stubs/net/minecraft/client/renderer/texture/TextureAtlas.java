// Stand-in for the game's texture atlas: the particle atlas holds a sprite <namespace>:<name> for each
// textures/particle/<name>.png of the packs, and answers the missing sprite for any other name.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;

public final class TextureAtlas {
    public static final Identifier LOCATION_PARTICLES = Identifier.parse("minecraft:textures/atlas/particles.png");
    public static final Identifier MISSING = Identifier.parse("minecraft:missingno");
    private static final String DIRECTORY = "textures/particle";

    private final Map<Identifier, TextureAtlasSprite> sprites = new HashMap<>();

    public TextureAtlas(ResourceManager resources) {
        resources.listResources(DIRECTORY, id -> id.getPath().endsWith(".png")).keySet().forEach(file -> {
            String path = file.getPath();
            Identifier id = Identifier.fromNamespaceAndPath(file.getNamespace(), path.substring(DIRECTORY.length() + 1, path.length() - 4));
            sprites.put(id, new TextureAtlasSprite(id));
        });
    }

    public TextureAtlasSprite getSprite(Identifier id) {
        return sprites.getOrDefault(id, new TextureAtlasSprite(MISSING));
    }
}
