/*
 * Turns JSON into Curve and StatProfile values. parseProfile first follows the "parent" chain
 * through the caller's lookup, laying each child over its resolved ancestor, then reads each stat
 * section from the merged object through small helpers that reject missing keys and non-finite
 * numbers. Both public methods rewrap the type errors that Gson's getAs calls throw as
 * JsonParseException, so the reload code that calls them can skip a bad file with one catch.
 */
package co.elberio.LevelledWorld.data;

import co.elberio.LevelledWorld.level.Curve;
import co.elberio.LevelledWorld.level.StatProfile;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.Map;
import java.util.function.Function;

/**
 * Parses level curves and stat profiles and merges inheritance.
 *
 * <p>Inheritance merges objects and lets the child win per key, recursing, so a child only has to
 * state the fields it changes.
 */
public final class StatProfileParser {
    /**
     * first_level defaults to 1 and the extrapolation step to 0, so {"values":[2,4]} yields
     * Curve(1, [2.0, 4.0], 0).
     */
    public static Curve parseCurve(JsonObject json) {
        try {
            int first = json.has("first_level") ? json.get("first_level").getAsInt() : 1;
            JsonArray array = json.getAsJsonArray("values");
            // An absent "values" comes back as null here, while a non-array one throws
            // ClassCastException and is rewrapped below.
            if (array == null || array.size() == 0) {
                throw new JsonParseException("a curve needs 'values'");
            }
            double[] values = new double[array.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = array.get(i).getAsDouble();
            }
            double step = 0;
            if (json.has("extrapolate")) {
                // A non-object "extrapolate" throws ClassCastException, which the catch below
                // turns into a JsonParseException.
                step = json.getAsJsonObject("extrapolate").get("per_level").getAsDouble();
            }
            return new Curve(first, values, step);
        } catch (IllegalArgumentException | IllegalStateException | ClassCastException
                | UnsupportedOperationException | NullPointerException e) {
            // Wrong-typed JSON throws these from Gson's getAs calls, and an "extrapolate" without
            // "per_level" a NullPointerException; rewrapping gives callers one exception type. A
            // null message falls back to toString so the log still has text.
            throw new JsonParseException(e.getMessage() == null ? e.toString() : e.getMessage(), e);
        }
    }

    /**
     * @param parents looks a parent up by the same id it is named by; returns null for an unknown id
     */
    public static StatProfile parseProfile(JsonObject json, Function<String, JsonObject> parents) {
        try {
            // The merged object never holds "parent", because merge skips that key at every level.
            JsonObject merged = resolve(json, parents, 0);
            // The movement_speed object is looked up twice, once for each Speed field;
            // non_attribute_damage counts as true when absent.
            return new StatProfile(
                    scaling(object(merged, "health")),
                    scaling(object(merged, "attack_damage")),
                    perDelta(object(merged, "armor")),
                    toughness(object(merged, "armor_toughness")),
                    new StatProfile.Speed(
                            number(object(merged, "movement_speed"), "per_delta_fraction"),
                            number(object(merged, "movement_speed"), "max_fraction")),
                    perDelta(object(merged, "knockback_resistance")),
                    perDelta(object(merged, "follow_range")),
                    !merged.has("non_attribute_damage") || merged.get("non_attribute_damage").getAsBoolean());
        } catch (IllegalArgumentException | IllegalStateException | ClassCastException
                | UnsupportedOperationException e) {
            throw new JsonParseException(e.getMessage() == null ? e.toString() : e.getMessage(), e);
        }
    }

    private static JsonObject resolve(JsonObject json, Function<String, JsonObject> parents, int depth) {
        if (!json.has("parent")) {
            return json;
        }
        // Depth counts the ancestors already fetched, so a chain may have at most nine; a profile
        // that names itself fails after nine lookups instead of overflowing the stack.
        if (depth > 8) {
            // A cycle would recurse forever; nothing legitimate stacks this deep.
            throw new JsonParseException("profile inheritance is too deep (a cycle?)");
        }
        String id = json.get("parent").getAsString();
        JsonObject parent = parents.apply(id);
        if (parent == null) {
            throw new JsonParseException("unknown parent profile '" + id + "'");
        }
        // The ancestor is resolved first and the child laid over it, so the nearest profile wins
        // each key.
        return merge(resolve(parent, parents, depth + 1), json);
    }

    /** Keys missing from {@code over} keep the base's value; objects merge rather than replace. */
    private static JsonObject merge(JsonObject base, JsonObject over) {
        // Copying keeps the caller's raw JSON untouched, which matters because several profiles
        // may resolve against the same parent object.
        JsonObject result = base.deepCopy();
        for (Map.Entry<String, JsonElement> e : over.entrySet()) {
            if (e.getKey().equals("parent")) {
                continue;
            }
            JsonElement existing = result.get(e.getKey());
            // Only two objects merge. For example, base {"health":{"curve":"a","exponent":1}}
            // under {"health":{"exponent":2}} gives {"health":{"curve":"a","exponent":2}}, while
            // any other value in over replaces the base value outright.
            if (existing != null && existing.isJsonObject() && e.getValue().isJsonObject()) {
                result.add(e.getKey(), merge(existing.getAsJsonObject(), e.getValue().getAsJsonObject()));
            } else {
                result.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        return result;
    }

    private static StatProfile.Scaling scaling(JsonObject o) {
        if (!o.has("curve")) {
            throw new JsonParseException("missing 'curve'");
        }
        // sub_exponent defaults to exponent, max_multiplier to 30 and min_multiplier to 0.25, so
        // {"curve":"c","exponent":1.5} gives Scaling("c", 1.5, 30, 1.5, 0.25).
        double exponent = number(o, "exponent");
        return new StatProfile.Scaling(
                o.get("curve").getAsString(),
                exponent,
                o.has("max_multiplier") ? number(o, "max_multiplier") : 30,
                o.has("sub_exponent") ? number(o, "sub_exponent") : exponent,
                o.has("min_multiplier") ? number(o, "min_multiplier") : 0.25);
    }

    private static StatProfile.PerDelta perDelta(JsonObject o) {
        return new StatProfile.PerDelta(number(o, "per_delta"), number(o, "max"));
    }

    private static StatProfile.Toughness toughness(JsonObject o) {
        return new StatProfile.Toughness(number(o, "per_level_above"), number(o, "amount"), number(o, "max"));
    }

    private static JsonObject object(JsonObject o, String key) {
        // A key holding a non-object counts as missing, so the error names the key instead of
        // reporting a cast failure.
        if (o.has(key) && o.get(key).isJsonObject()) {
            return o.getAsJsonObject(key);
        }
        throw new JsonParseException("missing object '" + key + "'");
    }

    private static double number(JsonObject o, String key) {
        if (!o.has(key)) {
            throw new JsonParseException("missing '" + key + "'");
        }
        double v = o.get(key).getAsDouble();
        // NaN and infinities are refused here, so every stat number in a StatProfile is finite.
        if (!Double.isFinite(v)) {
            throw new JsonParseException("'" + key + "' must be finite");
        }
        return v;
    }

    private StatProfileParser() {}
}
