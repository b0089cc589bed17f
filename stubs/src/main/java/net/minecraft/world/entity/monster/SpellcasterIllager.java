// Stand-in for Minecraft's SpellcasterIllager: an illager that casts spells (evokers); the stand-in's evoker class.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.raid.Raider;
import net.minecraft.world.level.Level;

/**
 * Concrete here; the game's is abstract.
 */
public class SpellcasterIllager extends Raider {
    public SpellcasterIllager(EntityType<? extends SpellcasterIllager> type, Level level) {
        super(type, level);
        this.f_21364_ = 10;
    }
}
