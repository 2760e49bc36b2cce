// Stand-in for the game's entity: a type name and a position.
package net.minecraft.world.entity;

import net.minecraft.world.phys.Vec3;

public class Entity {
    private final String type;
    private Vec3 position;

    public Entity(String type, double x, double y, double z) {
        this.type = type;
        this.position = new Vec3(x, y, z);
    }

    public Vec3 position() { return position; }

    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }

    @Override
    public String toString() { return type + " at " + position; }
}
