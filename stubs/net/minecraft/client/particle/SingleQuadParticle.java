// Stand-in for the game's particle drawn as one square quad of one sprite, facing the camera.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Quaternionf;
import org.joml.Vector3f;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public abstract class SingleQuadParticle extends Particle {
    protected float quadSize = 0.1F;
    protected float alpha = 1.0F;
    protected TextureAtlasSprite sprite;

    public enum FacingCameraMode { LOOKAT_XYZ, LOOKAT_Y }

    public enum Layer { OPAQUE, TRANSLUCENT }

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z, TextureAtlasSprite sprite) {
        super(level, x, y, z);
        this.sprite = sprite;
    }

    public FacingCameraMode getFacingCameraMode() { return FacingCameraMode.LOOKAT_XYZ; }

    protected abstract Layer getLayer();

    protected void setSprite(TextureAtlasSprite sprite) { this.sprite = sprite; }

    public TextureAtlasSprite getSprite() { return sprite; }

    public float getQuadSize(float partialTicks) { return quadSize; }

    public float getAlpha() { return alpha; }

    @Override
    public void render(VertexConsumer buffer, Camera camera, float partialTicks) {
        Quaternionf rotation = camera.rotation();
        if (getFacingCameraMode() == FacingCameraMode.LOOKAT_Y) rotation.set(0.0F, rotation.y, 0.0F, rotation.w);
        float px = (float) (xo + (x - xo) * partialTicks - camera.getPosition().x);
        float py = (float) (yo + (y - yo) * partialTicks - camera.getPosition().y);
        float pz = (float) (zo + (z - zo) * partialTicks - camera.getPosition().z);
        renderRotatedQuad(buffer, rotation, px, py, pz, partialTicks);
    }

    /** Four corners of a quad of quadSize around the camera-relative place, turned by the rotation. */
    protected void renderRotatedQuad(VertexConsumer buffer, Quaternionf rotation, float x, float y, float z, float partialTicks) {
        float size = getQuadSize(partialTicks);
        float[][] corners = {{1, -1}, {1, 1}, {-1, 1}, {-1, -1}};
        for (float[] c : corners) {
            Vector3f v = new Vector3f(c[0], c[1], 0.0F).rotate(rotation).mul(size).add(x, y, z);
            // UVs here run from 0 to 1 over the quad and the color is always white, unlike the
            // game, which uses the sprite's atlas coordinates, the particle's color and its light
            // level.
            buffer.addVertex(v.x, v.y, v.z).setUv(c[0] > 0 ? 1 : 0, c[1] > 0 ? 0 : 1).setColor(1.0F, 1.0F, 1.0F, alpha);
        }
    }

    @Override
    public String toString() {
        return String.format("%s at %s size %.2f alpha %.2f sprite %s age %d (%s)",
                getClass().getSimpleName(), getPos(), quadSize, alpha, sprite, age, getLayer());
    }
}
