package co.elberio.LevelledWorld.data;

import co.elberio.LevelledWorld.LevelledWorld;
import co.elberio.LevelledWorld.elite.Affix;
import co.elberio.LevelledWorld.elite.AffixParser;
import co.elberio.LevelledWorld.field.DimensionProfile;
import co.elberio.LevelledWorld.level.Curve;
import co.elberio.LevelledWorld.level.GearLevel;
import co.elberio.LevelledWorld.level.StatProfile;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

/**
 * The live state of every mod file, filled by data-pack reload listeners so it follows the loaded
 * datapacks and {@code /reload}.
 *
 * <p>Bundled defaults are read from the mod's own jar wherever a pack supplies nothing.
 */
public final class LevelledWorldData {
    /**
     * Shared by every Folder listener to read pack files.
     */
    private static final Gson GSON = new GsonBuilder().create();
    /**
     * Both the pack folder prefix and part of the jar path, so the curves folder is
     * "levelledworld/curves" in packs and in the jar.
     */
    private static final String ROOT = "levelledworld/";

    // The replaceable Maps are volatile: a read must see a fully-built map, not a half-filled one.
    private static volatile Map<String, DimensionProfile> profiles = Map.of();
    private static volatile BiomeOffsets biomeOffsets = BiomeOffsets.EMPTY;
    private static volatile StructureFloors structureFloors = StructureFloors.EMPTY;

    /**
     * Bumped whenever the level data is reapplied, so anything caching values derived from it can
     * tell that its cached value is stale.
     */
    private static final AtomicInteger VERSION = new AtomicInteger();

    private LevelledWorldData() {}

    /** The listeners to register, one per data folder under {@code levelledworld/}. */
    public static List<PreparableReloadListener> listeners() {
        // One listener per folder, so each apply method replaces only its own folder's state.
        return List.of(
                new Folder("dimension_profiles", LevelledWorldData::applyProfiles),
                new Folder("biome_offsets", LevelledWorldData::applyBiomeOffsets),
                new Folder("structure_floors", LevelledWorldData::applyStructureFloors),
                new Folder("entity_levels", LevelledWorldData::applyEntityLevels),
                new Folder("curves", LevelledWorldData::applyCurves),
                new Folder("stat_profiles", LevelledWorldData::applyStatProfiles),
                new Folder("gear_levels", LevelledWorldData::applyGearLevels),
                new Folder("affixes", LevelledWorldData::applyAffixes));
    }

    /** The reload generation; advances each time the level data is reapplied. */
    public static int version() {
        return VERSION.get();
    }

    /** Call from a data reload whenever the derived level caches must be rebuilt. */
    public static void invalidate() {
        VERSION.incrementAndGet();
    }

    /**
     * Null when no pack lists the dimension; unlike overworldOrBuiltin there is no bundled
     * fallback.
     */
    public static DimensionProfile profile(String dimension) {
        return profiles.get(dimension);
    }

    /** The overworld profile a pack lists, else the bundled default. */
    public static DimensionProfile overworldOrBuiltin() {
        DimensionProfile listed = profiles.get("minecraft:overworld");
        // The bundled overworld profile is read and parsed from the jar on every call that reaches
        // here.
        return listed != null ? listed : builtin("overworld");
    }

    /** The entry the packs list for {@code entityId}, if any. */
    public static Optional<EntityLevelsParser.Entry> entityLevel(String entityId) {
        return Optional.ofNullable(entityLevels.get(entityId));
    }

    /**
     * The natural level listed for {@code entityId}: the packs' entry, else the bundled vanilla one,
     * else empty.
     */
    public static OptionalInt naturalLevelForDisplay(String entityId) {
        EntityLevelsParser.Entry listed = entityLevels.get(entityId);
        if (listed != null) {
            return OptionalInt.of(listed.level());
        }
        // Read the volatile field once, so the null check and the lookup use the same map.
        Map<String, EntityLevelsParser.Entry> bundled = bundledNaturals;
        if (bundled == null) {
            // Built before it is published: a race builds two equal maps and one is discarded.
            EntityLevelsParser.Builder builder = new EntityLevelsParser.Builder();
            // Built from the jar alone, so a reload never needs to rebuild it.
            builder.add(builtinJson("entity_levels/vanilla.json"));
            bundled = builder.build();
            bundledNaturals = bundled;
        }
        EntityLevelsParser.Entry entry = bundled.get(entityId);
        return entry == null ? OptionalInt.empty() : OptionalInt.of(entry.level());
    }

    public static int entityLevelCount() {
        return entityLevels.size();
    }

    /** The curve with this id: a pack's, else the bundled file of the same name. */
    public static Curve curve(String id) {
        Curve c = curves.get(id);
        if (c != null) {
            return c;
        }
        // The shipped IDs are levelledworld:<name>, so the path under the mod's folder is the path.
        String file = id.substring(id.indexOf(':') + 1);
        // Not cached: an id no pack lists is parsed from the jar on each call.
        return StatProfileParser.parseCurve(builtinJson("curves/" + file + ".json"));
    }

    /** The profile with this id, else the packs' default profile, else the bundled default. */
    public static StatProfile statProfile(String id) {
        StatProfile p = statProfiles.get(id);
        if (p != null) {
            return p;
        }
        p = statProfiles.get(DEFAULT_PROFILE);
        // The bundled default is parsed with no parents available, so naming a parent would fail
        // as an unknown parent.
        return p != null ? p : StatProfileParser.parseProfile(
                builtinJson("stat_profiles/default.json"), parent -> null);
    }

    public static GearLevel.Table gearTable() {
        // Read once into a local; a race may parse the bundled table twice, and either result is
        // kept.
        GearLevel.Table table = gearTable;
        if (table == null) {
            table = GearTableParser.parse(builtinJson("gear_levels/vanilla.json"));
            gearTable = table;
        }
        return table;
    }

    /** The packs' gear table; when null, the bundled vanilla table is loaded in its place. */
    private static volatile GearLevel.Table gearTable;

    /** The id of the default stat profile. */
    public static final String DEFAULT_PROFILE = "levelledworld:default";

    /** The profile entities get when nothing names one. */
    private static volatile String activeProfile = DEFAULT_PROFILE;

    /** The packs' curves and stat profiles by id, replaced whole by each reload. */
    private static volatile Map<String, Curve> curves = Map.of();
    private static volatile Map<String, StatProfile> statProfiles = Map.of();

    /** Bumped when anything a spawned mob's stats were built from changes. */
    private static final AtomicInteger REPROFILE = new AtomicInteger();

    public static String activeProfileId() {
        return activeProfile;
    }

    /** Sets the default profile, bumping the reprofile generation only when it actually changes. */
    public static void setActiveProfile(String id) {
        // The id must not be null. It is not checked against the loaded profiles; statProfile
        // falls back for unknown ids.
        if (!id.equals(activeProfile)) {
            activeProfile = id;
            REPROFILE.incrementAndGet();
        }
    }

    /** The profile an entity is scaled by: its own, else the active default. */
    public static String profileIdFor(String entityId) {
        return entityLevel(entityId)
                .flatMap(EntityLevelsParser.Entry::statProfile)
                .orElse(activeProfile);
    }

    public static int reprofileGeneration() {
        return REPROFILE.get();
    }

    public static BiomeOffsets biomeOffsets() {
        return biomeOffsets;
    }

    public static StructureFloors structureFloors() {
        return structureFloors;
    }

    /** A bundled file, read straight out of the mod's own jar rather than through a resource manager. */
    private static JsonObject builtinJson(String relative) {
        // The leading '/' makes the path absolute on the class path: "curves/a.json" reads
        // "/data/levelledworld/levelledworld/curves/a.json".
        String path = "/data/levelledworld/" + ROOT + relative;
        try (InputStream in = LevelledWorldData.class.getResourceAsStream(path)) {
            if (in == null) {
                throw new IllegalStateException("The bundled file " + path + " is missing from the jar");
            }
            // A file whose top level is not an object fails here with IllegalStateException.
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            // Missing files and read errors both surface as IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    /** A bundled default dimension profile, read from the jar. */
    private static DimensionProfile builtin(String name) {
        String path = "/data/levelledworld/" + ROOT + "dimension_profiles/" + name + ".json";
        try (InputStream in = LevelledWorldData.class.getResourceAsStream(path)) {
            if (in == null) {
                throw new IllegalStateException("The bundled profile " + path + " is missing from the jar");
            }
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            return DimensionProfileParser.parse(json);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void applyProfiles(Map<ResourceLocation, JsonObject> files, ResourceManager manager) {
        Map<String, DimensionProfile> result = new HashMap<>();
        // Later ids override earlier ones: if "a:x" and "b:x" list the same dimension, "b:x" is
        // kept and named in the warning.
        for (Map.Entry<ResourceLocation, JsonObject> file : sorted(files)) {
            try {
                DimensionProfile profile = DimensionProfileParser.parse(file.getValue());
                if (result.put(profile.dimension(), profile) != null) {
                    LevelledWorld.LOGGER.warn(
                            "Dimension {} is listed by more than one profile; {} wins",
                            profile.dimension(), file.getKey());
                }
            } catch (JsonParseException e) {
                // A profile that fails to parse is logged and left out; the other files still
                // load.
                LevelledWorld.LOGGER.error("Skipping dimension profile {}: {}", file.getKey(), e.getMessage());
            }
        }
        // Publish the new map before bumping the version, so a reader that sees the new version
        // also sees the new map.
        profiles = Map.copyOf(result);
        invalidate();
        LevelledWorld.LOGGER.info("Loaded {} dimension profile(s)", result.size());
    }

    private static void applyBiomeOffsets(Map<ResourceLocation, JsonObject> files, ResourceManager manager) {
        BiomeOffsets.Builder builder = new BiomeOffsets.Builder();
        for (Map.Entry<ResourceLocation, JsonObject> file : sorted(files)) {
            try {
                builder.add(file.getValue());
            } catch (RuntimeException e) {
                LevelledWorld.LOGGER.error("Skipping biome offsets {}: {}", file.getKey(), e.getMessage());
            }
        }
        biomeOffsets = builder.build();
        invalidate();
        LevelledWorld.LOGGER.info("Loaded {} biome offset(s)", biomeOffsets.size());
    }

    private static void applyStructureFloors(Map<ResourceLocation, JsonObject> files, ResourceManager manager) {
        StructureFloors.Builder builder = new StructureFloors.Builder();
        for (Map.Entry<ResourceLocation, JsonObject> file : sorted(files)) {
            try {
                builder.add(file.getValue());
            } catch (RuntimeException e) {
                LevelledWorld.LOGGER.error("Skipping structure floors {}: {}", file.getKey(), e.getMessage());
            }
        }
        structureFloors = builder.build();
        invalidate();
        LevelledWorld.LOGGER.info("Loaded {} structure floor(s)", structureFloors.floors().size());
    }

    /** The bundled vanilla levels {@link #naturalLevelForDisplay} falls back to; built lazily. */
    private static volatile Map<String, EntityLevelsParser.Entry> bundledNaturals;

    // The replaceable Maps are volatile: a read must see a fully-built map, not a half-filled one.
    private static volatile Map<String, EntityLevelsParser.Entry> entityLevels = Map.of();

    private static void applyEntityLevels(Map<ResourceLocation, JsonObject> files, ResourceManager manager) {
        EntityLevelsParser.Builder builder = new EntityLevelsParser.Builder();
        for (Map.Entry<ResourceLocation, JsonObject> file : sorted(files)) {
            try {
                builder.add(file.getValue());
            } catch (RuntimeException e) {
                LevelledWorld.LOGGER.error("Skipping entity levels {}: {}", file.getKey(), e.getMessage());
            }
        }
        // Like the other level folders, the map is published before invalidate() bumps the
        // version.
        entityLevels = builder.build();
        invalidate();
        LevelledWorld.LOGGER.info("Loaded {} natural level(s)", entityLevels.size());
    }

    private static void applyCurves(Map<ResourceLocation, JsonObject> files, ResourceManager manager) {
        Map<String, Curve> result = new HashMap<>();
        for (Map.Entry<ResourceLocation, JsonObject> file : sorted(files)) {
            try {
                // The key is the file's full id, so a file under the levelledworld namespace named
                // "health" is "levelledworld:health", the form curve() maps back to a jar file.
                result.put(file.getKey().toString(), StatProfileParser.parseCurve(file.getValue()));
            } catch (RuntimeException e) {
                LevelledWorld.LOGGER.error("Skipping curve {}: {}", file.getKey(), e.getMessage());
            }
        }
        curves = Map.copyOf(result);
        // Curves and stat profiles bump REPROFILE, not VERSION: they change how mobs' stats are
        // built, not the level data.
        REPROFILE.incrementAndGet();
        LevelledWorld.LOGGER.info("Loaded {} curve(s)", result.size());
    }

    private static void applyStatProfiles(Map<ResourceLocation, JsonObject> files, ResourceManager manager) {
        // The raw profiles by full id, so inheritance can look a parent up whichever file it came from.
        Map<String, JsonObject> raw = new HashMap<>();
        // Every object goes in, including ones skipped below, so a child can still inherit from a
        // parent that cannot be parsed on its own.
        files.forEach((id, json) -> raw.put(id.toString(), json));

        Map<String, StatProfile> result = new HashMap<>();
        for (Map.Entry<ResourceLocation, JsonObject> file : sorted(files)) {
            try {
                result.put(file.getKey().toString(),
                        StatProfileParser.parseProfile(file.getValue(), raw::get));
            } catch (RuntimeException e) {
                LevelledWorld.LOGGER.error("Skipping stat profile {}: {}", file.getKey(), e.getMessage());
            }
        }
        statProfiles = Map.copyOf(result);
        REPROFILE.incrementAndGet();
        LevelledWorld.LOGGER.info("Loaded {} stat profile(s)", result.size());
    }

    private static void applyGearLevels(Map<ResourceLocation, JsonObject> files, ResourceManager manager) {
        // Only the last table that parses, in id order, wins.
        GearLevel.Table result = null;
        for (Map.Entry<ResourceLocation, JsonObject> file : sorted(files)) {
            try {
                result = GearTableParser.parse(file.getValue());
            } catch (RuntimeException e) {
                LevelledWorld.LOGGER.error("Skipping gear table {}: {}", file.getKey(), e.getMessage());
            }
        }
        // Null makes the next gearTable() call load the bundled table again.
        gearTable = result;
        LevelledWorld.LOGGER.info("Loaded {} gear table", result == null ? "the bundled" : "a");
    }

    /** The names of the affixes bundled in the jar, used when no pack loads any affix. */
    private static final List<String> BUILTIN_AFFIXES = List.of(
            "armored", "swift", "regenerating", "molten", "frost",
            "vampiric", "shielded", "blinking", "volatile", "summoner");

    /**
     * Built on first need from BUILTIN_AFFIXES and never rebuilt, since it comes from the jar.
     */
    private static volatile Map<String, Affix> bundledAffixes;

    private static void applyAffixes(Map<ResourceLocation, JsonObject> files, ResourceManager manager) {
        Map<String, Affix> result = new HashMap<>();
        for (Map.Entry<ResourceLocation, JsonObject> file : sorted(files)) {
            try {
                // The affix id and its key are both the file's full id, such as
                // "levelledworld:swift".
                result.put(file.getKey().toString(),
                        AffixParser.parse(file.getKey().toString(), file.getValue()));
            } catch (RuntimeException e) {
                LevelledWorld.LOGGER.error("Skipping affix {}: {}", file.getKey(), e.getMessage());
            }
        }
        // No generation counter is bumped for affixes.
        affixes = Map.copyOf(result);
        LevelledWorld.LOGGER.info("Loaded {} affix(es)", result.size());
    }

    /** The affixes in force, sorted by id: the packs' affixes, or the bundled set when the packs load none. */
    public static List<Affix> affixes() {
        // A pack set with even one affix replaces the whole bundled set; the two are never merged.
        // The sorted list is rebuilt on every call.
        Map<String, Affix> map = affixes.isEmpty() ? bundledAffixes() : affixes;
        return map.values().stream().sorted(Comparator.comparing(Affix::id)).toList();
    }

    /** One affix by id (e.g. {@code levelledworld:swift}), from the same set as {@link #affixes()}. */
    public static Optional<Affix> affix(String id) {
        return Optional.ofNullable((affixes.isEmpty() ? bundledAffixes() : affixes).get(id));
    }

    private static Map<String, Affix> bundledAffixes() {
        // Read once into a local; a race may build two equal maps and either is kept.
        Map<String, Affix> built = bundledAffixes;
        if (built == null) {
            Map<String, Affix> map = new HashMap<>();
            for (String name : BUILTIN_AFFIXES) {
                String id = "levelledworld:" + name;
                // Each listed name needs its jar file, else IllegalStateException.
                map.put(id, AffixParser.parse(id, builtinJson("affixes/" + name + ".json")));
            }
            built = Map.copyOf(map);
            bundledAffixes = built;
        }
        return built;
    }

    private static volatile Map<String, Affix> affixes = Map.of();

    /** Pack files in id order, so "the last file" a duplicate warning names is the same every reload. */
    private static List<Map.Entry<ResourceLocation, JsonObject>> sorted(Map<ResourceLocation, JsonObject> files) {
        List<Map.Entry<ResourceLocation, JsonObject>> list = new ArrayList<>(files.entrySet());
        // Ids are unique, so the order has no ties.
        list.sort(Comparator.comparing(e -> e.getKey().toString()));
        return list;
    }

    /** A data reload listener for one folder that hands its JSON objects to an apply method. */
    private static final class Folder extends SimpleJsonResourceReloadListener {
        private final BiConsumer<Map<ResourceLocation, JsonObject>, ResourceManager> apply;

        Folder(String folder, BiConsumer<Map<ResourceLocation, JsonObject>, ResourceManager> apply) {
            super(GSON, ROOT + folder);
            this.apply = apply;
        }

        @Override
        protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
            Map<ResourceLocation, JsonObject> objects = new HashMap<>();
            for (Map.Entry<ResourceLocation, JsonElement> e : files.entrySet()) {
                // Non-object files are dropped here, so every apply method sees only objects.
                if (e.getValue().isJsonObject()) {
                    objects.put(e.getKey(), e.getValue().getAsJsonObject());
                } else {
                    LevelledWorld.LOGGER.error("Skipping {}: it must contain a JSON object", e.getKey());
                }
            }
            apply.accept(objects, manager);
        }
    }
}
