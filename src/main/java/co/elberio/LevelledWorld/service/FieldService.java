package co.elberio.LevelledWorld.service;

import co.elberio.LevelledWorld.LevelledWorld;
import co.elberio.LevelledWorld.config.LevelledWorldConfig;
import co.elberio.LevelledWorld.data.BiomeOffsets;
import co.elberio.LevelledWorld.data.LevelledWorldData;
import co.elberio.LevelledWorld.data.StructureFloors;
import co.elberio.LevelledWorld.field.Breakdown;
import co.elberio.LevelledWorld.field.DimensionProfile;
import co.elberio.LevelledWorld.field.LevelField;
import co.elberio.LevelledWorld.field.LevelFields;
import co.elberio.LevelledWorld.field.Origin;
import co.elberio.LevelledWorld.field.RegionNames;
import co.elberio.LevelledWorld.field.source.VanillaFieldRandom;
import co.elberio.LevelledWorld.field.source.VanillaNoise;
import co.elberio.LevelledWorld.world.AnchorData;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/**
 * The per-dimension field cache and the level helper used by the whole pipeline. Everything that
 * needs "the level of this point" comes through {@link #areaLevel} or {@link #breakdown}, so the biome
 * and structure adjustments apply everywhere. Biome lookups read the generator's biome source, and
 * structure lookups are skipped in chunks that are not loaded.
 */
public final class FieldService {

    /** Binds a built field to the data version it was built from, so a version change rebuilds it. */
    private record Cached(int version, LevelField field) {}

    /**
     * Keyed by dimension, so each dimension keeps its own field. An entry is only trusted while
     * its version matches the current data version.
     */
    private static final ConcurrentHashMap<ResourceKey<Level>, Cached> FIELDS = new ConcurrentHashMap<>();

    /**
     * Builds the field on first request for a dimension, and again whenever
     * LevelledWorldData.version() has moved past the cached entry's version.
     */
    public static LevelField field(ServerLevel level) {
        int version = LevelledWorldData.version();
        Cached cached = FIELDS.get(level.m_46472_());
        if (cached == null || cached.version() != version) {
            cached = new Cached(version, create(level));
            FIELDS.put(level.m_46472_(), cached);
        }
        return cached.field();
    }

    /**
     * Drops every cached field and the dimensions reported broken, so the next request per
     * dimension rebuilds from current data and reports a field that still fails.
     */
    public static void clear() {
        FIELDS.clear();
        BROKEN.clear();
    }

    /**
     * Builds the field for a dimension from its data-pack profile, or from a fallback profile when the
     * dimension is not listed. The random source is seeded from the world seed, the dimension and the
     * configured salt.
     */
    public static LevelField create(ServerLevel level) {
        ResourceLocation dimension = level.m_46472_().m_135782_();
        DimensionProfile profile = LevelledWorldData.profile(dimension.toString());
        boolean listed = profile != null;
        // Only a null profile falls back; a listed profile is used as given. The last argument to
        // LevelFields.create is true exactly when this fallback was taken.
        if (!listed) {
            profile = fallbackProfile(level, dimension);
        }
        // Only the FBM setting maps to FBM; every other configured value gives VORONOI.
        LevelFields.PocketMode pocketMode = LevelledWorldConfig.POCKET_MODE.get() == LevelledWorldConfig.PocketMode.FBM
                ? LevelFields.PocketMode.FBM : LevelFields.PocketMode.VORONOI;

        // One random source, seeded from the world seed, dimension and salt, feeds both the field
        // and its noise factory, so a given seed and salt always yield the same field.
        VanillaFieldRandom random = new VanillaFieldRandom(
                level.m_7328_(), dimension, LevelledWorldConfig.SEED_SALT.get());
        List<Origin> origins = AnchorData.get(level.m_7654_()).origins();
        try {
            return LevelFields.create(profile,
                    pocketMode,
                    level.m_5736_(), level.m_141937_(),
                    LevelledWorldConfig.LEVEL_CAP.get(),
                    origins,
                    random,
                    VanillaNoise.factory(random),
                    RegionNames.defaults(),
                    LevelledWorldConfig.CACHE_SIZE.get(),
                    !listed);
        } catch (RuntimeException e) {
            // A field that fails to build leaves the dimension unlevelled instead of failing the caller.
            if (BROKEN.add(level.m_46472_())) {
                // Set.add is true only the first time, so each dimension logs at most once until
                // clear(), which runs at each server stop.
                LevelledWorld.LOGGER.error("Could not build the level field of {}; "
                        + "the dimension is left unlevelled", dimension, e);
            }
            // Same shape as the fallback profile, but the flag the fallback sets true is false
            // here. The depth spline is empty and the failing profile's mask, ramp and pockets are
            // kept.
            DimensionProfile off = new DimensionProfile(dimension.toString(), false, 1.0,
                    DimensionProfile.OriginMode.WORLD_ZERO, 1.0, List.of(), profile.mask(), profile.ramp(),
                    profile.pockets());
            // Forces VORONOI pocket mode. If this build throws too, the exception reaches the
            // caller.
            return LevelFields.create(off, LevelFields.PocketMode.VORONOI, level.m_5736_(),
                    level.m_141937_(), LevelledWorldConfig.LEVEL_CAP.get(), origins, random,
                    VanillaNoise.factory(random), RegionNames.defaults(),
                    LevelledWorldConfig.CACHE_SIZE.get(), true);
        }
    }

    /**
     * Declared below create, but it is only read inside methods, so it is initialised before any
     * use.
     */
    private static final Set<ResourceKey<Level>> BROKEN = ConcurrentHashMap.newKeySet();

    /**
     * A profile for a dimension the data pack does not list: enabled, anchored at world zero, using the
     * dimension type's own value together with the Overworld's (or the built-in) depth spline, mask,
     * ramp and pockets.
     */
    private static DimensionProfile fallbackProfile(ServerLevel level, ResourceLocation dimension) {
        // Depth spline, mask, ramp and pockets come from here; the dimension type supplies the
        // fifth value.
        DimensionProfile base = LevelledWorldData.overworldOrBuiltin();
        return new DimensionProfile(dimension.toString(), true, 1.0, DimensionProfile.OriginMode.WORLD_ZERO,
                level.m_6042_().f_63859_(), base.depthSpline(), base.mask(), base.ramp(),
                base.pockets());
    }

    /** The area level of a block. */
    public static int areaLevel(ServerLevel level, BlockPos pos) {
        // Block coordinates go through the double overload, so a block and its exact corner point
        // give the same level.
        return breakdown(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_()).area();
    }

    /** The same, at an exact point. */
    public static int areaLevel(ServerLevel level, double x, double y, double z) {
        return breakdown(level, x, y, z).area();
    }

    /** Every component of the area level. {@link Breakdown#UNLEVELLED} when the dimension's field is disabled. */
    public static Breakdown breakdown(ServerLevel level, double x, double y, double z) {
        // Disabled means dormant: no biome offset and no structure floor either.
        LevelField field = field(level);
        if (!field.enabled()) {
            return Breakdown.UNLEVELLED;
        }
        // Rounds each coordinate down, e.g. x = -0.5 lands in block -1 and x = 3.9 in block 3.
        BlockPos pos = BlockPos.m_274561_(x, y, z);
        double biome = LevelledWorldData.biomeOffsets().offsetFor(biomeAt(level, pos));
        // A point inside no floor structure adds a floor of 0.
        int floor = structureFloor(level, pos).map(StructureFloors.Floor::floor).orElse(0);
        return field.breakdown(x, y, z, biome, floor);
    }

    public static Holder<Biome> biomeAt(ServerLevel level, BlockPos pos) {
        ServerChunkCache cache = level.m_7726_();
        // Samples the generator's biome source at quart resolution (block >> 2, e.g. 37 -> 9, -1
        // -> -1). No chunk is loaded for this, and it gives the generated biome even where the
        // stored biome differs.
        return cache.m_8481_().m_62218_()
                .m_203407_(QuartPos.m_175400_(pos.m_123341_()), QuartPos.m_175400_(pos.m_123342_()),
                        QuartPos.m_175400_(pos.m_123343_()), cache.m_214994_().m_224579_());
    }

    public static BiomeOffsets biomeOffsets() {
        return LevelledWorldData.biomeOffsets();
    }

    /**
     * The first structure floor from {@link StructureFloors} whose structure contains this point, if any.
     * Nothing is looked up when no floors are defined or the point's chunk is not loaded.
     */
    public static Optional<StructureFloors.Floor> structureFloor(ServerLevel level, BlockPos pos) {
        StructureFloors floors = LevelledWorldData.structureFloors();
        // >> 4 turns block coordinates into chunk coordinates (e.g. -1 -> -1, 31 -> 1). Only the
        // point's own chunk is checked; margin probes may lie in neighbouring chunks.
        if (floors.isEmpty() || !level.m_7232_(pos.m_123341_() >> 4, pos.m_123343_() >> 4)) {
            return Optional.empty();
        }
        StructureManager manager = level.m_215010_();
        Registry<Structure> registry = level.m_9598_().m_175515_(Registries.f_256944_);
        for (StructureFloors.Floor floor : floors.floors()) {
            // A floor naming a structure the registry does not hold is skipped instead of failing
            // the lookup.
            Structure structure = registry.m_6246_(floor.structure());
            if (structure == null) {
                continue;
            }
            // With a margin, the eight horizontal neighbours at the same height are probed too, so
            // points just outside the structure still count.
            int r = floor.margin();
            // A margin of 0 probes only the point itself. A negative margin yields the same nine
            // points as its absolute value.
            int[][] neighbors = r == 0 ? new int[][]{{0, 0}}
                    : new int[][]{{0, 0}, {r, 0}, {-r, 0}, {0, r}, {0, -r}, {r, r}, {r, -r}, {-r, r}, {-r, -r}};
            for (int[] n : neighbors) {
                BlockPos probe = pos.m_7918_(n[0], 0, n[1]);
                StructureStart start = floor.bounds() == StructureFloors.Bounds.PIECES
                        ? manager.m_220524_(probe, structure)
                        : manager.m_220494_(probe, structure);
                // The lookup returns a start object even on a miss, so validity is tested instead
                // of null.
                if (start.m_73603_()) {
                    return Optional.of(floor);
                }
            }
        }
        // Floors are tried in list order and the first hit wins, so an earlier floor shadows a
        // later one whose structure overlaps it.
        return Optional.empty();
    }

    private FieldService() {}
}
