// Stand-in for Minecraft's Monster: a hostile mob; also the plain class of the stand-in's vanilla monsters.
package net.minecraft.world.entity.monster;

import java.util.Comparator;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Monster extends PathfinderMob implements Enemy {
    public Monster(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 5;
    }

    /** Without a target, it takes the nearest survival player within its follow range, as the game's target goal does. */
    @Override
    public void tick() {
        double range = m_21133_(Attributes.f_22277_);
        // Every monster here targets this way whatever its kind, whereas in the game a mob only
        // targets through the goals it registers.
        if (m_5448_() == null && m_6084_()) {
            m_9236_().m_6443_(Player.class, m_20191_().m_82400_(range),
                    p -> p.m_6084_() && !p.m_5833_() && !p.m_7500_() && m_20280_(p) <= range * range).stream()
                    .min(Comparator.comparingDouble(this::m_20280_)).ifPresent(this::m_6710_);
        }
        super.tick();
    }

    /** The attributes every monster has. */
    public static AttributeSupplier.Builder m_33035_() {
        return Mob.m_21552_().m_22266_(Attributes.f_22281_);
    }
}
