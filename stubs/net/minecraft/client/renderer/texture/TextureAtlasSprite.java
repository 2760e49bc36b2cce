// Stand-in for the game's atlas sprite: only its name.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public record TextureAtlasSprite(Identifier name) {
    @Override
    public String toString() { return name.toString(); }
}
