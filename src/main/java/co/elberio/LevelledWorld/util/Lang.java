/*
 * Loads the bundled en_us translation file from the classpath on first use, caches it in a
 * volatile map and answers a key with its English text, or with the key itself.
 */
package co.elberio.LevelledWorld.util;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** The English texts of the mod's translation keys, for server-side messages. */
public final class Lang {

    private static final String PATH = "/assets/levelledworld/lang/en_us.json";
    private static volatile Map<String, String> english;

    /** The en_us text of the key, or the key itself when it has none. */
    public static String english(String key) {
        return texts().getOrDefault(key, key);
    }

    private static Map<String, String> texts() {
        // The field is read once and set only after the map is filled, so no thread sees a
        // half-built map; two first callers may both load it.
        Map<String, String> texts = english;
        if (texts == null) {
            texts = new HashMap<>();
            try (InputStream in = Lang.class.getResourceAsStream(PATH)) {
                // With no such resource an empty map is cached, and every key comes back
                // unchanged.
                if (in != null) {
                    JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    for (var e : json.entrySet()) texts.put(e.getKey(), e.getValue().getAsString());
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            english = texts;
        }
        return texts;
    }

    private Lang() {}
}
