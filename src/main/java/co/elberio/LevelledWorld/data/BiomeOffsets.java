/*
 * Maps a biome holder to a numeric offset, using entries read from JSON files; each entry matches
 * either one biome id or, when the key starts with "#", a biome tag. A Builder gathers entries
 * across add calls in file order, and build freezes them into an immutable instance. offsetFor
 * then picks the largest offset among all matching entries, and hasOffset tells a real match apart
 * from the 0.0 fallback.
 */
package co.elberio.LevelledWorld.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;

public final class BiomeOffsets {

    /**
     * Has no entries, so offsetFor returns 0.0 and hasOffset returns false for any biome.
     */
    public static final BiomeOffsets EMPTY = new BiomeOffsets(List.of());

    /**
     * The Builder sets exactly one of id and tag and leaves the other null, and the lookups use
     * that to choose the kind of match.
     */
    private record Entry(ResourceLocation id, TagKey<Biome> tag, double offset) {}

    private final List<Entry> entries;

    private BiomeOffsets(List<Entry> entries) {
        this.entries = entries;
    }

    public static final class Builder {

        private final List<Entry> entries = new ArrayList<>();

        public void add(JsonObject file) {
            // A file without "offsets" adds nothing, but with "replace": true it still clears
            // earlier entries.
            JsonArray array = file.has("offsets") ? file.getAsJsonArray("offsets") : new JsonArray();
            List<Entry> parsed = new ArrayList<>();
            for (JsonElement element : array) {
                JsonObject o = element.getAsJsonObject();
                if (!o.has("biome") || !o.has("offset")) {
                    throw new JsonParseException("each biome offset needs 'biome' and 'offset'");
                }
                String key = o.get("biome").getAsString();
                double offset = o.get("offset").getAsDouble();
                if (Double.isNaN(offset) || Double.isInfinite(offset)) {
                    throw new JsonParseException("offset for '" + key + "' must be finite");
                }
                // Example: key "#a:b" becomes a tag entry for a:b, while "a:b" becomes an id
                // entry.
                if (key.startsWith("#")) {
                    // A null result from the parse call is reported as a bad tag and is never
                    // stored.
                    ResourceLocation tag = ResourceLocation.m_135820_(key.substring(1));
                    if (tag == null) {
                        throw new JsonParseException("bad biome tag '" + key + "'");
                    }
                    parsed.add(new Entry(null, TagKey.m_203882_(Registries.f_256952_, tag), offset));
                } else {
                    ResourceLocation id = ResourceLocation.m_135820_(key);
                    if (id == null) {
                        throw new JsonParseException("bad biome id '" + key + "'");
                    }
                    parsed.add(new Entry(id, null, offset));
                }
            }
            // "replace": true discards entries from files added earlier, so the order of add calls
            // decides what survives; a file that fails to parse changes nothing.
            if (file.has("replace") && file.get("replace").getAsBoolean()) {
                this.entries.clear();
            }
            this.entries.addAll(parsed);
        }

        public BiomeOffsets build() {
            // Copying snapshots the entries, so later add calls on the same builder leave already
            // built instances unchanged.
            return new BiomeOffsets(List.copyOf(this.entries));
        }
    }

    /**
     * Scans every entry, testing id entries and tag entries with different Holder calls, and
     * returns 0.0 when nothing matches.
     */
    public double offsetFor(Holder<Biome> biome) {
        boolean matched = false;
        double best = 0.0;
        for (Entry entry : this.entries) {
            boolean hit = entry.id() != null
                    ? biome.m_203373_(entry.id())
                    : biome.m_203656_(entry.tag());
            // The first hit always sets best, even if it is negative, and later hits replace it
            // only when larger. Example: matching entries -3 and -1 give -1, and a lone -3 match
            // gives -3 rather than 0.0.
            if (hit && (!matched || entry.offset() > best)) {
                best = entry.offset();
                matched = true;
            }
        }
        return best;
    }

    /**
     * Stops at the first matching entry and returns true even when that entry's offset is 0.0, a
     * case offsetFor can't tell from no match.
     */
    public boolean hasOffset(Holder<Biome> biome) {
        for (Entry entry : this.entries) {
            if (entry.id() != null ? biome.m_203373_(entry.id()) : biome.m_203656_(entry.tag())) {
                return true;
            }
        }
        return false;
    }

    public int size() {
        return this.entries.size();
    }
}
