/*
 * Checks DimensionProfileParser against a minimal profile that holds only the required keys. One
 * test confirms the defaults for omitted keys, one reads explicit values, including mixed case
 * enum names, and one breaks the minimal JSON one way at a time and expects a JsonParseException
 * each time. Helpers build a fresh JsonObject on every call, so one case's changes never reach the
 * next.
 */
package co.elberio.LevelledWorld.data;

import static org.junit.jupiter.api.Assertions.*;

import co.elberio.LevelledWorld.field.*;
import co.elberio.LevelledWorld.field.DepthSpline.Anchor;
import co.elberio.LevelledWorld.field.DimensionProfile.OriginMode;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import java.util.List;
import java.util.function.Consumer;
import org.junit.jupiter.api.Test;

class DimensionProfileParserTest {

    /**
     * Only dimension, base, spawn_mask and distance_ramp; every other key falls back to its
     * default.
     */
    static JsonObject minimal() {
        return JsonParser.parseString("""
                {"dimension": "minecraft:overworld", "base": 2,
                 "spawn_mask": {"inner": 10, "outer": 20},
                 "distance_ramp": {"start": 0, "end": 100, "amount": 5, "max": 9}}""").getAsJsonObject();
    }

    /**
     * A voronoi pockets block with one kind, which replaces the default kind list; the cell size
     * and the kind name vary between the cases.
     */
    static String voronoi(int cellSize, String kind) {
        return "{\"voronoi\": {\"cell_size\": " + cellSize + ", \"blend\": 8, \"warp\": {\"amplitude\": 4,"
                + " \"wavelength\": 32}, \"kinds\": [{\"kind\": \"" + kind + "\", \"weight\": 2, \"min\": 8, \"max\": 9}]}}";
    }

    @Test
    void optionalKeysFallBackToDefaults() {
        DimensionProfile p = DimensionProfileParser.parse(minimal());
        assertEquals("minecraft:overworld", p.dimension());
        assertTrue(p.enabled());
        assertEquals(2.0, p.base());
        assertEquals(OriginMode.SPAWN_ANCHOR, p.origin());
        assertEquals(1.0, p.distanceScale());
        assertEquals(List.of(), p.depthSpline());
        // The mask's third value defaults to 0 when spawn_mask gives only inner and outer.
        assertEquals(new DimensionProfile.Mask(10, 20, 0), p.mask());
        assertEquals(new DistanceRamp(0, 100, 5, 0, 9), p.ramp());
        assertEquals(512.0, p.pockets().voronoi().cellSize());
        assertEquals(4, p.pockets().voronoi().kinds().size());
        assertEquals(1024.0, p.pockets().fbm().wavelength());
    }

    @Test
    void explicitValuesAreRead() {
        JsonObject j = minimal();
        j.addProperty("enabled", false);
        // Enum names are read regardless of case: "World_Zero" becomes WORLD_ZERO, just as
        // "sea_level" and "MIN_Y" below become anchors.
        j.addProperty("origin", "World_Zero");
        j.addProperty("distance_scale", 0.5);
        j.add("depth_spline", JsonParser.parseString("""
                [{"y": -10, "relative_to": "sea_level", "add": 1}, {"y": 5, "relative_to": "MIN_Y", "add": 2},
                 {"y": 40, "add": 3}]"""));
        j.add("pockets", JsonParser.parseString(voronoi(64, "dread")));
        DimensionProfile p = DimensionProfileParser.parse(j);
        assertFalse(p.enabled());
        assertEquals(OriginMode.WORLD_ZERO, p.origin());
        assertEquals(0.5, p.distanceScale());
        // A depth_spline point without relative_to is taken as ABSOLUTE.
        assertEquals(List.of(new DepthSpline.Spec(-10, Anchor.SEA_LEVEL, 1), new DepthSpline.Spec(5, Anchor.MIN_Y, 2),
                new DepthSpline.Spec(40, Anchor.ABSOLUTE, 3)), p.depthSpline());
        assertEquals(64.0, p.pockets().voronoi().cellSize());
        assertEquals(PocketKind.DREAD, p.pockets().voronoi().kinds().get(0).kind());
        assertEquals(1024.0, p.pockets().fbm().wavelength()); // fbm omitted keeps its default
    }

    @Test
    void refusalsAreReportedAsJsonParseExceptions() {
        // Refused in turn: each required key missing, a non-object mask, NaN base, an unknown
        // origin, zero scale, outer equal to inner, an unknown mask key, ramp end equal to start,
        // an unknown anchor, a point without add, an unknown pocket kind, zero cell size and
        // from_sigma above to_sigma.
        List<Consumer<JsonObject>> breaks = List.of(
                j -> j.remove("dimension"),
                j -> j.remove("base"),
                j -> j.remove("spawn_mask"),
                j -> j.remove("distance_ramp"),
                j -> j.addProperty("spawn_mask", 3),
                j -> j.addProperty("base", "NaN"),
                j -> j.addProperty("origin", "centre"),
                j -> j.addProperty("distance_scale", 0),
                j -> j.getAsJsonObject("spawn_mask").addProperty("outer", 10),
                j -> j.getAsJsonObject("spawn_mask").addProperty("wobble", 1),
                j -> j.getAsJsonObject("distance_ramp").addProperty("end", 0),
                j -> j.add("depth_spline", JsonParser.parseString("[{\"y\": 1, \"add\": 1, \"relative_to\": \"top\"}]")),
                j -> j.add("depth_spline", JsonParser.parseString("[{\"y\": 1}]")),
                j -> j.add("pockets", JsonParser.parseString(voronoi(64, "lava"))),
                j -> j.add("pockets", JsonParser.parseString(voronoi(0, "hot"))),
                j -> j.add("pockets", JsonParser.parseString("""
                        {"fbm": {"wavelength": 9, "warp": {"amplitude": 1, "wavelength": 9},
                         "hot": {"from_sigma": 2, "to_sigma": 1, "add": 1},
                         "cold": {"from_sigma": 1, "to_sigma": 2, "add": -1}}}""")));
        for (int i = 0; i < breaks.size(); i++) {
            // A fresh minimal() per case, so each break is the only fault in its JSON.
            JsonObject j = minimal();
            breaks.get(i).accept(j);
            assertThrows(JsonParseException.class, () -> DimensionProfileParser.parse(j), "case " + i);
        }
        JsonObject noBase = minimal();
        noBase.remove("base");
        // A missing key is named in quotes in the message.
        assertTrue(assertThrows(JsonParseException.class, () -> DimensionProfileParser.parse(noBase))
                .getMessage().contains("'base'"));
        JsonObject badRamp = minimal();
        badRamp.getAsJsonObject("distance_ramp").addProperty("end", 0);
        // Errors inside a section are prefixed with that section's name, here "distance_ramp: ".
        assertTrue(assertThrows(JsonParseException.class, () -> DimensionProfileParser.parse(badRamp))
                .getMessage().startsWith("distance_ramp: "));
    }
}
