/*
 * Checks EntityLevelsParser.Builder as it merges several level files: a later file overwrites
 * single ids, and replace discards everything added before. It also checks which files and level
 * values the builder refuses.
 */
package co.elberio.LevelledWorld.data;

import static org.junit.jupiter.api.Assertions.*;

import co.elberio.LevelledWorld.data.EntityLevelsParser.Entry;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import org.junit.jupiter.api.Test;

class EntityLevelsParserTest {

    static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    @Test
    void laterFilesOverwriteAndReplaceDiscards() {
        EntityLevelsParser.Builder b = new EntityLevelsParser.Builder();
        // A level is either a bare number or an object with level and an optional stat_profile.
        b.add(json("{\"levels\": {\"a:x\": 1, \"a:y\": {\"level\": 100, \"stat_profile\": \"p:tank\"}, \"a:z\": {\"level\": 7}}}"));
        // Only a:x is overwritten, to 3; a:y and a:z keep their values.
        b.add(json("{\"levels\": {\"a:x\": 3}}"));
        assertEquals(Map.of("a:x", new Entry(3, Optional.empty()), "a:y", new Entry(100, Optional.of("p:tank")),
                "a:z", new Entry(7, Optional.empty())), b.build());
        b.add(json("{\"replace\": true, \"levels\": {\"a:w\": 2}}"));
        assertEquals(Map.of("a:w", new Entry(2, Optional.empty())), b.build());
    }

    @Test
    void badFilesAndLevelsAreJsonParseExceptions() {
        EntityLevelsParser.Builder b = new EntityLevelsParser.Builder();
        // A file with replace but no levels object is refused.
        assertThrows(JsonParseException.class, () -> b.add(json("{\"replace\": true}")));
        // Refused values: 0 and 101 are out of range (100 is accepted above), an object without
        // level, a string, an array, and a stat_profile that is not a string.
        for (String value : List.of("0", "101", "{}", "\"ten\"", "[1, 2]",
                "{\"level\": 5, \"stat_profile\": [1, 2]}")) {
            assertThrows(JsonParseException.class, () -> b.add(json("{\"levels\": {\"a:x\": " + value + "}}")), value);
        }
    }
}
