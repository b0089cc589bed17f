/*
 * Reads every bundled data file from the class path and runs it through the mod's own parsers,
 * then checks that the parsed pieces fit together. Dimension profile, entity levels, stat
 * profiles, curves, the gear table and every affix must parse. The curves that profiles name must
 * exist and rise, the affixes together must cover every effect type, and every region name part
 * and affix name must have a lang key.
 */
package co.elberio.LevelledWorld.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import co.elberio.LevelledWorld.elite.Affix;
import co.elberio.LevelledWorld.elite.AffixParser;
import co.elberio.LevelledWorld.field.DimensionProfile;
import co.elberio.LevelledWorld.level.Curve;
import co.elberio.LevelledWorld.level.GearLevel;
import co.elberio.LevelledWorld.level.StatProfile;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/** Every bundled data file parses with the mod's own parser, read from the class path as the jar holds it. */
class BundledDataTest {

    /**
     * Resource root as packaged in the jar; the leading slash makes getResourceAsStream resolve it
     * from the class path root rather than this class's package.
     */
    private static final String DATA = "/data/levelledworld/levelledworld/";
    private static final List<String> AFFIXES = List.of("armored", "swift", "regenerating", "molten", "frost",
            "vampiric", "shielded", "blinking", "volatile", "summoner");

    private static JsonObject json(String path) throws IOException {
        // getResourceAsStream returns null for a missing resource, so the assertion names the path
        // instead of failing later with a bare NullPointerException.
        try (InputStream in = BundledDataTest.class.getResourceAsStream(path)) {
            assertNotNull(in, path + " is missing");
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** A bundled curve by id, at the path LevelledWorldData.curve maps the id to. */
    private static Curve curve(String id) {
        try {
            // Drops the namespace and the colon, so an id "a:b" reads DATA + "curves/b.json".
            return StatProfileParser.parseCurve(json(DATA + "curves/" + id.substring(id.indexOf(':') + 1) + ".json"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Test
    void bundledFilesParse() throws IOException {
        DimensionProfile overworld = DimensionProfileParser.parse(json(DATA + "dimension_profiles/overworld.json"));
        assertEquals("minecraft:overworld", overworld.dimension());
        assertTrue(overworld.enabled());

        EntityLevelsParser.Builder levels = new EntityLevelsParser.Builder();
        levels.add(json(DATA + "entity_levels/vanilla.json"));
        Map<String, EntityLevelsParser.Entry> natural = levels.build();
        assertTrue(natural.get("minecraft:zombie").level() < natural.get("minecraft:ender_dragon").level());

        // The default is parsed with no parents, as LevelledWorldData parses the bundled one.
        StatProfile def = StatProfileParser.parseProfile(json(DATA + "stat_profiles/default.json"), parent -> null);
        JsonObject defaultJson = json(DATA + "stat_profiles/default.json");
        // The combat profile gets only default.json as a parent; any other parent id resolves to
        // null.
        StatProfile combat = StatProfileParser.parseProfile(json(DATA + "stat_profiles/with_combat_provider.json"),
                id -> id.equals("levelledworld:default") ? defaultJson : null);
        assertFalse(combat.nonAttributeDamage());
        assertEquals(def.health(), combat.health());
        // Every curve a bundled profile names is bundled, and a mob above its natural level gains health.
        for (StatProfile profile : List.of(def, combat)) {
            for (String id : List.of(profile.health().curve(), profile.attackDamage().curve())) {
                // Each curve a profile names must rise from level 1 to level 30.
                assertTrue(curve(id).at(30) > curve(id).at(1), id);
            }
            // Level 20 against natural level 4 is above the natural level, so health must be
            // scaled up under both profiles.
            assertTrue(profile.evaluate(20, 4, BundledDataTest::curve).values().healthMultiplier() > 1.0);
        }
        // The combat profile leaves damage at ×1.0, matching nonAttributeDamage being false.
        assertEquals(1.0, combat.evaluate(20, 4, BundledDataTest::curve).values().damageMultiplier());

        GearLevel.Table gear = GearTableParser.parse(json(DATA + "gear_levels/vanilla.json"));
        // An all-zero array is the bare case, compared against the same four slots filled and a
        // diamond weapon.
        int bare = GearLevel.compute(gear, new int[4], 0, 0);
        int diamond = GearLevel.compute(gear, new int[]{14, 14, 14, 14}, gear.weaponMaterials().get("diamond"), 0);
        assertTrue(diamond > bare);

        Set<String> types = new HashSet<>();
        for (String name : AFFIXES) {
            Affix affix = AffixParser.parse("levelledworld:" + name, json(DATA + "affixes/" + name + ".json"));
            affix.effects().forEach(e -> types.add(e.type()));
        }
        // Between them the bundled affixes use every effect type the code reads.
        assertEquals(Stream.of("attribute", "aura_particles", "regenerate", "absorption_shield", "blink",
                        "summon_minions", "fire_immunity", "freeze_immunity", "ignite_on_hit", "slow_on_hit",
                        "lifesteal", "explode_on_death").map(t -> "levelledworld:" + t).collect(Collectors.toSet()),
                types);

        JsonObject lang = json("/assets/levelledworld/lang/en_us.json");
        for (String kind : List.of("hot", "dread", "sanctuary")) {
            for (String part : List.of("prefix", "suffix")) {
                for (int i = 0; i < 8; i++) {
                    // Every region kind needs 8 prefixes and 8 suffixes, keys 0 to 7.
                    assertTrue(lang.has("levelledworld.region." + kind + "." + part + "." + i), kind + part + i);
                }
            }
        }
        // Affix names are sent to clients as lang keys.
        for (String name : AFFIXES) {
            String key = AffixParser.parse("levelledworld:" + name, json(DATA + "affixes/" + name + ".json")).name();
            assertTrue(lang.has(key), key);
        }
    }
}
