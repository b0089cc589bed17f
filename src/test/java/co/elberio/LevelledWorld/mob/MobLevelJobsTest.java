/*
 * End-to-end checks of mob levelling through the test host. Each test starts a fresh server, runs
 * console commands, and reads the mob's data dump. From the dump it parses the level attribute and
 * the per-source breakdown: area, spread, out-of-depth and elite. The tests cover how each spawn
 * rule (natural, spawner, boss, command, inherited, minion) sets the level. They also check that
 * stat modifiers follow the stat profile and curves after a reload, a strip on load, a conversion,
 * or repeated setlevel calls.
 */
package co.elberio.LevelledWorld.mob;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.junit.jupiter.api.Test;

import standin.HostTest;

/** Through the stand-in host: how mobs get their level and the stats that come with it. */
class MobLevelJobsTest extends HostTest {

    /**
     * Passing true starts a server before every test, so each test begins on its own world with
     * the default server config.
     */
    MobLevelJobsTest() {
        super(true);
    }

    /**
     * Parses the number after the level attribute in a data dump; the test fails if the line is
     * absent.
     */
    private static int level(String data) {
        return Integer.parseInt(find("levelledworld:level = (\\d+)", data));
    }

    /**
     * Reads one entry of the level source compound and divides by 100 to get whole levels, so
     * area:1000 gives 10. The leading { or , makes the key match only at the start of an entry.
     */
    private static int source(String data, String key) {
        return Integer.parseInt(find("[{,]" + key + ":(-?\\d+)", data)) / 100;
    }

    @Test
    void naturalSpawnAddsSpreadOutOfDepthAndEliteBonusAndThinsTheGroup() {
        // Setting both chances to 1 and eliteMax to 1 makes the out-of-depth and elite rolls
        // certain for this spawn.
        host.run("config server spawn.oodChance 1");
        host.run("config server elites.eliteChance 1");
        host.run("config server elites.eliteMax 1");
        summon("minecraft:zombie 2000 64 2000 natural");
        String data = host.run("data @last");
        // The level must equal the four sources added together.
        assertEquals(source(data, "area") + source(data, "spread") + source(data, "ood") + source(data, "elite"),
                level(data), data);
        // With these settings the elite source is exactly 2 levels.
        assertTrue(source(data, "ood") > 0 && source(data, "elite") == 2, data);
        assertTrue(data.contains("\"levelledworld:level\":" + level(data)) && data.contains("rule:\"natural\"")
                && data.contains("\"levelledworld:leash\":{x:2000.0d") && data.contains("rank:\"elite\""), data);
        // A second natural zombie one block away is cancelled rather than summoned.
        assertTrue(host.run("summon minecraft:zombie 2001 64 2001 natural").contains("was cancelled"));

        // Lowers the level cap; the zombie far out at 60000 must then come out at exactly 20.
        host.run("config server levels.cap 20");
        host.run("tick");
        summon("minecraft:zombie 60000 64 60000 natural");
        assertEquals(20, level(host.run("data @last")));
    }

    @Test
    void spawnerSpawnSitsBetweenNaturalAndAreaLevel() {
        summon("minecraft:zombie 2000 64 2000 spawner");
        String data = host.run("data @last");
        assertEquals(10, source(data, "area"));
        // A spawner mob sits between its natural level and the area level by spawners.levelFactor:
        // 4 + 0.5 × (10 − 4) = 7. Raising the factor to 1 gives the full area level 10.
        assertEquals(7, level(data), "natural 4 + 0.5 x (10 - 4)");
        assertTrue(data.contains("rule:\"spawner\"") && data.contains("ood:0,elite:0,spread:0"), data);
        host.run("config server spawners.levelFactor 1");
        summon("minecraft:zombie 2000 64 2000 spawner");
        assertEquals(10, level(host.run("data @last")));
    }

    @Test
    void unlevelledTypesAndForeignMarkedMobsTakeTheBossRuleWithoutStats() {
        summon("minecraft:wither 2000 64 2000 natural");
        String wither = host.run("data @last");
        // An unlevelled type such as the wither takes the larger of its natural level 25 and the
        // area level 10.
        assertEquals(25, level(wither), "max(natural 25, area 10)");
        // The apoth.boss marker sends an ordinary zombie down the boss rule too, here at area
        // level 10.
        summon("minecraft:zombie 2000 64 2000 natural nbt.apoth.boss=1");
        String marked = host.run("data @last");
        assertEquals(10, level(marked));
        for (String data : new String[] {wither, marked}) {
            assertTrue(data.contains("rule:\"boss\""), data);
            // Boss-rule mobs get a level but no stat modifiers, leash or profile hash.
            assertFalse(data.contains("LevelledWorld") || data.contains("leash") || data.contains("profile_hash"), data);
        }
    }

    @Test
    void unlevelledAndMarkedMobsLeaveTheGroupRollToItsLevelledMembers() {
        host.run("config server spawn.oodChance 1");
        host.run("config server elites.eliteChance 1");
        host.run("config server elites.eliteMax 1");
        // The withers and the marked zombie go first; only the last, ordinary zombie may take the
        // group's roll, and it must still come out elite and out of depth.
        summon("minecraft:wither 2000 64 2000 natural");
        summon("minecraft:wither 2001 64 2001 natural");
        summon("minecraft:zombie 2000 64 2000 natural nbt.apoth.boss=1");
        summon("minecraft:zombie 2001 64 2001 natural");
        String data = host.run("data @last");
        assertTrue(data.contains("rank:\"elite\"") && source(data, "ood") > 0, data);
    }

    @Test
    void joinersAreLevelledAtTickEndByCommandMountOwnerSplitOrArea() {
        // A zombie summoned with no spawn reason reads level 0 until the next tick levels it under
        // the natural rule.
        summon("minecraft:zombie 2000 64 2000");
        assertEquals(0, level(host.run("data @last")));
        host.run("tick");
        assertTrue(host.run("data @last").contains("rule:\"natural\""));

        // A level attribute preset to 150 comes out as level 30 under the command rule.
        summon("minecraft:zombie 2000 64 2000 attr.levelledworld:level=150");
        host.run("tick");
        String command = host.run("data @last");
        assertTrue(level(command) == 30 && command.contains("rule:\"command\""), command);

        // Sets up three joiners: a vex owned by the evoker, a zombie riding the skeleton, and the
        // children of a size-4 slime that is then killed. The 25 ticks give them time to be
        // levelled.
        int evoker = level(host.run("data " + summon("minecraft:evoker 2000 64 2000 natural")));
        String vex = summon("minecraft:vex 2000 64 2000 owner=@last");
        int mount = level(host.run("data " + summon("minecraft:skeleton 2010 64 2010 natural")));
        String rider = summon("minecraft:zombie 2010 64 2010 riding=@last");
        int slime = level(host.run("data " + summon("minecraft:slime 2020 64 2020 natural size=4")));
        host.run("attack @last 1000");
        host.run("tick 25");
        String data = host.run("data " + rider);
        assertTrue(level(data) == mount && data.contains("rule:\"inherited\""), data);
        data = host.run("data " + vex);
        // A minion is levelled two below its owner.
        assertTrue(level(data) == evoker - 2 && data.contains("rule:\"minion\""), data);
        // Takes the first Slime in the entity list, which has to be a child of the killed slime,
        // and expects the parent's level.
        data = host.run("data " + find("Slime #(\\d+)", host.run("entities")));
        assertTrue(level(data) == slime && data.contains("rule:\"inherited\""), data);
    }

    @Test
    void aStatProfileChangedByAReloadReprofilesLoadedMobs() throws IOException {
        summon("minecraft:zombie 2000 64 2000 natural");
        host.run("tick");
        // The first tick applies the bundled profile; the zombie's armor reads 5 over its base 2.
        assertTrue(host.run("data @last").contains("armor = 5 (base 2)"));
        // Writes a replacement default stat profile, so the reload alone changes the armor and
        // health of a zombie already loaded.
        pack("p/data/levelledworld/levelledworld/stat_profiles/default.json", """
                {"health": {"curve": "levelledworld:health", "exponent": 2.0, "max_multiplier": 10},
                 "attack_damage": {"curve": "levelledworld:damage", "exponent": 1.0, "max_multiplier": 4},
                 "armor": {"per_delta": 1.0, "max": 10},
                 "armor_toughness": {"per_level_above": 10, "amount": 0.25, "max": 6},
                 "movement_speed": {"per_delta_fraction": 0.005, "max_fraction": 0.15},
                 "knockback_resistance": {"per_delta": 0.01, "max": 0.3},
                 "follow_range": {"per_delta": 0.5, "max": 16}}""");
        host.run("reload");
        host.run("tick");
        String data = host.run("data @last");
        assertTrue(data.contains("armor = 8 (base 2)") && data.contains("health 42.72 / 42.72"), data);
    }

    @Test
    void aCurveChangedInItsMiddleOrStepByAReloadReprofilesLoadedMobs() throws IOException {
        String zombie = summon("minecraft:zombie 2000 64 2000 natural");
        // Sets level 20 so the health curve is read past a point that the replacement file
        // changes.
        host.run("/levelledworld setlevel " + zombie + " 20");
        host.run("tick");
        assertTrue(host.run("data @last").contains("max_health = 44.62"));
        // A new health table of eleven values plus a per-level step; after the reload and a tick,
        // max health moves from 44.62 to 72.31.
        pack("p/data/levelledworld/levelledworld/curves/health.json", """
                {"first_level": 1, "values": [10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20],
                 "extrapolate": {"per_level": 3.0}}""");
        host.run("reload");
        host.run("tick");
        String data = host.run("data @last");
        assertTrue(data.contains("max_health = 72.31"), data);
    }

    @Test
    void stripOnLoadClearsEveryJoiningMob() {
        summon("minecraft:zombie 2000 64 2000 natural");
        // With stripOnLoad on, unloading and reloading the chunk clears the level, the persistent
        // data and every stat modifier, and puts health back to 20.
        host.run("config server general.stripOnLoad true");
        host.run("chunk unload 2000 2000");
        host.run("chunk load 2000 2000");
        String data = host.run("data @last");
        assertTrue(data.contains("levelledworld:level = 0 (base 0)") && data.contains("persistent data {}")
                && data.contains("health 20 / 20") && !data.contains("LevelledWorld"), data);
    }

    @Test
    void aConvertedMobKeepsLevelAndEliteStatus() {
        String zombie = summon("minecraft:zombie 2000 64 2000 natural");
        host.run("/levelledworld setelite " + zombie + " champion frost");
        host.run("/levelledworld setlevel " + zombie + " 17");
        // Converting to a drowned must keep level 17, the champion rank and the frost affix, with
        // the rule becoming inherited.
        assertTrue(host.run("convert @last minecraft:drowned").contains("turned into Drowned"));
        String data = host.run("data @last");
        assertTrue(level(data) == 17 && data.contains("rule:\"inherited\"")
                && data.contains("rank:\"champion\",affixes:[\"levelledworld:frost\"]"), data);
    }

    @Test
    void statsFollowTheProfileAndReapplyingNeverStacks() {
        String zombie = summon("minecraft:zombie 2000 64 2000 natural");
        // Level 17 over natural 4 gives these stat values from the bundled profile.
        assertTrue(host.run("/levelledworld setlevel " + zombie + " 17").contains("Zombie is now level 17"));
        String data = host.run("data @last");
        for (String line : new String[] {"health 40 / 40", "max_health = 40 (base 20)", "attack_damage = 4.70",
                "armor = 8.50", "armor_toughness = 1.75", "knockback_resistance = 0.13", "follow_range = 41.50",
                "LevelledWorld speed ADDITION 0.01"}) {
            assertTrue(data.contains(line), line + " in " + data);
        }
        // Setting the same level again must leave the dump unchanged, so modifiers are replaced
        // and never added a second time.
        host.run("/levelledworld setlevel " + zombie + " 17");
        assertEquals(data, host.run("data @last"));
    }

    @Test
    void levelsOnlyModeSkipsStatsAndADisabledDimensionLevelsNothing() throws IOException {
        // LEVELS_ONLY still gives a level and a leash but no stat modifiers. The mode goes back to
        // FULL before the dimension part of the test.
        host.run("config server general.mode LEVELS_ONLY");
        summon("minecraft:zombie 2000 64 2000 natural");
        String data = host.run("data @last");
        host.run("config server general.mode FULL");
        assertTrue(level(data) >= 9 && data.contains("levelledworld:leash") && !data.contains("LevelledWorld"), data);

        // Writes a nether profile with enabled false. After the reload and teleport, both a
        // natural zombie and a plain joiner end the tick with empty persistent data.
        pack("p/data/levelledworld/levelledworld/dimension_profiles/nether.json", """
                {"dimension": "minecraft:the_nether", "enabled": false, "base": 1, "origin": "world_zero",
                 "distance_scale": 1.0, "depth_spline": [],
                 "spawn_mask": {"inner": 192, "outer": 640, "wobble": 0.25},
                 "distance_ramp": {"start": 256, "end": 4096, "amount": 15, "per_doubling": 3, "max": 25}}""");
        host.run("reload");
        host.run("tp 100 64 100 the_nether");
        String natural = summon("minecraft:zombie 2000 64 2000 natural");
        summon("minecraft:zombie 2000 64 2000");
        host.run("tick");
        assertTrue(host.run("data " + natural).contains("persistent data {}"));
        assertTrue(host.run("data @last").contains("persistent data {}"));
    }

    @Test
    void aFreshServerStartsItsSpawnGroupsAnew() {
        host.run("config server spawn.oodChance 1");
        summon("minecraft:zombie 2600 64 2600 natural");
        host.restart();
        // After a restart, a natural spawn at the same spot is summoned rather than cancelled.
        assertTrue(host.run("summon minecraft:zombie 2600 64 2600 natural").startsWith("Summoned"));
    }
}
