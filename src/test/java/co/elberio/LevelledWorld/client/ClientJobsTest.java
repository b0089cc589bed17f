/*
 * Boots the host once with a shared temporary game dir, then runs each test in its own world and
 * reads what the client would show from debug commands: HUD text, name tags, titles and action
 * bar, fog and particles, compass packets and tooltips, and the map region store. Most tests stop
 * their host before asserting, and client settings a test changes are set back before it stops.
 */
package co.elberio.LevelledWorld.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.HostTest.find;

import co.elberio.LevelledWorld.map.RegionStore;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** Through the stand-in host: what Dev's client shows (HUD, name tags, titles, fog, compass, map regions). */
class ClientJobsTest {
    /**
     * Static, so the one directory serves the boot and every test's world.
     */
    @TempDir
    static Path dir;

    @BeforeAll
    static void boot() {
        Host.boot("--gamedir", dir.toString());
    }

    private static Host start(String world) {
        // Each test names its own world folder under the shared dir.
        return Host.start("--world", dir.resolve(world).toString());
    }

    private static String run(Host host, String... lines) {
        // Joins the output of every line in order, so one assert can see all of them.
        StringBuilder out = new StringBuilder();
        for (String line : lines) {
            out.append(host.run(line));
        }
        return out.toString();
    }

    @Test
    void dangerHudShowsAreaAndRegionInConColourInTheCorner() {
        Host host = start("hud");
        String off = run(host, "tick 20", "hud");
        String hud = run(host, "config client hud.enabled true", "config client hud.position TOP_RIGHT",
                "tp 3000 64 3000", "tick 20", "hud");
        // The server's allowHud false hides the HUD even though the client setting stays enabled.
        String denied = run(host, "config server display.allowHud false", "tick 10", "hud");
        // Sets the client settings back before stopping.
        run(host, "config client hud.enabled false",
                "config client hud.position TOP_LEFT");
        host.stop();
        assertFalse(off.contains("text '○ Area level"), off);
        // 32 characters of 6 pixels from the right edge of a 427-wide screen, 6 from the top, skull colour.
        assertTrue(hud.contains("text '☠ Area level 20 · Scorched Reach' at 229,6 colour #FF55FF"), hud);
        assertFalse(denied.contains("Area level 20 ·"), denied);
    }

    @Test
    void regionOfCellZeroZeroIsNamedOnTheHudAndAnnounced() {
        Host host = start("cell00");
        host.run("titles");
        // The HUD is expected at 6,6, top left, the position the first test left behind.
        String seen = run(host, "config server field.seedSalt a", "config client hud.enabled true",
                "tp 256 64 256", "tick 20", "hud", "titles");
        run(host, "config client hud.enabled false");
        host.stop();
        // Voronoi cell (0, 0) has region id 0.
        assertTrue(seen.contains("text '▲▲ Area level 3 · Scorched Reach' at 6,6")
                && seen.contains("title [#FFAA00]'Scorched Reach'"), seen);
    }

    @Test
    void nameplatesShowLevelConColourAffixesAndStars() {
        Host host = start("plates");
        // Takes the UUID from the summon line, since setelite and setlevel address the mob by it.
        String uuid = find("Summoned Zombie #\\d+ (\\S+)", run(host, "summon minecraft:zombie 4 64 2 natural"));
        run(host, "/levelledworld setelite " + uuid + " champion regenerating shielded",
                "/levelledworld setlevel " + uuid + " 6", "summon minecraft:zombie 2 64 -2 natural name=Bob", "tick");
        String tags = host.run("nameplates");
        host.stop();
        // Affixes come before the type name and stars after it, all behind the level prefix.
        assertTrue(tags.contains("nametag '☠ [Lv 6] Regenerating Shielded Zombie ★★' over minecraft:zombie"), tags);
        // The prefix takes the con colour and each affix its own colour.
        assertTrue(tags.contains("[#FF55FF]'☠ [Lv 6] ' [#FF6FA8]'Regenerating'"), tags);
        assertTrue(tags.contains("[#FFAA00]' ★★'"), tags);
        // A custom name comes first and the level after it, the reverse of an unnamed mob.
        assertTrue(tags.matches("(?s).*nametag '\\S+ Bob \\[Lv \\d+\\]'.*"), tags);
    }

    @Test
    void nameplateVisibilityFollowsRangeEngagementAndMode() {
        Host host = start("visibility");
        run(host, "summon minecraft:skeleton 20 64 0 natural");
        String far = host.run("nameplates");
        String engaged = run(host, "attack @last 1", "nameplates");
        host.run("config client nameplates.mode OFF");
        String off = host.run("nameplates");
        run(host, "config client nameplates.mode SMART");
        host.stop();
        // Before the attack the skeleton gets no plate; the attack's engaged packet brings one.
        assertEquals("Nothing drawn", far.strip());
        assertTrue(engaged.contains("[packet] EngagedPacket") && engaged.matches("(?s).*nametag '\\S+ \\[Lv \\d+\\] Skeleton'.*"),
                engaged);
        // OFF hides even the engaged skeleton's plate.
        assertEquals("Nothing drawn", off.strip());
    }

    @Test
    void zoneTitlesForHigherBandsRegionsAndActionBarForLowerBands() {
        Host host = start("zones");
        host.run("titles"); // what earlier sessions of this client showed
        // No title may show right after start, nor in the first 30 ticks at 2000, 0.
        String settling = run(host, "tick 20", "titles", "tp 2000 64 0", "tick 30", "titles");
        // Thirty ticks more, 60 after the move, the rise to area level 5 is announced.
        String up = run(host, "tick 30", "titles");
        // Going down gives only a grey action bar line.
        String down = run(host, "tp 0 64 0", "tick 20", "titles");
        // Entering a named region titles it, with its area level as the subtitle.
        String region = run(host, "tp 3000 64 3000", "tick 20", "titles");
        host.stop();
        assertFalse(settling.contains("title "), settling);
        assertTrue(up.contains("title [#FF55FF]'The danger rises'\nsubtitle [#FF55FF]'Area level 5 and above'"), up);
        assertTrue(down.contains("actionbar [#AAAAAA]'Safer ground: area level 1 and above'"), down);
        assertTrue(region.contains("title [#FF55FF]'Scorched Reach'\nsubtitle [#FF55FF]'Area level 20'"), region);
    }

    @Test
    void higherBandEnteredWhileTheTitleCoolsDownIsAnnouncedLater() {
        Host host = start("cooldown");
        // The titles read after the move to 1200, 1200 comes before the move to 2500, 2500, whose
        // higher band is entered while the title cools down.
        run(host, "tick 20", "tp 1200 64 1200", "tick 60", "titles", "tp 2500 64 2500", "tick 60");
        String later = run(host, "tick 1200", "titles");
        host.stop();
        // Area level 15 and above is the band at 2500, 2500, announced once 1200 more ticks have
        // passed.
        assertTrue(later.contains("title [#FF55FF]'The danger rises'\nsubtitle [#FF55FF]'Area level 15 and above'"), later);
    }

    @Test
    void ambientFogAndAshInDreadAndSanctuaryPockets() {
        Host host = start("ambient");
        String dread = run(host, "tp -4000 64 2000", "tick 80", "fog", "particles");
        String sanctuary = run(host, "tp -3000 64 -500", "tick 200", "particles", "fog");
        String plain = run(host, "config client ambient.fog false", "fog");
        run(host, "config client ambient.fog true");
        host.stop();
        // Captures the far distance of terrain fog.
        String far = "terrain fog [\\d.]+ to ([\\d.]+) blocks";
        // The dread fog colour must differ from the plain world colour checked at the end.
        assertFalse(dread.contains("Fog colour 0.750 0.850 1.000"), dread);
        assertTrue(Double.parseDouble(find(far, dread)) < 150 && dread.contains("Particles {minecraft:ash="), dread);
        // The sanctuary's fog ends further out than the 192 of plain fog, the dread's well before
        // it.
        assertTrue(Double.parseDouble(find(far, sanctuary)) > 192, sanctuary);
        assertTrue(sanctuary.contains("minecraft:white_ash="), sanctuary);
        // With ambient fog off the colour is the world's and terrain fog runs 144 to 192, the
        // baseline the two pockets are measured against.
        assertTrue(plain.contains("Fog colour 0.750 0.850 1.000 (world 0.750 0.850 1.000), terrain fog 144 to 192"), plain);
    }

    @Test
    void dangerCompassTargetNeedleTooltipAndActionBar() {
        Host host = start("compass");
        String hot = run(host, "tp 3000 64 3000", "equip mainhand levelledworld:danger_compass", "tick 45");
        // The needle angle is read from the compass item's property after 45 ticks.
        float needle = Float.parseFloat(find("levelledworld:angle = ([\\d.]+)", host.run("compass")));
        String bar = host.run("titles");
        String deep = run(host, "tp 0 -50 0", "tick 45", "tooltip levelledworld:danger_compass");
        host.stop();
        assertTrue(hot.contains("[packet] CompassTargetPacket[hasTarget=true, yawDegrees=319"), hot);
        // Target yaw 319 is 0.886 of a turn: from 0 the needle turns the short way, below 1.0.
        assertTrue(needle > 0.886F && needle < 1.0F, "needle " + needle);
        assertTrue(bar.contains("actionbar [#FF55FF]'Area level 20'"), bar);
        // From y −50, climbing 56 blocks reaches y 6.
        assertTrue(deep.contains("[#55FFFF]'Climb 56 blocks for area level 3'"), deep);
        assertTrue(deep.contains("[#555555]'No safer ground nearby'"), deep);
    }

    @Test
    void theCompassSearchesTheAreaLevelWithItsBiomeOffsets() throws Exception {
        // Written into the datapacks folder of world desert before start, so that world loads it.
        Path pack = dir.resolve("desert/datapacks/d/data/d/levelledworld/biome_offsets/desert.json");
        Files.createDirectories(pack.getParent());
        Files.writeString(pack, "{\"offsets\":[{\"biome\":\"minecraft:desert\",\"offset\":6}]}");
        Host host = start("desert");
        String out = run(host, "biome minecraft:desert 1900 1900 2100 2100", "tp 2000 64 2000",
                "equip mainhand levelledworld:danger_compass", "tick 45");
        host.stop();
        // With the offset of 6 on the desert square, the search from its centre reports a target
        // at yaw 90.
        assertTrue(out.contains("[packet] CompassTargetPacket[hasTarget=true, yawDegrees=90,"), out);
    }

    @Test
    void mapRegionsAreSavedAtLogoutAndLoadedAtLogin() throws Exception {
        Host host = start("maps");
        // Counts the tile packets sent in 100 ticks; that many tiles must come back from the file.
        long sent = host.run("tick 100").lines().filter(l -> l.startsWith("[packet] RegionTilePacket")).count();
        host.stop();
        Path file;
        try (Stream<Path> files = Files.list(dir.resolve("levelledworld/regions"))) {
            // The region file of world maps is the one named with the sp_maps- prefix.
            file = files.filter(p -> p.getFileName().toString().startsWith("sp_maps-")).findFirst().orElseThrow();
        }
        // STORE is static and shared with other tests, so it is emptied first and the count after
        // restart can only come from the file.
        RegionStore.STORE.clear();
        host.restart();
        assertTrue(sent > 0);
        assertEquals(sent, RegionStore.STORE.tileCount());
        // The map key flips map.enabled; pressing it twice must bring it back.
        String toggled = run(host, "key key.levelledworld.map_regions", "tick", "config client map.enabled");
        String back = run(host, "key key.levelledworld.map_regions", "tick", "config client map.enabled");
        host.stop();
        assertTrue(toggled.contains("map.enabled = false") && back.contains("map.enabled = true"), toggled + back);

        // A file that is not a region store is ignored at login, and the next logout writes a good one.
        Files.writeString(file, "not a region store");
        host.restart();
        assertEquals(0, RegionStore.STORE.tileCount());
        // Twenty ticks send fresh tiles, which the stop then writes over the bad file.
        host.run("tick 20");
        host.stop();
        host.restart();
        assertTrue(RegionStore.STORE.tileCount() > 0);
        host.stop();
    }

    @Test
    void mapRegionsOfADimensionStayWhileAnotherIsVisited() {
        Host host = start("dimensions");
        run(host, "tp -500 64 0", "tick 60");
        int overworld = RegionStore.STORE.tiles("minecraft:overworld").size();
        // The nether visit and the restart must leave the overworld's tile count as it was.
        run(host, "tp 0 64 0 the_nether", "tick 60");
        host.restart();
        host.stop();
        assertTrue(overworld > 0);
        assertEquals(overworld, RegionStore.STORE.tiles("minecraft:overworld").size());
    }
}
