/*
 * Turns one dimension profile JSON object into a DimensionProfile, reading each section through a
 * private helper and falling back to built-in defaults for optional fields. Required keys go
 * through string, number and object, which throw JsonParseException naming the missing key, and
 * number also rejects NaN and infinity. Other runtime errors, including IllegalArgumentException
 * from the field constructors, end up as JsonParseException, so callers handle one exception type.
 */
package co.elberio.LevelledWorld.data;

import co.elberio.LevelledWorld.field.DepthSpline;
import co.elberio.LevelledWorld.field.DimensionProfile;
import co.elberio.LevelledWorld.field.DistanceRamp;
import co.elberio.LevelledWorld.field.FbmPockets;
import co.elberio.LevelledWorld.field.PocketKind;
import co.elberio.LevelledWorld.field.VoronoiPockets;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class DimensionProfileParser {

    /**
     * Used when "pockets" or its "voronoi" member is absent.
     */
    private static final VoronoiPockets.Settings DEFAULT_VORONOI = new VoronoiPockets.Settings(
            512.0, 64.0, 512.0, 64.0,
            List.of(
                    new VoronoiPockets.KindSpec(PocketKind.NEUTRAL, 70.0, 0.0, 0.0),
                    new VoronoiPockets.KindSpec(PocketKind.HOT, 18.0, 3.0, 6.0),
                    new VoronoiPockets.KindSpec(PocketKind.DREAD, 7.0, 8.0, 14.0),
                    new VoronoiPockets.KindSpec(PocketKind.SANCTUARY, 5.0, -4.0, -2.0)));

    /**
     * Used when "pockets" or its "fbm" member is absent.
     */
    private static final FbmPockets.Settings DEFAULT_FBM = new FbmPockets.Settings(
            1024.0, 64.0, 512.0, 1.2, 2.4, 10.0, 0.8, 1.8, -4.0);

    /**
     * Required keys are dimension, base, spawn_mask and distance_ramp. Defaults: enabled true,
     * origin spawn_anchor, distance_scale 1.0 and an empty depth_spline.
     */
    public static DimensionProfile parse(JsonObject json) {
        try {
            String dimension = string(json, "dimension");
            boolean enabled = json.has("enabled") ? json.get("enabled").getAsBoolean() : true;
            double base = number(json, "base");
            DimensionProfile.OriginMode origin = origin(json.has("origin")
                    ? json.get("origin").getAsString() : "spawn_anchor");
            double scale = json.has("distance_scale")
                    ? json.get("distance_scale").getAsDouble() : 1.0;
            List<DepthSpline.Spec> spline = spline(json.has("depth_spline")
                    ? json.getAsJsonArray("depth_spline") : new JsonArray());
            DimensionProfile.Mask mask = mask(object(json, "spawn_mask"));
            DistanceRamp ramp = ramp(object(json, "distance_ramp"));
            DimensionProfile.Pockets pockets = json.has("pockets")
                    ? pockets(json.getAsJsonObject("pockets"))
                    : new DimensionProfile.Pockets(DEFAULT_VORONOI, DEFAULT_FBM);
            return new DimensionProfile(dimension, enabled, base, origin, scale, spline, mask, ramp, pockets);
        } catch (JsonParseException e) {
            throw e;
        } catch (RuntimeException e) {
            // Catches things such as Gson's exception when a value has the wrong JSON type,
            // turning it into a parse error with the same message.
            throw new JsonParseException(e.getMessage(), e);
        }
    }

    private static DimensionProfile.OriginMode origin(String s) {
        // Lower-casing with Locale.ROOT means "WORLD_ZERO" is accepted too, and the result doesn't
        // depend on the default locale.
        return switch (s.toLowerCase(Locale.ROOT)) {
            case "spawn_anchor" -> DimensionProfile.OriginMode.SPAWN_ANCHOR;
            case "world_zero" -> DimensionProfile.OriginMode.WORLD_ZERO;
            default -> throw new JsonParseException(
                    "origin must be spawn_anchor or world_zero, got '" + s + "'");
        };
    }

    /**
     * Keeps points in file order. Each point needs y and add, and relative_to defaults to
     * absolute.
     */
    private static List<DepthSpline.Spec> spline(JsonArray array) {
        List<DepthSpline.Spec> specs = new ArrayList<>();
        for (JsonElement element : array) {
            JsonObject p = element.getAsJsonObject();
            String rel = p.has("relative_to") ? p.get("relative_to").getAsString() : "absolute";
            DepthSpline.Anchor anchor = switch (rel.toLowerCase(Locale.ROOT)) {
                case "absolute" -> DepthSpline.Anchor.ABSOLUTE;
                case "sea_level" -> DepthSpline.Anchor.SEA_LEVEL;
                case "min_y" -> DepthSpline.Anchor.MIN_Y;
                default -> throw new JsonParseException(
                        "relative_to must be absolute, sea_level or min_y, got '" + rel + "'");
            };
            specs.add(new DepthSpline.Spec(number(p, "y"), anchor, number(p, "add")));
        }
        return specs;
    }

    private static DimensionProfile.Mask mask(JsonObject m) {
        double inner = number(m, "inner");
        double outer = number(m, "outer");
        double wobble = m.has("wobble") ? m.get("wobble").getAsDouble() : 0.0;
        // The wobble test is written as !(wobble >= 0) so that a NaN wobble, which fails every
        // comparison, is rejected too. Example: inner 0, outer 64, wobble 0.5 passes; outer equal
        // to inner, or wobble 1.0, fails.
        if (inner < 0 || outer <= inner || !(wobble >= 0) || wobble >= 1) {
            throw new JsonParseException("spawn_mask needs 0 <= inner < outer and 0 <= wobble < 1");
        }
        return new DimensionProfile.Mask(inner, outer, wobble);
    }

    private static DistanceRamp ramp(JsonObject r) {
        try {
            // per_doubling is optional and defaults to 0.0; start, end, amount and max are
            // required numbers.
            return new DistanceRamp(number(r, "start"), number(r, "end"), number(r, "amount"),
                    r.has("per_doubling") ? r.get("per_doubling").getAsDouble() : 0.0,
                    number(r, "max"));
        } catch (IllegalArgumentException e) {
            throw new JsonParseException("distance_ramp: " + e.getMessage());
        }
    }

    private static DimensionProfile.Pockets pockets(JsonObject p) {
        // Each member falls back on its own, so a file may override only fbm and keep the default
        // Voronoi settings.
        VoronoiPockets.Settings voronoi = p.has("voronoi")
                ? voronoi(p.getAsJsonObject("voronoi")) : DEFAULT_VORONOI;
        FbmPockets.Settings fbm = p.has("fbm")
                ? fbm(p.getAsJsonObject("fbm")) : DEFAULT_FBM;
        return new DimensionProfile.Pockets(voronoi, fbm);
    }

    private static VoronoiPockets.Settings voronoi(JsonObject v) {
        JsonObject warp = object(v, "warp");
        List<VoronoiPockets.KindSpec> kinds = new ArrayList<>();
        // Each kind entry needs kind, weight, min and max, and an id that PocketKind.byId doesn't
        // know is rejected by name. Kinds are parsed before the try, so their errors carry no
        // "pockets.voronoi:" prefix.
        for (JsonElement element : v.getAsJsonArray("kinds")) {
            JsonObject k = element.getAsJsonObject();
            String id = string(k, "kind");
            PocketKind kind = PocketKind.byId(id).orElseThrow(
                    () -> new JsonParseException("unknown pocket kind '" + id + "'"));
            kinds.add(new VoronoiPockets.KindSpec(kind, number(k, "weight"), number(k, "min"), number(k, "max")));
        }
        try {
            // blend comes from the voronoi object itself, while amplitude and wavelength come from
            // its warp object.
            return new VoronoiPockets.Settings(number(v, "cell_size"), number(warp, "amplitude"),
                    number(warp, "wavelength"), number(v, "blend"), kinds);
        } catch (IllegalArgumentException e) {
            throw new JsonParseException("pockets.voronoi: " + e.getMessage());
        }
    }

    private static FbmPockets.Settings fbm(JsonObject f) {
        JsonObject warp = object(f, "warp");
        JsonObject hot = object(f, "hot");
        JsonObject cold = object(f, "cold");
        try {
            // The top-level wavelength is separate from warp.wavelength; hot and cold each supply
            // from_sigma, to_sigma and add.
            return new FbmPockets.Settings(number(f, "wavelength"), number(warp, "amplitude"),
                    number(warp, "wavelength"), number(hot, "from_sigma"), number(hot, "to_sigma"),
                    number(hot, "add"), number(cold, "from_sigma"), number(cold, "to_sigma"),
                    number(cold, "add"));
        } catch (IllegalArgumentException e) {
            throw new JsonParseException("pockets.fbm: " + e.getMessage());
        }
    }

    private static String string(JsonObject o, String key) {
        if (!o.has(key)) {
            throw new JsonParseException("missing '" + key + "'");
        }
        return o.get(key).getAsString();
    }

    private static double number(JsonObject o, String key) {
        if (!o.has(key)) {
            throw new JsonParseException("missing '" + key + "'");
        }
        double v = o.get(key).getAsDouble();
        if (Double.isNaN(v) || Double.isInfinite(v)) {
            throw new JsonParseException("'" + key + "' must be a finite number");
        }
        return v;
    }

    /**
     * Also rejects a key that is present but holds something other than an object, such as an
     * array or JSON null.
     */
    private static JsonObject object(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonObject()) {
            throw new JsonParseException("missing object '" + key + "'");
        }
        return o.getAsJsonObject(key);
    }

    private DimensionProfileParser() {}
}
