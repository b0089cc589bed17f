/*
 * Runs the elite feature end to end through the HostTest host, issuing text commands and reading
 * their printed output. It checks that natural spawns roll ranks and affixes from data-pack affix
 * files and config, and that affix effects fire on hits, hurts, attacks and ticks. It also checks
 * that elite state is sent to players tracking the mob and that setting affixes again replaces
 * them rather than stacking. Every test calls start() before its commands, and the first adds its
 * affix file with pack before that call. summon returns the mob reference that later commands
 * take.
 */
package co.elberio.LevelledWorld.elite;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import standin.HostTest;

/** Through the stand-in host: the elite roll at natural spawn, the affix effects, the elite sync. */
class EliteJobsTest extends HostTest {

    /**
     * Runs setelite with a rank followed by affix names, for example "champion vampiric shielded".
     * It returns the output so callers can check the confirmation or the packet line printed
     * there.
     */
    private String elite(String mob, String rank) {
        return host.run("/levelledworld setelite " + mob + " " + rank);
    }

    /** The number after the label in the mob's data line, e.g. "health ", "/ " (max health) or "absorption ". */
    private double health(String mob, String label) {
        // \Q...\E quotes the label literally, so "/ " matches the slash before max health. The
        // pattern then captures the run of digits and dots that follows.
        return Double.parseDouble(find("\\Q" + label + "\\E([\\d.]+)", host.run("data " + mob)));
    }

    private List<String> labels(String type) {
        // Keeps the entity lines for one type and cuts each at " at ", so a label still matches
        // after the mob moves. The summoner check uses this to compare minion sets across ticks.
        return host.run("entities").lines().filter(l -> l.startsWith(type + " #")).map(l -> l.split(" at ")[0]).toList();
    }

    @Test
    void naturalSpawnRollsAnEliteFromTheAffixData() throws IOException {
        // Weight 1000000 lets this affix dominate the weighted pick, so the rolled champion's
        // first affix is test:tough, named from the pack path.
        pack("t/data/test/levelledworld/affixes/tough.json",
                "{\"name\": \"Tough\", \"color\": \"#123456\", \"weight\": 1000000, \"effects\": [{\"type\":"
                + " \"levelledworld:attribute\", \"attribute\": \"minecraft:generic.armor\", \"amount\": 5}]}");
        start();
        // Champion chance 1 makes the natural roll certain, so the checks below do not depend on
        // luck.
        host.run("config server elites.championChance 1");
        host.run("config server elites.championMax 1");
        String data = host.run("data " + summon("minecraft:zombie 2000 64 2000 natural"));
        assertTrue(data.contains("\"levelledworld:elite\":{rank:\"champion\",affixes:[\"test:tough\","), data);
        assertTrue(data.contains("LevelledWorld test:tough ADDITION 5"), data);
        assertTrue(data.contains("elite:400"), data);

        // With elites disabled, a natural spawn carries no elite tag at all.
        host.run("config server elites.enabled OFF");
        data = host.run("data " + summon("minecraft:zombie 3000 64 2000 natural"));
        assertFalse(data.contains("levelledworld:elite\""), data);
    }

    @Test
    void affixesActWhileTheEliteLives() {
        start();
        String molten = summon("minecraft:zombie 3 64 0");
        String frost = summon("minecraft:creeper -3 64 0");
        String vampire = summon("minecraft:drowned 0 64 3");
        String blinker = summon("minecraft:skeleton 20 64 0");
        String summoner = summon("minecraft:spider 0 64 -8");
        String bomb = summon("minecraft:evoker 0 64 8");
        // Each mob gets different affixes, so the effect of each one can be told apart below.
        elite(molten, "elite molten");
        elite(frost, "elite frost");
        assertTrue(elite(vampire, "champion vampiric shielded").contains("is now a champion with [vampiric, shielded]"));
        elite(blinker, "champion blinking regenerating");
        elite(summoner, "elite summoner");
        elite(bomb, "elite volatile");

        // On hit (melee only), and the fire and freeze immunities.
        host.run("hit " + molten + " arrow 1");
        // A ranged hit does not trigger molten's on-hit burn; the melee hit that follows sets the
        // player alight for 80 ticks.
        assertFalse(host.run("data @p").contains("on fire"));
        host.run("hit " + molten);
        assertTrue(host.run("data @p").contains("on fire 80 ticks"));
        host.run("hit " + frost);
        assertTrue(host.run("data @p").contains("minecraft:slowness x 2, duration: 60"));
        // Molten ignores fire damage and frost ignores freeze damage. Molten still takes freeze
        // damage, shown by the health-change arrow.
        assertTrue(host.run("hurt " + molten + " fire 2").contains("no effect"));
        assertTrue(host.run("hurt " + frost + " freeze 2").contains("no effect"));
        assertTrue(host.run("hurt " + molten + " freeze 2").contains(" -> "));

        // A full shield at once, spent by a hit and raised again ten seconds later; lifesteal heals a quarter.
        assertEquals(health(vampire, "/ ") / 4, health(vampire, "absorption "), 0.01);
        host.run("attack " + vampire + " 8");
        assertEquals(0, health(vampire, "absorption "));
        double before = health(vampire, "health ");
        // Dealing 4 damage with lifesteal heals 4 / 4 = 1 health.
        host.run("hit " + vampire + " 4");
        assertEquals(before + 1, health(vampire, "health "), 0.01);

        // Blink toward the target, regenerate three seconds after a hit, minions on the first hit, a death blast.
        host.run("attack " + blinker + " 2");
        host.run("attack " + summoner + " 1");
        // The summoner is itself a spider, so these three lines include it. After 1200 more ticks
        // only one of these labels remains.
        List<String> spiders = labels("Spider");
        assertEquals(3, spiders.size());
        host.run("attack " + bomb + " 100");
        // These 200 ticks take in the blink teleport and the volatile evoker's fuse and blast at
        // its own spot (0, 64, 8). They also take in the shield coming back and the blinker
        // regenerating to full health.
        String ticks = host.run("tick 200");
        assertTrue(ticks.contains("Sound minecraft:entity.enderman.teleport"), ticks);
        assertTrue(ticks.contains("Sound minecraft:entity.creeper.primed"), ticks);
        assertTrue(ticks.contains("Explosion of power 2.0 at 0.0, 64.0, 8.0"), ticks);
        assertEquals(health(vampire, "/ ") / 4, health(vampire, "absorption "), 0.01);
        assertEquals(health(blinker, "/ "), health(blinker, "health "));
        host.run("tick 1200");
        assertEquals(1, spiders.stream().filter(labels("Spider")::contains).count(), "the first minions expire");

        // Reads particle counts from the server level returned by m_129783_; each listed affix
        // particle must have been emitted at least once.
        Map<String, Integer> particles = host.server().m_129783_().particleCounts();
        for (String p : new String[] {"flame", "snowflake", "crimson_spore", "enchant", "portal", "happy_villager", "witch"}) {
            assertTrue(particles.getOrDefault("minecraft:" + p, 0) > 0, p + " " + particles);
        }
    }

    @Test
    void aDeathBlastThatKillsAnotherVolatileEliteSetsOffItsBlastToo() {
        start();
        host.run("tp 500 64 500");
        String first = summon("minecraft:evoker 0 64 8");
        String second = summon("minecraft:evoker 0 64 9");
        host.run("tick");
        elite(first, "elite volatile");
        elite(second, "elite volatile");
        // Fire damage first weakens the second evoker, so that the first evoker's blast can kill
        // it.
        host.run("hurt " + second + " fire 10");
        host.run("attack " + first + " 100");
        String ticks = host.run("tick 80");
        // Splitting on the phrase gives one more part than there are matches, so this checks for
        // exactly two blasts, the second set off by the first. Game time 81 confirms that 80 ticks
        // ran after the single earlier tick.
        assertEquals(2, ticks.split("Explosion of power").length - 1, ticks);
        assertTrue(ticks.contains("Ticked 80; game time 81"), ticks);
    }

    @Test
    void eliteStateReachesTrackingPlayers() {
        start();
        String mob = summon("minecraft:zombie 2000 64 2000");
        // No ElitePacket is printed while no player is near. Teleporting beside the mob starts
        // tracking and sends the packet with one star for an elite and two for a champion. Rank
        // none sends zero stars and no affixes.
        assertFalse(elite(mob, "elite armored").contains("[packet] ElitePacket"), "no one tracks it yet");
        assertTrue(host.run("tp 1998 64 2000").contains("stars=1, affixes=[Affix[nameKey=levelledworld.affix.armored, color=10134445]]"));
        assertTrue(elite(mob, "champion swift armored").contains("stars=2, affixes=[Affix[nameKey=levelledworld.affix.swift"));
        assertTrue(elite(mob, "none").contains("stars=0, affixes=[]]"));
    }

    @Test
    void markersReplaceNeverStackAndNeedAnAllowedAffix() {
        start();
        String mob = summon("minecraft:zombie 3 64 0");
        elite(mob, "champion armored swift");
        elite(mob, "champion armored swift");
        // The armored and swift modifier lines still count four after the same affixes are set
        // twice, so the second call replaced the first.
        assertEquals(4, host.run("data " + mob).split("levelledworld:armored ADDITION|levelledworld:swift MULTIPLY").length - 1);
        // An unknown affix name is refused, and the affixes set earlier stay in the elite tag.
        assertTrue(elite(mob, "elite nope").contains("There is no affix levelledworld:nope"));
        assertTrue(host.run("data " + mob).contains("affixes:[\"levelledworld:armored\",\"levelledworld:swift\"]"));
        elite(mob, "none");
        String data = host.run("data " + mob);
        assertFalse(data.contains("levelledworld:armored") || data.contains("levelledworld:swift"), data);

        // A rank rolled where no affix may appear is dropped with its level bonus.
        for (String line : new String[] {"championChance 1", "championMax 1", "minAreaLevel 1"}) {
            host.run("config server elites." + line);
        }
        // elite:0 shows that the level bonus is dropped along with the rank.
        data = host.run("data " + summon("minecraft:zombie 5 64 5 natural"));
        assertTrue(data.contains("elite:0,") && !data.contains("\"levelledworld:elite\":"), data);
    }
}
