// Stand-in for Minecraft's Attribute: a named numeric stat with a default value.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class Attribute {
    private final String descriptionId;
    private final double defaultValue;

    protected Attribute(String descriptionId, double defaultValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
    }

    public double m_22082_() {
        return defaultValue;
    }

    /** Marks the attribute as sent to clients; returns itself for chaining. */
    public Attribute m_22084_(boolean syncable) {
        // The flag is ignored here, while Minecraft stores it to decide client syncing.
        return this;
    }

    /** Brings a computed value into the attribute's allowed range. */
    public double m_6740_(double value) {
        return value;
    }

    @Override
    public String toString() {
        ResourceLocation id = ForgeRegistries.ATTRIBUTES.getKey(this);
        return id == null ? descriptionId : id.toString();
    }
}
