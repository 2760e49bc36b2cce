package gardalix.cosycritters;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Small helpers shared by the particles and the species managers.
 */
public final class Util {
    private Util() {}

    /** An id in the mod's own namespace. */
    public static Identifier getId(String path) {
        return getId(CosyCritters.NAMESPACE, path);
    }

    public static Identifier getId(String namespace, String path) {
        return Identifier.fromNamespaceAndPath(namespace, path);
    }

    /** Null when the text is no valid id. */
    public static Identifier parseId(String text) {
        return Identifier.tryParse(text);
    }

    /** The particle atlas's sprite of {@code getId(name)}. */
    public static TextureAtlasSprite getSprite(String name) {
        return Minecraft.getInstance().getTextureAtlas(TextureAtlas.LOCATION_PARTICLES).apply(getId(name));
    }

    /** Day runs from day time 0 (sunrise) to 12000 (sunset) of every 24000-tick day. */
    public static boolean isDay(Level level) {
        return Math.floorMod(level.getDayTime(), 24000L) < 12000L;
    }

    public static Vec3 getCameraPos() {
        return getCameraPos(Minecraft.getInstance().gameRenderer.getMainCamera());
    }

    public static Vec3 getCameraPos(Camera camera) {
        return camera.getPosition();
    }

    /** A block ray test from start to end that ignores fluids. */
    public static ClipContext getClipContext(Vec3 start, Vec3 end) {
        return new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, (Entity) null);
    }
}
