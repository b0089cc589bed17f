/*
 * Checks the biome offset table built from data file JSON: how several matching entries resolve,
 * how replace drops earlier files, and which entries are refused. Biome holders are built
 * directly, and a tag is bound in place, so no registry is loaded.
 */
package co.elberio.LevelledWorld.data;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import java.util.List;
import java.util.Set;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;
import org.junit.jupiter.api.Test;

class BiomeOffsetsTest {

    static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    static Holder<Biome> biome(String id) {
        // Wraps a fresh Biome in a holder keyed by the given id, so lookups match only on the key.
        return new Holder<>(ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation(id)), new Biome());
    }

    @Test
    void theHighestMatchWinsEvenWhenAllAreNegative() {
        // Binds the tag lwtest:warm to plains alone, so the "#lwtest:warm" entry matches plains
        // and nothing else.
        TagKey.bind(TagKey.m_203882_(Registries.f_256952_, new ResourceLocation("lwtest:warm")),
                Set.of(new ResourceLocation("minecraft:plains")));
        BiomeOffsets.Builder b = new BiomeOffsets.Builder();
        b.add(json("""
                {"offsets": [{"biome": "minecraft:plains", "offset": -1}, {"biome": "#lwtest:warm", "offset": 2},
                 {"biome": "minecraft:swamp", "offset": -5}, {"biome": "minecraft:swamp", "offset": -3},
                 {"biome": "minecraft:beach", "offset": 0}]}"""));
        BiomeOffsets offsets = b.build();
        assertEquals(2.0, offsets.offsetFor(biome("minecraft:plains"))); // not the first match, not the sum
        // Swamp matches -5 and -3; the higher, -3, wins even though both are negative.
        assertEquals(-3.0, offsets.offsetFor(biome("minecraft:swamp")));
        assertEquals(0.0, offsets.offsetFor(biome("minecraft:beach")));
        // An explicit 0 still counts as an offset, unlike ocean, which matches nothing and falls
        // back to 0.
        assertTrue(offsets.hasOffset(biome("minecraft:beach")));
        assertEquals(0.0, offsets.offsetFor(biome("minecraft:ocean")));
        assertFalse(offsets.hasOffset(biome("minecraft:ocean")));
    }

    @Test
    void replaceClearsEarlierFilesAndBadEntriesAreRefused() {
        BiomeOffsets.Builder b = new BiomeOffsets.Builder();
        b.add(json("{\"offsets\": [{\"biome\": \"a:x\", \"offset\": 1}]}"));
        // A table built before a replace keeps its single entry, so build hands out a table that
        // later adds don't change.
        BiomeOffsets before = b.build();
        b.add(json("{\"replace\": true}"));
        assertEquals(0, b.build().size());
        assertEquals(1, before.size());
        // Each case is refused: missing biome, missing offset, NaN, negative infinity, a tag with
        // a space and upper case, and an upper-case namespace.
        for (String entry : List.of("{\"offset\": 1}", "{\"biome\": \"a:x\"}", "{\"biome\": \"a:x\", \"offset\": NaN}",
                "{\"biome\": \"a:x\", \"offset\": -Infinity}", "{\"biome\": \"#Bad Tag\", \"offset\": 1}",
                "{\"biome\": \"Bad:x\", \"offset\": 1}")) {
            assertThrows(JsonParseException.class, () -> b.add(json("{\"offsets\": [" + entry + "]}")), entry);
        }
        b.add(json("{\"offsets\": [{\"biome\": \"a:x\", \"offset\": 1}]}"));
        // The whole file is refused by the bad second entry, so its replace flag is not applied
        // either.
        assertThrows(JsonParseException.class, () -> b.add(json(
                "{\"replace\": true, \"offsets\": [{\"biome\": \"a:y\", \"offset\": 2}, {\"offset\": 1}]}")));
        assertEquals(1.0, b.build().offsetFor(biome("a:x")), "a refused file changes nothing");
    }
}
