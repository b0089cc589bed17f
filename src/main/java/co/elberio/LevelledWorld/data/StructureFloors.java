package co.elberio.LevelledWorld.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.structure.Structure;

/** The minimum level floors that structures impose, loaded from data packs. */
public final class StructureFloors {
    public static final StructureFloors EMPTY = new StructureFloors(List.of());

    /** Where a structure is recognised from. */
    public enum Bounds {
        /** On the structure's pieces. The default. */
        PIECES,
        /** On the structure's start bound. */
        START
    }

    /**
     * @param margin how many blocks wider the bound is read than the footprint it wraps; never
     *               negative, 0 when not given
     */
    public record Floor(ResourceKey<Structure> structure, int floor, Bounds bounds, int margin) {}

    private final List<Floor> floors;

    /**
     * Callers pass only immutable lists: List.of for EMPTY and List.copyOf from build.
     */
    private StructureFloors(List<Floor> floors) {
        this.floors = floors;
    }

    public List<Floor> floors() {
        return floors;
    }

    public boolean isEmpty() {
        return floors.isEmpty();
    }

    public static final class Builder {
        private final List<Floor> floors = new ArrayList<>();

        /** One file: {@code { "replace": .., "floors": [..] }}; {@code replace} drops earlier floors. */
        public void add(JsonObject file) {
            // A file with no "floors" adds nothing, so {"replace": true} alone clears all earlier
            // floors.
            JsonArray array = file.has("floors") ? file.getAsJsonArray("floors") : new JsonArray();
            List<Floor> parsed = new ArrayList<>();
            for (JsonElement element : array) {
                // A non-object element throws IllegalStateException.
                JsonObject o = element.getAsJsonObject();
                if (!o.has("structure") || !o.has("floor")) {
                    throw new JsonParseException("each structure floor needs 'structure' and 'floor'");
                }
                ResourceLocation id = ResourceLocation.m_135820_(o.get("structure").getAsString());
                // A null id is refused, with the raw string in the message.
                if (id == null) {
                    throw new JsonParseException("bad structure id '" + o.get("structure").getAsString() + "'");
                }
                int floor = o.get("floor").getAsInt();
                // Floors start at 1; 0 or a negative number is refused.
                if (floor < 1) {
                    throw new JsonParseException("floor for '" + id + "' must be at least 1");
                }
                Bounds bounds = Bounds.PIECES;
                if (o.has("bounds")) {
                    bounds = switch (o.get("bounds").getAsString()) {
                        case "pieces" -> Bounds.PIECES;
                        case "start" -> Bounds.START;
                        default -> throw new JsonParseException(
                                "bounds must be 'pieces' or 'start', got '" + o.get("bounds").getAsString() + "'");
                    };
                }
                // A negative margin is clamped: -3 becomes 0.
                int margin = o.has("margin") ? Math.max(0, o.get("margin").getAsInt()) : 0;
                parsed.add(new Floor(ResourceKey.m_135785_(Registries.f_256944_, id), floor, bounds, margin));
            }
            // Only a file that parsed whole drops the floors of every file added before it, then
            // adds its own.
            if (file.has("replace") && file.get("replace").getAsBoolean()) {
                floors.clear();
            }
            floors.addAll(parsed);
        }

        /** Highest floor first. */
        public StructureFloors build() {
            List<Floor> sorted = new ArrayList<>(floors);
            // The sort is stable, so equal floors keep the order they were added in: floors 5, 10,
            // 5 become 10, the first 5, then the second.
            sorted.sort(Comparator.comparingInt(Floor::floor).reversed());
            // Copied, so adding to the builder later does not change a built instance.
            return new StructureFloors(List.copyOf(sorted));
        }
    }
}
