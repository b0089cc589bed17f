// Stand-in for Minecraft's Slime: a sized slime whose stats follow its size and which splits when killed.
package net.minecraft.world.entity.monster;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import org.jetbrains.annotations.Nullable;

public class Slime extends Mob implements Enemy {
    private int size = 1;

    public Slime(EntityType<? extends Slime> type, Level level) {
        super(type, level);
        setSize(1, true);
    }

    /** Sets the size; health, speed and attack follow it (size squared, 0.2 + 0.1 x size, size). */
    public void setSize(int size, boolean resetHealth) {
        this.size = Math.max(1, Math.min(size, 127));
        setBase(Attributes.f_22276_, this.size * this.size);
        setBase(Attributes.f_22279_, 0.2 + 0.1 * this.size);
        setBase(Attributes.f_22281_, this.size);
        this.f_21364_ = this.size;
        if (resetHealth) {
            m_21153_(m_21233_());
        }
    }

    private void setBase(Attribute attribute, double value) {
        AttributeInstance instance = m_21051_(attribute);
        if (instance != null) {
            instance.m_22100_(value);
        }
    }

    @Override
    public float m_20205_() {
        return super.m_20205_() * 0.255F * size;
    }

    @Override
    public float m_20206_() {
        return super.m_20206_() * 0.255F * size;
    }

    /** A fresh slime is of size 1, 2 or 4. */
    @Override
    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
            @Nullable SpawnGroupData groupData, @Nullable CompoundTag tag) {
        // The game may raise the exponent by one with the difficulty's special multiplier; here
        // each of 1, 2 and 4 has a one-third chance.
        setSize(1 << f_19796_.m_188503_(3), true);
        return super.m_6518_(level, difficulty, reason, groupData, tag);
    }

    /** A killed slime bigger than 1 splits into 2 to 4 of half its size while it is still there, dying. */
    @Override
    public void remove(RemovalReason reason) {
        if (reason == RemovalReason.KILLED && size > 1 && m_21224_() && !m_213877_()) {
            int half = size / 2;
            int count = 2 + f_19796_.m_188503_(3);
            for (int i = 0; i < count; i++) {
                Slime child = (Slime) m_6095_().m_20615_(m_9236_());
                if (child == null) {
                    continue;
                }
                double dx = ((i % 2) - 0.5) * half / 2.0;
                double dz = ((i / 2) - 0.5) * half / 2.0;
                child.setSize(half, true);
                // Only the name passes on; the game's split also copies persistence, no-AI and
                // invulnerability.
                child.setCustomName(m_7770_());
                child.m_7678_(m_20185_() + dx, m_20186_() + 0.5, m_20189_() + dz, f_19796_.m_188501_() * 360.0F, 0.0F);
                m_9236_().m_7967_(child);
            }
        }
        super.remove(reason);
    }
}
