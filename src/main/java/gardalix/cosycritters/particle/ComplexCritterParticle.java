package gardalix.cosycritters.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

import org.joml.Quaternionf;

/**
 * A critter drawn as several quads: the game's render call goes to {@link #renderCustom}, which
 * draws each quad through {@link #renderCustomQuad}.
 */
public abstract class ComplexCritterParticle extends CritterParticle {

    protected ComplexCritterParticle(ClientLevel level, double x, double y, double z, TextureAtlasSprite sprite) {
        super(level, x, y, z, sprite);
    }

    @Override
    public void render(VertexConsumer buffer, Camera camera, float partialTicks) {
        renderCustom(buffer, camera, partialTicks);
    }

    public abstract <T> void renderCustom(T renderInfo, Camera camera, float tickPercent);

    /** Draws one quad of quadSize at the camera-relative place, turned by the rotation. */
    protected <T> void renderCustomQuad(T renderInfo, Quaternionf rotation, float x, float y, float z, float tickPercent) {
        renderRotatedQuad((VertexConsumer) renderInfo, rotation, x, y, z, tickPercent);
    }
}
