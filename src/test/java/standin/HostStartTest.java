/*
 * Smoke test of mod loading on the test host. It checks the boot log for the configs, the level
 * attribute, the compass tab entry, the loot condition and modifier registrations, the network
 * channel, and the event subscriber counts. It then starts a server and asks for an area level.
 */
package standin;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Through the stand-in host: the mod loads as Forge loads it, and a started server answers its command. */
class HostStartTest extends HostTest {

    @Test
    void modStartsAndAnswersAreaLevel() {
        // Returns the boot log text, which every assertion below searches.
        String boot = Host.boot();
        assertTrue(boot.contains("LevelledWorld is loading"), boot);
        assertTrue(boot.contains("Config levelledworld SERVER: "), boot);
        assertTrue(boot.contains("Config levelledworld CLIENT: "), boot);
        // The back-reference \1 makes the attribute count equal the number of living types.
        assertTrue(boot.matches("(?s).*Attribute levelledworld:level on (\\d+) of \\1 living types.*"), boot);
        assertTrue(boot.contains("Creative tab minecraft:tools_and_utilities: levelledworld:danger_compass"), boot);
        assertTrue(boot.contains("Loot condition types: levelledworld:mob_level, levelledworld:area_level"), boot);
        assertTrue(boot.contains("Loot modifier codecs: levelledworld:chest_scaling, levelledworld:elite_bonus"), boot);
        assertTrue(boot.contains("Channel levelledworld:main: 6 messages"), boot);
        // All 22 @Mod.EventBusSubscriber classes (client ones included, the host has a client) on their buses.
        assertTrue(boot.matches("(?s).*Subscribers registered: 20 on the FORGE bus, 2 on the MOD bus\\R.*"), boot);

        // start() stores the host, so stop() shuts it down after the test.
        String answer = start().run("/levelledworld arealevel");
        // The whole answer must be one area level line and nothing more.
        assertTrue(answer.matches("(?s)Area level \\d+\\R"), answer);
    }
}
