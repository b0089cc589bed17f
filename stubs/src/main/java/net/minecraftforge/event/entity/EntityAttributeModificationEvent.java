// Stand-in for Forge's EntityAttributeModificationEvent: lets mods add attributes to the living entity types.
package net.minecraftforge.event.entity;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.eventbus.api.Event;

public class EntityAttributeModificationEvent extends Event {
    private final Map<EntityType<? extends LivingEntity>, Set<Attribute>> attributes;

    /** attributes: each living type's attribute set, changed in place by add (new ones start at their default). */
    public EntityAttributeModificationEvent(Map<EntityType<? extends LivingEntity>, Set<Attribute>> attributes) {
        this.attributes = attributes;
    }

    public List<EntityType<? extends LivingEntity>> getTypes() {
        return List.copyOf(attributes.keySet());
    }

    public boolean has(EntityType<? extends LivingEntity> type, Attribute attribute) {
        return attributes.get(type).contains(attribute);
    }

    public void add(EntityType<? extends LivingEntity> type, Attribute attribute) {
        attributes.get(type).add(attribute);
    }
}
