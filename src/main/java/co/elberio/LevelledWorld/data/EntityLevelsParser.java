/*
 * Collects natural levels for ids from JSON files into one immutable map. Each value is either a
 * bare integer level or an object with "level" and an optional "stat_profile". A Builder merges
 * files in add order, and a later file overwrites earlier entries for the same id; one bad value
 * rejects the whole file.
 */
package co.elberio.LevelledWorld.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public final class EntityLevelsParser {

    public record Entry(int level, Optional<String> statProfile) {}

    public static final class Builder {

        private final Map<String, Entry> entries = new HashMap<>();

        public void add(JsonObject file) {
            if (!file.has("levels") || !file.get("levels").isJsonObject()) {
                throw new JsonParseException("missing object 'levels'");
            }
            Map<String, Entry> parsed = new HashMap<>();
            for (Map.Entry<String, JsonElement> e : file.getAsJsonObject("levels").entrySet()) {
                parsed.put(e.getKey(), parse(e.getKey(), e.getValue()));
            }
            // "replace": true discards levels from files added earlier; a file that fails to parse
            // changes nothing.
            if (file.has("replace") && file.get("replace").getAsBoolean()) {
                this.entries.clear();
            }
            this.entries.putAll(parsed);
        }

        public Map<String, Entry> build() {
            // Copies into an unmodifiable map, so later add calls don't change a map already
            // built.
            return Map.copyOf(this.entries);
        }
    }

    /**
     * Wraps null and Gson errors, such as a missing "level" or a value of the wrong type, into a
     * JsonParseException naming the id. The range error from level is not in the catch list and
     * keeps its own message.
     */
    private static Entry parse(String id, JsonElement value) {
        try {
            if (value.isJsonObject()) {
                JsonObject o = value.getAsJsonObject();
                return new Entry(level(id, o.get("level").getAsInt()),
                        o.has("stat_profile") ? Optional.of(o.get("stat_profile").getAsString())
                                : Optional.empty());
            }
            return new Entry(level(id, value.getAsInt()), Optional.empty());
        } catch (NullPointerException | IllegalStateException | ClassCastException
                | NumberFormatException | UnsupportedOperationException e) {
            throw new JsonParseException("bad natural level for '" + id + "'", e);
        }
    }

    private static int level(String id, int level) {
        // The range is inclusive: 1 and 100 pass, while 0 and 101 are rejected.
        if (level < 1 || level > 100) {
            throw new JsonParseException("the natural level of '" + id
                    + "' must be 1 to 100, got " + level);
        }
        return level;
    }

    private EntityLevelsParser() {}
}
