// Stand-in for Minecraft's IntRange: an int range, either bound optional; JSON is a number or {"min": a, "max": b}.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import net.minecraft.util.RandomSource;

public final class IntRange {
    /**
     * Bounds are plain numbers here; Minecraft's are number providers worked out against the loot
     * context, which is why m_165028_ takes a context that this stub ignores.
     */
    private final Integer min;
    private final Integer max;

    public IntRange(Integer min, Integer max) {
        this.min = min;
        this.max = max;
    }

    public static IntRange exactly(int value) {
        return new IntRange(value, value);
    }

    public static IntRange fromJson(JsonElement json) {
        if (json.isJsonPrimitive()) {
            return exactly(json.getAsInt());
        }
        if (!json.isJsonObject()) {
            throw new JsonParseException("Expected a number or an object with min and max, got " + json);
        }
        JsonObject o = json.getAsJsonObject();
        Integer min = o.has("min") ? o.get("min").getAsInt() : null;
        Integer max = o.has("max") ? o.get("max").getAsInt() : null;
        return new IntRange(min, max);
    }

    /** Whether the value lies in the range, bounds included. */
    public boolean m_165028_(LootContext context, int value) {
        return (min == null || value >= min) && (max == null || value <= max);
    }

    /** A uniform pick from min to max, for counts and rolls; a missing bound takes the other's value (0 if both miss). */
    int randomValue(RandomSource random) {
        int lo = min != null ? min : max != null ? max : 0;
        int hi = max != null ? max : lo;
        return hi <= lo ? lo : lo + random.m_188503_(hi - lo + 1);
    }

    @Override
    public String toString() {
        return "IntRange[" + (min == null ? "" : min) + ".." + (max == null ? "" : max) + "]";
    }
}
