/*
 * Holds an elite affix as a record and answers the two checks the elite roll makes: whether it may
 * roll on an entity type at an area level, and whether two affixes may share one mob. Each Effect
 * keeps its whole JSON entry and reads typed parameters from it, falling back to the caller's
 * default.
 */
package co.elberio.LevelledWorld.elite;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Set;

/**
 * An elite affix as {@link AffixParser} builds it from its data file.
 *
 * @param id the affix id, the data file's resource location
 * @param name the display name
 * @param color the name's colour, 0xRRGGBB
 * @param weight the weight in the elite roll
 * @param minAreaLevel the lowest area level the affix rolls at
 * @param exclude entity ids the affix never rolls on
 * @param incompatible affix ids it never shares a mob with
 * @param effects what the affix does
 */
public record Affix(String id, String name, int color, int weight, int minAreaLevel, Set<String> exclude,
                    Set<String> incompatible, List<Effect> effects) {

    /** True when the affix may roll on the entity type at the area level. */
    public boolean allowedOn(String entityId, int area) {
        // Both tests must pass: at area 5 a minimum of 6 fails even on an entity that is not
        // excluded, while area 6 passes.
        return area >= minAreaLevel && !exclude.contains(entityId);
    }

    /** True when neither affix lists the other as incompatible. */
    public boolean compatibleWith(Affix other) {
        // Checked from both sides, so a listing on either affix alone blocks the pair.
        return !incompatible.contains(other.id()) && !other.incompatible().contains(id);
    }

    /**
     * One effect of an affix: its type and the whole JSON entry as parameters. The getters run
     * every tick, so a missing key or a value of another type gives the default, never an error.
     */
    public record Effect(String type, JsonObject params) {

        public String string(String key, String def) {
            JsonElement e = params.get(key);
            // A number stored under the key, such as 5, is not a string primitive and gives the
            // default.
            return e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() ? e.getAsString() : def;
        }

        public double number(String key, double def) {
            JsonElement e = params.get(key);
            return e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber() ? e.getAsDouble() : def;
        }

        public int integer(String key, int def) {
            JsonElement e = params.get(key);
            // getAsInt drops the fraction, so 2.7 reads as 2.
            return e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber() ? e.getAsInt() : def;
        }
    }
}
