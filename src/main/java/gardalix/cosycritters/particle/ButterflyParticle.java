package gardalix.cosycritters.particle;

import java.util.ArrayList;
import java.util.Collection;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.AxisAngle4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

import gardalix.cosycritters.Util;

public class ButterflyParticle extends ComplexCritterParticle {
    /**
     * Registry of live butterflies. The constructor adds to it and remove() takes out, as does
     * countOfSpecies once a butterfly's level is left, and countOfSpecies scans it linearly.
     */
    public static final Collection<ButterflyParticle> butterflies = new ArrayList<>();
    final ButterflySpecies species;

    // Behaviour tracking
    Vector3f target;
    Behaviour behaviour;
    BlockState perch;
    int behaviourTime;

    public static long countOfSpecies(Identifier speciesId) {
        // The engine clears the particles of a level it leaves without remove(), so those are dropped here.
        butterflies.removeIf(b -> b.level != Minecraft.getInstance().level);
        return butterflies.stream().filter(b -> b.species.id.equals(speciesId)).count();
    }

    // Last non-zero movement direction, used by rendering so the body doesn't
    // zero out when the particle is perched
    final Vector3f lastDelta = new Vector3f(0, 0, 1);

    private enum Behaviour { FLYING, LANDING, PERCHED, LEAVING }

    /**
     * Spawn constructor — the sprite is picked at random from the species's
     * flying variants, and the butterfly starts out flying in a random
     * upward direction
     */
    public ButterflyParticle(ClientLevel level, double x, double y, double z, ButterflySpecies species) {
        // The sprite is fixed at spawn; variantCount must be at least 1 or nextInt throws.
        super(level, x, y, z, Util.getSprite(species.spritePrefix + "_flying_" + level.getRandom().nextInt(species.variantCount)));
        this.species = species;
        this.quadSize = species.quadSize;

        this.setSize(species.quadSize, species.quadSize);
        // Hard cap of 6000 ticks, five minutes at 20 ticks per second.
        this.lifetime = 6000;

        // Horizontal parts lie in [-0.5, 0.5) and the vertical part in [0, 1), so the start is
        // never downward. It is normalized and then scaled to 0.3 blocks per tick.
        this.target = new Vector3f(this.random.nextFloat() - 0.5f, this.random.nextFloat(), this.random.nextFloat() - 0.5f).normalize().mul(0.3f);

        setBehaviour(Behaviour.FLYING);
        butterflies.add(this);

        // Set after setBehaviour, since FLYING there only resets the timer.
        this.xd = target.x;
        this.yd = target.y;
        this.zd = target.z;
    }

    /**
     * Resets behaviourTime to 0. tick increments it before the switch, so the first tick in a new
     * state sees 1, which LANDING relies on.
     */
    private void setBehaviour(Behaviour behaviour) {
        this.behaviour = behaviour;
        this.behaviourTime = 0;
        if (behaviour == Behaviour.PERCHED) {
            // A species that can't perch goes back to FLYING, which restarts the full flyingTime.
            if (!species.canPerch) {
                setBehaviour(Behaviour.FLYING);
                return;
            }
            // Zero speed also makes rendering fall back to lastDelta.
            setParticleSpeed(0, 0, 0);
            // Stores the block state under the perch for reactToDisturbances to compare against.
            perch = level.getBlockState(BlockPos.containing(x, y - species.perchHeightOffset, z));
        } else if (behaviour == Behaviour.LEAVING) {
            // Pick a clearly upward, biased-horizontal escape vector
            Vector3f dir = new Vector3f(
                this.random.nextFloat() - 0.5f,
                0.7f,
                this.random.nextFloat() - 0.5f
            ).normalize().mul(Math.max(species.minSpeed, species.maxSpeed * 0.5f));
            // With maxSpeed 1.0 and minSpeed 0.3 the launch speed is max(0.3, 0.5) = 0.5, with the
            // upward 0.7 outweighing each horizontal part.
            this.xd = dir.x;
            this.yd = dir.y;
            this.zd = dir.z;
        }
    }

    /**
     * True if this butterfly should leave now — either it's day-only and
     * the sun has set, or it leaves the area whenever it rains.
     * See {@link ButterflySpecies#dayOnly} and {@link ButterflySpecies#leavesInRain}
     */
    private boolean shouldLeave() {
        // dayOnly is boxed here, and null counts as not day-only, so such a species never leaves
        // at nightfall.
        boolean nightfall = species.dayOnly != null && species.dayOnly && !Util.isDay(level);
        boolean rainedOn = species.leavesInRain && level.isRaining();
        return nightfall || rainedOn;
    }

    private void reactToDisturbances() {
        // If the block state of the perch changes, fly away
        if (perch != null && !perch.equals(level.getBlockState(BlockPos.containing(x, y - species.perchHeightOffset, z)))) {
            setBehaviour(Behaviour.FLYING);
        } else if (age % species.reactionSpeed == 0) { // Check for entities every x ticks
            if (entitiesNearby(new Vec3(x, y, z))) {
                setBehaviour(Behaviour.FLYING);
            }
        }
    }

    private boolean entitiesNearby(Vec3 pos) {
        // AABB.ofSize takes full edge lengths, so twice reactionDistance reaches reactionDistance
        // each way. Any entity type counts.
        int size = species.reactionDistance * 2;
        return !level.getEntitiesOfClass(Entity.class, AABB.ofSize(pos, size, size, size)).isEmpty();
    }

    @Override
    public void remove() {
        butterflies.remove(this);
        super.remove();
    }

    @Override
    public void tick() {
        super.tick();
        // Compares squared distances, avoiding a square root.
        if (Util.getCameraPos().distanceToSqr(x, y, z) > Mth.square(species.despawnDistance)) remove();

        // Only consider leaving once the first 20 ticks of life have passed
        if (behaviour != Behaviour.LEAVING && age > 20 && shouldLeave()) {
            setBehaviour(Behaviour.LEAVING);
        }

        this.behaviourTime++;
        switch (behaviour) {
            case FLYING -> {
                // triangle(0, spread) adds jitter in -spread..spread; the vertical jitter is half
                // as wide.
                this.xd += this.random.triangle(0f, species.flightRandomness);
                this.yd += this.random.triangle(0.0d, species.flightRandomness * 0.5d);
                this.zd += this.random.triangle(0f, species.flightRandomness);

                if (y - this.level.getHeight(Heightmap.Types.MOTION_BLOCKING, (int) Math.floor(x), (int) Math.floor(z)) > species.flightHeightLimit) {
                    yd -= species.flightHeightLimitFactor;
                }
                
                int avoidDistance = species.blockAvoidanceDistance;
                // Try to avoid occasional collisions
                Vec3 lineToCast = new Vec3(xd, yd, zd).normalize().multiply(avoidDistance, avoidDistance, avoidDistance);
                Vec3 start = new Vec3(x, y, z);
                Vec3 end = start.add(lineToCast);
                BlockHitResult hitResult = level.clip(Util.getClipContext(start, end));
                // If we are about to hit a block, turn away
                if (hitResult.getType() != HitResult.Type.MISS) {
                    float factor = species.blockAvoidanceFactor;
                    // Pushes each axis toward zero instead of steering around the block. With
                    // factor 0.1, xd 0.4 becomes 0.3, but xd -0.05 flips to 0.05. An axis at
                    // exactly 0 is unchanged.
                    xd -= Math.signum(xd) * factor;
                    yd -= Math.signum(yd) * factor;
                    zd -= Math.signum(zd) * factor;
                }

                // Clamp the overall 3D speed between the species' min and max
                double speed = Math.sqrt(xd * xd + yd * yd + zd * zd);
                if (speed > species.maxSpeed) {
                    xd = xd / speed * species.maxSpeed;
                    yd = yd / speed * species.maxSpeed;
                    zd = zd / speed * species.maxSpeed;
                } else if (speed < species.minSpeed && speed > 1e-4) {
                    xd = xd / speed * species.minSpeed;
                    yd = yd / speed * species.minSpeed;
                    zd = zd / speed * species.minSpeed;
                }

                if (behaviourTime > species.flyingTime) {
                    setBehaviour(Behaviour.LANDING);
                }
            }
            case LANDING -> {
                // Reached only on the first LANDING tick, so the target search runs once per
                // landing.
                if (this.behaviourTime == 1) { // First reset target if needed
                    // Try and find an alternative target to land
                    BlockPos.MutableBlockPos candidate = new BlockPos.MutableBlockPos(0, 0, 0);
                    boolean found = false;
                    // Up to 11 probes: the column directly below, then 10 random columns within ±8
                    // blocks.
                    for (int i = 0; i <= 10 && !found; i++) {
                        int cx = i == 0 ? (int) Math.floor(x) : (int) Math.floor(x) + this.random.nextIntBetweenInclusive(-8, 8);
                        int cz = i == 0 ? (int) Math.floor(z) : (int) Math.floor(z) + this.random.nextIntBetweenInclusive(-8, 8);
                        // The heightmap gives the first free y above the surface, so minus 1 is
                        // the top block itself.
                        int cy = this.level.getHeight(Heightmap.Types.MOTION_BLOCKING, cx, cz) - 1;
                        candidate.set(cx, cy, cz);
                        if (species.blockList.contains(level.getBlockState(candidate).typeHolder())) found = true;
                    }
                    if (found) target = Vec3.atCenterOf(candidate).toVector3f();
                    else {
                        // break leaves the switch; the butterfly flies a full flyingTime before
                        // trying to land again.
                        setBehaviour(Behaviour.FLYING);
                        break;
                    }
                }

                // Damping of 8% per tick, e.g. 0.5 becomes 0.46, keeps the constant nudges below
                // from building into overshoot.
                xd *= 0.92;
                yd *= 0.92;
                zd *= 0.92;

                float responsiveness = species.landingResponsiveness;
                if (x > target.x) {
                    xd -= responsiveness;
                } else if (x < target.x) {
                    xd += responsiveness;
                }
                if (y > target.y) {
                    yd -= responsiveness;
                } else if (y < target.y) {
                    yd += responsiveness;
                }
                if (z > target.z) {
                    zd -= responsiveness;
                } else if (z < target.z) {
                    zd += responsiveness;
                }

                double dx = x - target.x;
                double dy = y - target.y;
                double dz = z - target.z;
                double distance = dx * dx + dy * dy + dz * dz;
                // Squared distance: 0.36 means within 0.6 blocks of the target.
                if (distance < 0.36) {
                    // Snaps to the ground of the current column, which can differ from the target
                    // column.
                    int groundY = this.level.getHeight(Heightmap.Types.MOTION_BLOCKING, (int) Math.floor(x), (int) Math.floor(z));
                    setPos(x, groundY + species.perchHeightOffset, z);
                    setBehaviour(Behaviour.PERCHED);
                }
            }
            case PERCHED -> {
                reactToDisturbances();
                if (behaviourTime > species.perchedTime) {
                    setBehaviour(Behaviour.FLYING);
                }
            }
            case LEAVING -> {
                // Upward lift plus continued acceleration along the launch
                // vector until cruise speed is reached
                yd += 0.02;
                double speed = Math.sqrt(xd * xd + yd * yd + zd * zd);
                double cruiseSpeed = species.maxSpeed * 2.5;
                if (speed < cruiseSpeed) {
                    xd *= 1.04;
                    yd *= 1.04;
                    zd *= 1.04;
                }

                int groundY = this.level.getHeight(Heightmap.Types.MOTION_BLOCKING, (int) Math.floor(x), (int) Math.floor(z));
                // Removed at max(12, 3 × flightHeightLimit) blocks above ground (60 for a limit of
                // 20) or after 140 ticks, whichever comes first.
                if (y - groundY > Math.max(12, species.flightHeightLimit * 3) || behaviourTime > 140) {
                    remove();
                }
            }
        }
    }

    @Override
    public <T> void renderCustom(T renderInfo, Camera camera, float tickPercent) {
        Vec3 camPos = Util.getCameraPos(camera);
        // Interpolated position relative to the camera, which the quad offsets below are built on.
        float x = (float) (Mth.lerp(tickPercent, this.xo, this.x) - camPos.x());
        float y = (float) (Mth.lerp(tickPercent, this.yo, this.y) - camPos.y());
        float z = (float) (Mth.lerp(tickPercent, this.zo, this.z) - camPos.z());
        Vector3f cameraOffset = new Vector3f(x, y, z);

        float lerpedAge = Mth.lerp(tickPercent, this.age - 1, this.age);
        // Wing phase stays within ±0.9 and repeats about every 2π / 0.8 ≈ 7.9 ticks.
        float wingsPos = Mth.sin(lerpedAge * 0.8f) * 0.9f;
        // The angle runs from -0.95π to -0.05π around X. The right wing uses the opposite axis to
        // mirror the left.
        Quaternionf leftWing = new Quaternionf(new AxisAngle4f(wingsPos * Mth.HALF_PI - Mth.HALF_PI, 1.0f, 0.0f, 0.0f));
        Quaternionf rightWing = new Quaternionf(new AxisAngle4f(wingsPos * Mth.HALF_PI - Mth.HALF_PI, -1.0f, 0.0f, 0.0f));

        // At phase 0 the wings sit one quadSize ahead of and behind the centre along z, and they
        // rise or fall with the phase.
        Vector3f leftWingOffset = new Vector3f(0.0f, -quadSize * wingsPos, quadSize - quadSize * Mth.abs(wingsPos));
        Vector3f rightWingOffset = new Vector3f(0.0f, -quadSize * wingsPos, quadSize * Mth.abs(wingsPos) - quadSize);

        // While perched (movement zeroed on landing) fall back to the
        // last non-zero direction so the body doesn't collapse to identity
        Vector3f delta = new Vector3f((float) xd, (float) yd, (float) zd);
        // A squared threshold of 1e-4 means a speed of 0.01 blocks per tick.
        if (delta.lengthSquared() > 1e-4f) {
            lastDelta.set(delta);
        } else {
            delta.set(lastDelta);
        }
        // The clamp keeps acos from returning NaN when rounding pushes y slightly past ±1.
        float angle = (float) Math.acos(Mth.clamp(new Vector3f(delta).normalize().y, -1.0f, 1.0f));
        Vector3f axis = new Vector3f(-delta.z(), 0.0f, delta.x());
        // Straight up or down motion gives a zero axis, so X is used instead.
        if (axis.lengthSquared() < 1e-4f) axis.set(1.0f, 0.0f, 0.0f);
        axis.normalize();
        Quaternionf quaternion = new Quaternionf(new AxisAngle4f(-angle, axis));

        // Authoring-facing yaw fix-up — applied on the body quaternion so the
        // wings rotate with it
        quaternion.rotateY(species.facingOffsetDegrees * Mth.DEG_TO_RAD);

        leftWing.mul(quaternion);
        rightWing.mul(quaternion);
        leftWingOffset.rotate(quaternion);
        rightWingOffset.rotate(quaternion);

        leftWingOffset.add(cameraOffset);
        rightWingOffset.add(cameraOffset);

        // Runs after the camera offset is added, so the vector points from the camera to the wing.
        flipIfBackfaced(leftWing, leftWingOffset);
        flipIfBackfaced(rightWing, rightWingOffset);

        renderCustomQuad(renderInfo, leftWing, leftWingOffset.x, leftWingOffset.y, leftWingOffset.z, tickPercent);
        renderCustomQuad(renderInfo, rightWing, rightWingOffset.x, rightWingOffset.y, rightWingOffset.z, tickPercent);
    }

    protected void flipIfBackfaced(Quaternionf quaternion, Vector3f toCamera) {
        Vector3f normal = new Vector3f(0.0f, 0.0f, 1.0f);
        normal.rotate(quaternion).normalize();

        // A positive dot means the quad's front faces away from the camera, so it is turned 180°
        // about Y to show its front.
        if (normal.dot(toCamera) > 0.0f) {
            quaternion.rotateY(Mth.PI);
        }
    }

    /** Spawns a butterfly of a random loaded species, or nothing if none are loaded */
    public static class Provider extends CritterParticle.CritterProvider {
        public Provider(SpriteSet spriteSet) { super(spriteSet); }

        @Override
        public Particle createParticle(SimpleParticleType particleType, ClientLevel level, double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
            // Returning null spawns nothing when no butterfly species are loaded.
            return ButterflySpeciesManager.pickAny(level.getRandom())
                    .map(species -> new ButterflyParticle(level, x, y, z, species))
                    .orElse(null);
        }

    }
}
