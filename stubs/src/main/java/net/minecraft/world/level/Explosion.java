// Stand-in for Minecraft's Explosion: breaks blocks within its radius and hurts living things within twice that.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

public class Explosion {
    private final Level level;
    private final Entity source;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;
    private final boolean breaksBlocks;
    private final List<BlockPos> broken = new ArrayList<>();
    private final List<Entity> hit = new ArrayList<>();

    public Explosion(Level level, Entity source, double x, double y, double z, float radius, boolean breaksBlocks) {
        this.level = level;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.breaksBlocks = breaksBlocks;
    }

    /** Damage falls off linearly from 4 x radius at the centre to 0 at twice the radius. */
    public void explode() {
        if (breaksBlocks) {
            int r = (int) Math.ceil(radius);
            BlockPos centre = new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
            for (int dx = -r; dx <= r; dx++) {
                for (int dy = -r; dy <= r; dy++) {
                    for (int dz = -r; dz <= r; dz++) {
                        BlockPos pos = new BlockPos(centre.m_123341_() + dx, centre.m_123342_() + dy, centre.m_123343_() + dz);
                        // Every non-air block inside the sphere breaks here regardless of blast
                        // resistance, whereas Minecraft casts rays that lose strength through
                        // resistant blocks.
                        if (dx * dx + dy * dy + dz * dz <= radius * radius && !level.m_8055_(pos).isAir()) {
                            level.setBlock(pos, Blocks.AIR.defaultBlockState());
                            broken.add(pos);
                        }
                    }
                }
            }
        }
        double reach = radius * 2.0;
        AABB area = new AABB(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach);
        for (LivingEntity living : level.m_6443_(LivingEntity.class, area, e -> e.m_6084_())) {
            double distance = Math.sqrt(living.m_20275_(x, y, z));
            if (distance < reach) {
                // The damage is a plain linear falloff with no exposure check and no knockback,
                // unlike Minecraft's formula, which scales with how much of the entity the blast
                // can see.
                float damage = (float) ((1.0 - distance / reach) * 4.0 * radius);
                if (living.m_6469_(living.m_269291_().m_269093_(source), damage)) {
                    hit.add(living);
                }
            }
        }
    }

    public List<BlockPos> brokenBlocks() {
        return List.copyOf(broken);
    }

    public List<Entity> hitEntities() {
        return List.copyOf(hit);
    }
}
