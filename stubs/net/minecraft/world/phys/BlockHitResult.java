// Stand-in for the game's block ray test result.
package net.minecraft.world.phys;

public final class BlockHitResult extends HitResult {
    private final Type type;

    public BlockHitResult(Type type) { this.type = type; }

    @Override
    public Type getType() { return type; }
}
