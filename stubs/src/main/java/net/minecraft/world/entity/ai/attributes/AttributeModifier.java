// Stand-in for Minecraft's AttributeModifier: a UUID-keyed change to an attribute, by one of three operations.
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

public class AttributeModifier {
    /**
     * Minecraft's Operation also carries a numeric id, read back with fromValue, which this stub
     * lacks.
     */
    public enum Operation {
        /** Added to the base value. */
        ADDITION,
        /** The sum of these, times base plus additions, is added. */
        MULTIPLY_BASE,
        /** Each multiplies the result by (1 + amount). */
        MULTIPLY_TOTAL
    }

    private final UUID id;
    private final String name;
    private final double amount;
    private final Operation operation;

    public AttributeModifier(UUID id, String name, double amount, Operation operation) {
        this.id = id;
        this.name = name;
        this.amount = amount;
        this.operation = operation;
    }

    public UUID m_22209_() {
        return id;
    }

    public String m_22214_() {
        return name;
    }

    public double m_22218_() {
        return amount;
    }

    public Operation m_22217_() {
        return operation;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AttributeModifier other && id.equals(other.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return "AttributeModifier{" + name + ", " + operation + " " + amount + ", id=" + id + "}";
    }
}
