// Stand-in for Minecraft's AttributeSupplier: the attributes a living type has, with their base values.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class AttributeSupplier {
    private final Map<Attribute, Double> baseValues;

    private AttributeSupplier(Map<Attribute, Double> baseValues) {
        this.baseValues = Collections.unmodifiableMap(new LinkedHashMap<>(baseValues));
    }

    public static Builder m_22244_() {
        return new Builder();
    }

    public boolean m_22258_(Attribute attribute) {
        return baseValues.containsKey(attribute);
    }

    public double m_22253_(Attribute attribute) {
        Double value = baseValues.get(attribute);
        if (value == null) {
            throw new IllegalArgumentException("Can't find attribute " + attribute);
        }
        return value;
    }

    public Set<Attribute> attributes() {
        return baseValues.keySet();
    }

    /** A new instance of one of these attributes, at its base value. */
    public AttributeInstance createInstance(Attribute attribute) {
        return new AttributeInstance(attribute, m_22253_(attribute));
    }

    public static class Builder {
        private final Map<Attribute, Double> values = new LinkedHashMap<>();

        public Builder() {
        }

        /** Starts from an existing supplier's attributes. */
        public Builder(AttributeSupplier from) {
            values.putAll(from.baseValues);
        }

        public Builder m_22266_(Attribute attribute) {
            return m_22268_(attribute, attribute.m_22082_());
        }

        public Builder m_22268_(Attribute attribute, double baseValue) {
            // Unlike the game's builder, which throws once m_22265_ has built from it, this one
            // still accepts values afterwards; each built supplier copies the map, so later puts
            // never reach it.
            values.put(attribute, baseValue);
            return this;
        }

        public boolean hasAttribute(Attribute attribute) {
            return values.containsKey(attribute);
        }

        public AttributeSupplier m_22265_() {
            return new AttributeSupplier(values);
        }
    }
}
