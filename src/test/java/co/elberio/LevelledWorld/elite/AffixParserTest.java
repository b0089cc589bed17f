/*
 * Tests how affix data is read and used. AffixParser.parse turns one JSON object, under a given
 * id, into an Affix record. The Affix methods then decide where the affix may roll and read effect
 * parameters with fallbacks. minimal() is the smallest object that is accepted, and each refusal
 * case breaks one key of a fresh copy of it.
 */
package co.elberio.LevelledWorld.elite;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import org.junit.jupiter.api.Test;

class AffixParserTest {

    static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    static JsonObject minimal() {
        return json("{\"name\": \"N\", \"color\": \"#FF7A1A\", \"effects\": [{\"type\": \"t:a\", \"power\": 2}]}");
    }

    @Test
    void optionalKeysDefaultAndListsCollapse() {
        Affix.Effect effect = new Affix.Effect("t:a", json("{\"type\": \"t:a\", \"power\": 2}"));
        // With only name, color and effects given, weight defaults to 10 and the minimum area
        // level to 1, and both id sets are empty. The colour "#FF7A1A" becomes the int 0xFF7A1A,
        // and each effect keeps its type and its whole JSON object.
        assertEquals(new Affix("m:x", "N", 0xFF7A1A, 10, 1, Set.of(), Set.of(), List.of(effect)),
                AffixParser.parse("m:x", minimal()));
        JsonObject j = minimal();
        j.addProperty("weight", 0);
        j.addProperty("min_area_level", 4);
        j.add("exclude", JsonParser.parseString("[\"e:z\", \"e:z\"]"));
        j.add("incompatible", JsonParser.parseString("[\"m:y\"]"));
        Affix a = AffixParser.parse("m:x", j);
        // Weight 0 is accepted, and the duplicated exclude id collapses into a one-element set.
        assertEquals(List.of(0, 4, Set.of("e:z"), Set.of("m:y")),
                List.of(a.weight(), a.minAreaLevel(), a.exclude(), a.incompatible()));
    }

    @Test
    void refusalsAreJsonParseExceptions() {
        // Each mutation alone must make parse fail: no name or color, a three-digit colour, a
        // negative or non-numeric weight, minimum area level 0, no effects or an empty list, an
        // effect without a type or one that is not an object, and exclude given as a string
        // instead of an array.
        List<Consumer<JsonObject>> breaks = List.of(
                j -> j.remove("name"),
                j -> j.remove("color"),
                j -> j.addProperty("color", "#FFF"),
                j -> j.addProperty("weight", -1),
                j -> j.addProperty("weight", "heavy"),
                j -> j.addProperty("min_area_level", 0),
                j -> j.remove("effects"),
                j -> j.add("effects", JsonParser.parseString("[]")),
                j -> j.add("effects", JsonParser.parseString("[{\"power\": 1}]")),
                j -> j.add("effects", JsonParser.parseString("[1]")),
                j -> j.addProperty("exclude", "e:z"));
        for (int i = 0; i < breaks.size(); i++) {
            JsonObject j = minimal();
            breaks.get(i).accept(j);
            // Every case must throw JsonParseException, but only case 0, the missing name, is
            // checked for the affix id in its message.
            String message = assertThrows(JsonParseException.class, () -> AffixParser.parse("m:x", j)).getMessage();
            assertTrue(i != 0 || message.contains("m:x"), "case " + i); // a wrapped failure names the affix
        }
    }

    @Test
    void rollRulesAndEffectParametersFallBackToDefaults() {
        Affix a = new Affix("m:a", "A", 0, 1, 5, Set.of("e:zombie"), Set.of("m:b"), List.of());
        Affix b = new Affix("m:b", "B", 0, 1, 1, Set.of(), Set.of(), List.of());
        // allowedOn needs an area level of at least minAreaLevel (5 passes, 4 fails) and an entity
        // id outside exclude.
        assertTrue(a.allowedOn("e:skeleton", 5));
        assertFalse(a.allowedOn("e:skeleton", 4));
        assertFalse(a.allowedOn("e:zombie", 9));
        // The clash is checked in both directions, so one side listing the other is enough; an
        // affix is always compatible with itself.
        assertFalse(a.compatibleWith(b));
        assertFalse(b.compatibleWith(a)); // only a lists the clash
        assertTrue(b.compatibleWith(b));

        Affix.Effect e = new Affix.Effect("t", json("{\"s\": \"x\", \"n\": 2.5, \"i\": 3, \"ns\": \"4\", \"o\": {}, \"z\": null}"));
        // Each reader returns the default unless the key holds the matching JSON kind. A number is
        // not a string, the string "4" is not a number, and null or an object count as missing;
        // integer reads 3 from "i".
        assertEquals(List.of("x", "d", "d", "d"), List.of(e.string("s", "d"), e.string("n", "d"),
                e.string("o", "d"), e.string("missing", "d")));
        assertEquals(List.of(2.5, 9.0, 9.0, 9.0), List.of(e.number("n", 9), e.number("ns", 9),
                e.number("z", 9), e.number("missing", 9)));
        assertEquals(List.of(3, 7, 7, 7), List.of(e.integer("i", 7), e.integer("ns", 7),
                e.integer("s", 7), e.integer("missing", 7)));
    }
}
