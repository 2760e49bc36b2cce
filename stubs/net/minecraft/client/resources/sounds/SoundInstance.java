// Stand-in for the game's playing sound.
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
    enum Attenuation { NONE, LINEAR }

    double getX();

    double getY();

    double getZ();
}
