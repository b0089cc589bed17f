/*
 * Tests StructureFloors.Builder, which reads JSON objects holding a "floors" array and produces
 * the sorted floor list through build(). Each entry needs a structure id and a positive floor, and
 * may also give bounds and a margin. The floors helper builds an input object and the floor helper
 * builds an expected Floor record. Assertions compare whole lists, so both the values and their
 * order are checked.
 */
package co.elberio.LevelledWorld.data;

import static org.junit.jupiter.api.Assertions.*;

import co.elberio.LevelledWorld.data.StructureFloors.Bounds;
import co.elberio.LevelledWorld.data.StructureFloors.Floor;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import java.util.List;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

class StructureFloorsTest {

    /**
     * Wraps comma-separated entry texts in the {"floors": [...]} shape that Builder.add reads.
     */
    static JsonObject floors(String entries) {
        return JsonParser.parseString("{\"floors\": [" + entries + "]}").getAsJsonObject();
    }

    static Floor floor(String id, int floor, Bounds bounds, int margin) {
        // Wraps the id in a ResourceKey under Registries.f_256944_, the key type Floor holds.
        return new Floor(ResourceKey.m_135785_(Registries.f_256944_, new ResourceLocation(id)), floor, bounds, margin);
    }

    @Test
    void floorsTakeDefaultsAndSortHighestFirstKeepingTies() {
        StructureFloors.Builder b = new StructureFloors.Builder();
        b.add(floors("""
                {"structure": "a:one", "floor": 5}, {"structure": "a:two", "floor": 10, "bounds": "start", "margin": 4},
                {"structure": "a:three", "floor": 5, "bounds": "pieces", "margin": -3}"""));
        StructureFloors built = b.build();
        // Floor 10 sorts first, and the two floor-5 entries keep their input order. "a:one" gets
        // the default bounds PIECES and margin 0. The margin -3 on "a:three" comes back as 0, so a
        // negative margin is raised to zero.
        assertEquals(List.of(floor("a:two", 10, Bounds.START, 4), floor("a:one", 5, Bounds.PIECES, 0),
                floor("a:three", 5, Bounds.PIECES, 0)), built.floors());
        // A replace flag with no floors empties the builder. The result built earlier still holds
        // three floors, so a later add does not reach into a list that build() has already
        // returned.
        b.add(JsonParser.parseString("{\"replace\": true}").getAsJsonObject());
        assertTrue(b.build().isEmpty());
        assertEquals(3, built.floors().size());
    }

    @Test
    void badEntriesAreRefused() {
        StructureFloors.Builder b = new StructureFloors.Builder();
        // Each entry is refused on its own: no structure, no floor, an uppercase namespace, floor
        // 0, and an unknown bounds name.
        for (String entry : List.of("{\"floor\": 2}", "{\"structure\": \"a:x\"}", "{\"structure\": \"A:x\", \"floor\": 2}",
                "{\"structure\": \"a:x\", \"floor\": 0}", "{\"structure\": \"a:x\", \"floor\": 2, \"bounds\": \"box\"}")) {
            assertThrows(JsonParseException.class, () -> b.add(floors(entry)), entry);
        }
        // A file refused mid-way changes nothing: neither its replace nor the entries read before the refusal.
        b.add(floors("{\"structure\": \"a:keep\", \"floor\": 3}"));
        assertThrows(JsonParseException.class, () -> b.add(JsonParser.parseString("{\"replace\": true, \"floors\": ["
                + "{\"structure\": \"a:ok\", \"floor\": 2}, {\"structure\": \"a:bad\", \"floor\": -1}]}").getAsJsonObject()));
        assertEquals(List.of(floor("a:keep", 3, Bounds.PIECES, 0)), b.build().floors());
    }
}
