/*
 * Reads one gear table JSON object into a GearLevel.Table: per-slot armor weights, material and
 * item tier maps, a set of combat enchantment ids, formula factors, enchantment limits and a [min,
 * max] clamp. Explicit checks cover slot weights, per_point, the clamp shape and tier ranges.
 * Missing keys or wrong types elsewhere come up as Gson or null-pointer errors, which parse
 * rewraps as JsonParseException with a "bad gear table" prefix.
 */
package co.elberio.LevelledWorld.data;

import co.elberio.LevelledWorld.level.GearLevel;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class GearTableParser {

    /**
     * This order fixes each weight's position in the table's slot list, from index 0 for head to 3
     * for feet.
     */
    private static final String[] SLOTS = {"head", "chest", "legs", "feet"};

    public static GearLevel.Table parse(JsonObject json) {
        try {
            JsonObject weights = object(json, "slot_weights");
            // A boxed array lets List.of take it directly; the loop fills every slot or throws, so
            // no null reaches List.of.
            Double[] slotWeights = new Double[SLOTS.length];
            for (int i = 0; i < SLOTS.length; i++) {
                if (!weights.has(SLOTS[i])) {
                    throw new JsonParseException("slot_weights needs " + SLOTS[i]);
                }
                slotWeights[i] = weights.get(SLOTS[i]).getAsDouble();
                if (slotWeights[i] < 0) {
                    throw new JsonParseException("slot_weights." + SLOTS[i] + " can't be negative");
                }
            }
            JsonObject formula = object(json, "formula");
            JsonObject enchantments = object(json, "enchantments");
            int perPoint = enchantments.get("per_point").getAsInt();
            if (perPoint < 1) {
                throw new JsonParseException("enchantments.per_point must be at least 1");
            }
            List<JsonElement> clamp = json.getAsJsonArray("clamp").asList();
            // Example: [5, 5] and [1, 10] pass, while [10, 1] or a three-element array fails.
            if (clamp.size() != 2 || clamp.get(0).getAsInt() > clamp.get(1).getAsInt()) {
                throw new JsonParseException("clamp must be [min, max]");
            }
            return new GearLevel.Table(
                    List.of(slotWeights),
                    tiers(json, "armor_materials"),
                    tiers(json, "weapon_materials"),
                    tiers(json, "weapon_items"),
                    ids(json, "combat_enchantments"),
                    formula.get("armor").getAsDouble(),
                    formula.get("weapon").getAsDouble(),
                    perPoint,
                    enchantments.get("max").getAsInt(),
                    clamp.get(0).getAsInt(),
                    clamp.get(1).getAsInt());
        } catch (NullPointerException | IllegalStateException | ClassCastException
                | NumberFormatException e) {
            throw new JsonParseException("bad gear table: " + e.getMessage(), e);
        }
    }

    private static JsonObject object(JsonObject json, String key) {
        if (!json.has(key) || !json.get(key).isJsonObject()) {
            throw new JsonParseException("missing object '" + key + "'");
        }
        return json.getAsJsonObject(key);
    }

    /**
     * Duplicate ids in the list collapse, because the result is a set.
     */
    private static Set<String> ids(JsonObject json, String key) {
        if (!json.has(key) || !json.get(key).isJsonArray()) {
            throw new JsonParseException("missing list '" + key + "'");
        }
        Set<String> result = new HashSet<>();
        for (JsonElement e : json.getAsJsonArray(key)) {
            result.add(e.getAsString());
        }
        return result;
    }

    private static Map<String, Integer> tiers(JsonObject json, String key) {
        Map<String, Integer> result = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : object(json, key).entrySet()) {
            int tier = e.getValue().getAsInt();
            // The range is 0 to 100 inclusive; keys are stored exactly as written.
            if (tier < 0 || tier > 100) {
                throw new JsonParseException(key + "." + e.getKey()
                        + " must be 0 to 100, got " + tier);
            }
            result.put(e.getKey(), tier);
        }
        return result;
    }

    private GearTableParser() {}
}
