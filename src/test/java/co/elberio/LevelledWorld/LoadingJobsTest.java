/*
 * Boots the host once with three overlapping mods, then starts a server per test to check how
 * data-pack files load, reload or are skipped, how server config keys change area levels, modes
 * and permissions, and how mod overlaps are reported. Most checks read the Loaded and Skipping
 * lines of the start log or the area level parsed from the arealevel command.
 */
package co.elberio.LevelledWorld;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Host;
import standin.HostTest;

/** Data packs, server config and the overlap report through the stand-in host. */
class LoadingJobsTest extends HostTest {
    /**
     * The leading space lets it append to a command; at this point the area lies above 20.
     */
    private static final String FAR = " 30000 64 30000";

    @BeforeAll
    static void boot() {
        // These three mod ids are the ones the overlap report and the compat keys in the last test
        // name.
        Host.boot("--mods", "champions,scalinghealth,apotheosis", "--gamedir", gameDir.toString());
    }

    private int area(String at) {
        // Parses the number after Area level; an empty suffix leaves the position to the command's
        // default.
        return Integer.parseInt(find("Area level (\\d+)", host.run("/levelledworld arealevel" + at)));
    }

    @Test
    void dataPacksLoadAtStartAndReload() throws IOException {
        pack("mine/data/mine/levelledworld/biome_offsets/desert.json",
                "{\"offsets\":[{\"biome\":\"minecraft:desert\",\"offset\":3}]}");
        String log = start().startLog();
        // The pack list must show this pack as file/mine, after an entry ending in classes.
        assertTrue(log.matches("(?s).*Data packs: \\S+classes, file/mine\\R.*"), log);
        // The counts are the bundled data plus this one pack, so a new bundled file changes them.
        for (String loaded : new String[] {"1 dimension profile(s)", "1 biome offset(s)", "0 structure floor(s)",
                "35 natural level(s)", "2 curve(s)", "2 stat profile(s)", "a gear table", "10 affix(es)"}) {
            assertTrue(log.contains("Loaded " + loaded), loaded);
        }
        host.run("biome minecraft:desert 0 0 100 100");
        // The area here is 1 with no offset, as the bad-pack test shows, so offset 3 gives 4.
        assertEquals(4, area(""));

        pack("mine/data/mine/levelledworld/biome_offsets/desert.json",
                "{\"offsets\":[{\"biome\":\"minecraft:desert\",\"offset\":6}]}");
        pack("mine/data/mine/levelledworld/structure_floors/keep.json",
                "{\"floors\":[{\"structure\":\"minecraft:stronghold\",\"floor\":12}]}");
        // One reload picks up both the changed offset and the new floor, and reloads the affixes
        // too.
        String reload = host.run("reload");
        assertTrue(reload.contains("Loaded 1 structure floor(s)") && reload.contains("Loaded 10 affix(es)"), reload);
        // Offset 6 now gives 1 + 6 = 7.
        assertEquals(7, area(""));
        host.run("structure minecraft:stronghold 0 0 0 50 100 50");
        // The stronghold's floor of 12 lifts the area from 7 to 12.
        assertEquals(12, area(""));
    }

    @Test
    void badPackFilesAreSkippedAndBundledDefaultsAnswer() throws IOException {
        // An array where an object is needed; the log must give that reason.
        pack("mine/data/mine/levelledworld/affixes/listy.json", "[1, 2]");
        pack("mine/data/mine/levelledworld/curves/bad.json", "{\"values\": \"x\"}");
        pack("mine/data/mine/levelledworld/structure_floors/bad.json",
                "{\"floors\":[{\"structure\":\"minecraft:x\",\"floor\":0}]}");
        // These share the resource locations of the bundled overworld profile and gear table, so
        // skipping them leaves 0 profiles loaded and the bundled gear table in use.
        pack("mine/data/levelledworld/levelledworld/dimension_profiles/overworld.json",
                "{\"dimension\": \"minecraft:overworld\"}");
        pack("mine/data/levelledworld/levelledworld/gear_levels/vanilla.json", "{\"clamp\": [1, 30]}");
        // The whole file is skipped, so the natural level count stays at the 35 of the first test
        // and the zombie's 6 is not applied.
        pack("mine/data/zz/levelledworld/entity_levels/tweak.json",
                "{\"replace\":true,\"levels\":{\"minecraft:zombie\":6,\"minecraft:skeleton\":0}}");
        String log = start().startLog();
        for (String skipped : new String[] {"Skipping mine:listy: it must contain a JSON object", "Skipping curve mine:bad",
                "Skipping structure floors mine:bad", "Skipping dimension profile levelledworld:overworld",
                "Skipping gear table levelledworld:vanilla", "Skipping entity levels zz:tweak"}) {
            assertTrue(log.contains(skipped), skipped);
        }
        assertTrue(log.contains("Loaded 0 dimension profile(s)") && log.contains("Loaded the bundled gear table")
                && log.contains("Loaded 10 affix(es)") && log.contains("Loaded 2 curve(s)")
                && log.contains("Loaded 35 natural level(s)"), log);
        // The overworld then runs on the bundled profile: the distance ramp still raises far areas.
        assertEquals(1, area(""));
        assertTrue(area(FAR) > 20);
    }

    @Test
    void aBrokenDimensionProfileIsReportedAtEachServerStart() throws IOException {
        // Both depth spline points sit at y 5; the error is expected in the area command's output.
        pack("mine/data/levelledworld/levelledworld/dimension_profiles/overworld.json", """
                {"dimension": "minecraft:overworld", "base": 1, "depth_spline": [{"y": 5, "add": 1}, {"y": 5, "add": 2}],
                 "spawn_mask": {"inner": 192, "outer": 640}, "distance_ramp": {"start": 256, "end": 4096, "amount": 15, "per_doubling": 3, "max": 25}}""");
        String first = start().run("/levelledworld arealevel" + FAR);
        // The restart keeps the pack, so the second query must report the same error, not only the
        // first.
        host.restart();
        for (String out : new String[] {first, host.run("/levelledworld arealevel" + FAR)}) {
            assertTrue(out.contains("Could not build the level field of minecraft:overworld"), out);
        }
    }

    @Test
    void configChangeRoundTripsAndInvalidatesCachedField() {
        start();
        int before = area(FAR);
        assertTrue(before > 20, "area " + before);
        assertEquals("levelledworld server levels.cap = 20", host.run("config server levels.cap 20").strip());
        // The far area, above 20 before, now reads exactly 20, so the cached field was rebuilt on
        // the change.
        assertEquals(20, area(FAR));
        assertTrue(host.run("/levelledworld inspect" + FAR).contains("clamp [1, 20] → 20"));
        // 5 is refused as out of range, and the next query shows 20 kept.
        assertTrue(host.run("config server levels.cap 5").contains("5 is not a valid value for levels.cap"));
        assertEquals("levelledworld server levels.cap = 20", host.run("config server levels.cap").strip());
        host.run("config server levels.cap 30");
        // 30 is the default, as the next test shows, and it brings back the uncapped area.
        assertEquals(before, area(FAR));
    }

    @Test
    void aServerConfigValueOutOfRangeIsCorrectedToItsDefaultAtStart() throws IOException {
        Files.createDirectories(world.resolve("serverconfig"));
        Files.writeString(world.resolve("serverconfig/levelledworld-server.cfg"), "levels.cap = 500\n");
        String log = start().startLog();
        assertTrue(log.contains("500 is not a valid value for levels.cap; corrected to 30"), log);
        assertEquals("levelledworld server levels.cap = 30", host.run("config server levels.cap").strip());
    }

    @Test
    void fieldModeAndPermissionKeysChangeWhatTheySay() {
        start();
        String voronoi = host.run("/levelledworld inspect 1500 64 900");
        host.run("config server field.seedSalt abc");
        String salted = host.run("/levelledworld inspect 1500 64 900");
        // A new seed salt must change what inspect reports for the same point.
        assertFalse(salted.equals(voronoi), salted);
        host.run("config server pockets.mode FBM");
        assertTrue(host.run("/levelledworld inspect 1500 64 900").contains("fBm pockets"));

        host.run("config server general.mode LEVELS_ONLY");
        // In LEVELS_ONLY the zombie gets a level tag but no LevelledWorld health; FULL brings the
        // health back on the next spawn.
        host.run("summon minecraft:zombie 3000 64 3000 natural");
        String data = host.run("data @last");
        assertTrue(data.contains("levelledworld:level = ") && !data.contains("LevelledWorld health"), data);
        host.run("config server general.mode FULL");
        host.run("summon minecraft:zombie 3010 64 3000 natural");
        assertTrue(host.run("data @last").contains("LevelledWorld health"));

        host.run("player Alex");
        // Alex, a plain player, is refused the command until the permission level drops to 0.
        assertFalse(host.run("as Alex /levelledworld arealevel").contains("Area level"));
        host.run("config server commands.permissionLevel 0");
        assertTrue(host.run("as Alex /levelledworld arealevel").contains("Area level"));
    }

    @Test
    void overlapsAreReportedPerPolicyAndLevelsOnlyIsForced() {
        String log = start().startLog();
        // On the policies they start with, all three mods appear in one overlap line and
        // levels-only mode is not forced.
        assertTrue(log.contains("both can apply to one mob: Scaling Health (health and damage by difficulty), "
                + "Champions (an elite layer), Apotheosis (bosses and minibosses)."), log);
        assertFalse(log.contains("levels-only mode"), log);

        host.run("config server compat.champions LEVELS_ONLY");
        host.run("config server compat.scalinghealth IGNORE");
        // After the restart the start log reflects the new policies: Champions forces levels-only
        // mode, and Scaling Health, now ignored, leaves the overlap list.
        host.restart();
        log = host.startLog();
        assertTrue(log.contains("LevelledWorld runs in levels-only mode (levels are set and shown, no stats, elites or "
                + "reward bonuses) while Champions is installed."), log);
        assertTrue(log.contains("one mob: Apotheosis (bosses and minibosses).") && !log.contains("Scaling Health"), log);
        host.run("summon minecraft:zombie 3000 64 3000 natural");
        String data = host.run("data @last");
        assertTrue(data.contains("levelledworld:level = ") && !data.contains("LevelledWorld health"), data);

        // Back on WARN, the next spawn gets LevelledWorld health again with no restart.
        host.run("config server compat.champions WARN");
        host.run("summon minecraft:zombie 3010 64 3000 natural");
        assertTrue(host.run("data @last").contains("LevelledWorld health"));
    }
}
