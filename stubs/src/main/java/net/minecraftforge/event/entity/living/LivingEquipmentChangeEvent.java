// Stand-in for Forge's LivingEquipmentChangeEvent: raised when a living entity's equipment changes.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

public class LivingEquipmentChangeEvent extends LivingEvent {
    /**
     * Unlike Forge, it has no slot or items.
     */
    public LivingEquipmentChangeEvent(LivingEntity entity) {
        super(entity);
    }
}
