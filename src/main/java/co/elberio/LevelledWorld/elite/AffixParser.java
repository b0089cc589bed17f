/*
 * Turns one affix's JSON object into an immutable Affix. It applies defaults (weight 10, minimum
 * area level 1), checks ranges, and requires at least one effect that has a type. Any Gson
 * accessor failure caused by a missing or wrongly typed field is rewrapped as a JsonParseException
 * naming the affix id, so callers handle only one exception type.
 */
package co.elberio.LevelledWorld.elite;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds an {@link Affix} from its data-driven definition.
 *
 * <pre>
 * {
 *   "name": "Volatile",
 *   "color": "#FF7A1A",
 *   "weight": 5,
 *   "min_area_level": 4,
 *   "exclude": ["levelledworld:extinguishing"],
 *   "incompatible": ["levelledworld:swift"],
 *   "effects": [
 *     { "type": "levelledworld:ignite_on_hit" },
 *     { "type": "levelledworld:explode_on_death", "power": 2.0 }
 *   ]
 * }
 * </pre>
 */
public final class AffixParser {

    public static Affix parse(String id, JsonObject json) {
        try {
            // A missing "name" or "color" makes json.get return null, so the call throws
            // NullPointerException, which the catch below rewraps.
            var name = json.get("name").getAsString();
            var color = color(json.get("color").getAsString());
            var weight = json.has("weight") ? json.get("weight").getAsInt() : 10;
            // Zero is accepted; only a negative weight is rejected.
            if (weight < 0) throw new JsonParseException("weight can't be negative");
            var minArea = json.has("min_area_level") ? json.get("min_area_level").getAsInt() : 1;
            if (minArea < 1) throw new JsonParseException("min_area_level must be at least 1");

            List<Affix.Effect> effects = new ArrayList<>();
            // A missing key, a non-array value and an empty array all fall through to the else
            // branch and fail.
            if (json.has("effects") && json.get("effects").isJsonArray() && !json.getAsJsonArray("effects").isEmpty()) {
                for (JsonElement e : json.getAsJsonArray("effects")) {
                    // An element that is not an object throws IllegalStateException here, and the
                    // catch rewraps it.
                    var effect = e.getAsJsonObject();
                    if (!effect.has("type")) throw new JsonParseException("an effect needs a type");
                    // Each effect keeps its whole JSON object, so its other keys can be read
                    // later.
                    effects.add(new Affix.Effect(effect.get("type").getAsString(), effect));
                }
            } else {
                throw new JsonParseException("an affix needs at least one effect");
            }

            // Both sets come back empty when their keys are absent, and the effects list is copied
            // so the Affix holds an unmodifiable list.
            return new Affix(id, name, color, weight, minArea,
                    strings(json, "exclude"), strings(json, "incompatible"), List.copyOf(effects));
        } catch (NullPointerException | IllegalStateException | ClassCastException | NumberFormatException
                | UnsupportedOperationException e) {
            throw new JsonParseException("bad affix " + id + ": " + e.getMessage(), e);
        }
    }

    static int color(String text) {
        // String.matches must match the whole string: "#FF7A1A" passes, but "FF7A1A" and "#FFF"
        // throw.
        if (!text.matches("#[0-9a-fA-F]{6}"))
            throw new JsonParseException("color must be #RRGGBB, not " + text);
        // The part after '#' is read as base 16, so "#FF7A1A" becomes 0xFF7A1A.
        return Integer.parseInt(text.substring(1), 16);
    }

    private static Set<String> strings(JsonObject json, String key) {
        var out = new HashSet<String>();
        // Duplicate entries collapse into one. A value that is not an array, or an entry that is
        // not a string, throws, and parse rewraps it.
        if (json.has(key)) for (var e : json.getAsJsonArray(key)) out.add(e.getAsString());
        return Set.copyOf(out);
    }

    private AffixParser() {}
}
