// Stand-in for Minecraft's AttributeMap: one living entity's attribute instances, made from its type's supplier.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();

    public AttributeMap(AttributeSupplier supplier) {
        for (Attribute attribute : supplier.attributes()) {
            instances.put(attribute, supplier.createInstance(attribute));
        }
    }

    /** The instance, or null when the entity's type does not have this attribute. */
    @Nullable
    public AttributeInstance m_22146_(Attribute attribute) {
        return instances.get(attribute);
    }

    /**
     * Not a method of Minecraft's AttributeMap. This stub builds every instance up front, so it
     * lists them all.
     */
    public Collection<AttributeInstance> all() {
        return instances.values();
    }
}
