package co.elberio.LevelledWorld.elite;

import co.elberio.LevelledWorld.LevelledWorld;
import co.elberio.LevelledWorld.config.LevelledWorldConfig;
import co.elberio.LevelledWorld.data.LevelledWorldData;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The elite marker in an entity's persistent data, read and written. Effect type
 * {@code levelledworld:attribute} adds an attribute modifier with a deterministic UUID per
 * affix and effect index, so reapplying to a marked mob replaces the modifier instead of
 * stacking it.
 */
public final class Elites {

    /** The marker inside the entity's persistent data. */
    public static final String KEY = "levelledworld:elite";

    /** A marked entity: its rank and the affixes on it, in marking order. */
    public record Elite(Rank rank, List<String> affixes) {}

    /**
     * Elites exist only in full mode, past the {@code elites.enabled} switch: {@code on}
     * always, {@code off} never, and {@code auto} only while neither Champions nor
     * Infernal Mobs is loaded.
     */
    public static boolean enabled() {
        // The mode check comes first, so ON has no effect outside full mode.
        if (LevelledWorldConfig.mode() != LevelledWorldConfig.Mode.FULL) return false;
        return switch (LevelledWorldConfig.ELITES_ENABLED.get()) {
            case ON -> true;
            case OFF -> false;
            case AUTO -> !ModList.get().isLoaded("champions")
                    && !ModList.get().isLoaded("infernalmobs");
        };
    }

    /** The entity's marker, if it's an elite. */
    public static Optional<Elite> of(Entity entity) {
        CompoundTag data = entity.getPersistentData();
        if (!data.m_128425_(KEY, 10)) return Optional.empty(); // 10: compound tag

        CompoundTag tag = data.m_128469_(KEY);
        Optional<Rank> rank = Rank.byId(tag.m_128461_("rank"));
        if (rank.isEmpty()) return Optional.empty(); // an unknown rank: read as not an elite

        List<String> affixes = new ArrayList<>();
        for (Tag t : tag.m_128437_("affixes", 8)) affixes.add(t.m_7916_()); // 8: string tags
        return Optional.of(new Elite(rank.get(), affixes));
    }

    /** The affix definitions on the entity; ids with no loaded affix are skipped. */
    public static List<Affix> affixesOf(Entity entity) {
        return of(entity)
                .map(elite -> elite.affixes().stream()
                        .map(LevelledWorldData::affix)
                        .flatMap(Optional::stream)
                        .toList())
                .orElse(List.of());
    }

    /** Whether the entity is an elite with an affix of this effect type. */
    public static boolean has(Entity entity, String effectType) {
        return effects(entity, effectType).findAny().isPresent();
    }

    /** All of the entity's affix effects of this type. */
    public static Stream<Affix.Effect> effects(Entity entity, String effectType) {
        // This exits early for unmarked entities before any affix ids are resolved.
        if (!entity.getPersistentData().m_128425_(KEY, 10)) return Stream.empty();
        return affixesOf(entity).stream()
                .flatMap(a -> a.effects().stream())
                .filter(e -> e.type().equals(effectType));
    }

    /**
     * Mark a mob elite: write the marker, apply the attribute effects, raise its shields,
     * start tracking it and tell the clients.
     */
    public static void apply(Mob mob, Rank rank, List<Affix> affixes) {
        // The marker must be written before the steps below, so that broadcast sends the new rank
        // and affixes. Putting KEY replaces any marker already there.
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("rank", rank.id());
        ListTag list = new ListTag();
        affixes.forEach(a -> list.add(StringTag.m_129297_(a.id())));
        tag.m_128365_("affixes", list);
        mob.getPersistentData().m_128365_(KEY, tag);

        applyAttributes(mob, affixes);
        EliteEffects.raiseShields(mob);
        EliteEvents.track(mob);
        EliteSync.broadcast(mob);
    }

    /** Apply one mob's marker (and its attribute modifiers) to another. */
    public static void copy(Mob from, Mob to) {
        // Affix ids with no loaded definition are dropped, so the copy can carry fewer affixes
        // than the source marker lists.
        of(from).ifPresent(e -> apply(to, e.rank(), e.affixes().stream()
                .map(LevelledWorldData::affix)
                .flatMap(Optional::stream)
                .toList()));
    }

    /**
     * Only levelledworld:attribute effects become modifiers here. This method skips every other
     * effect type.
     */
    private static void applyAttributes(Mob mob, List<Affix> affixes) {
        for (Affix affix : affixes) {
            // The index counts every effect of the affix, not only attribute ones, and it feeds
            // the modifier id. Reordering an affix's effects changes those ids, and modifiers
            // already on marked mobs then stop matching in apply and strip.
            for (int i = 0; i < affix.effects().size(); i++) {
                Affix.Effect effect = affix.effects().get(i);
                if (!effect.type().equals("levelledworld:attribute")) continue;

                Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(
                        ResourceLocation.m_135820_(effect.string("attribute", "")));
                AttributeInstance instance = attribute == null ? null : mob.m_21051_(attribute);
                if (instance == null) {
                    // The mob lacks the attribute, or the id is unknown: skip this
                    // modifier only, never the whole elite.
                    LevelledWorld.LOGGER.warn("The affix {} changes {}, which a {} doesn't have",
                            affix.id(), effect.string("attribute", "?"), mob.m_6095_());
                    continue;
                }

                UUID id = modifierId(affix.id(), i);
                instance.m_22120_(id); // reapplication must replace, never stack
                instance.m_22125_(new AttributeModifier(id, "LevelledWorld " + affix.id(),
                        effect.number("amount", 0.0), switch (effect.string("operation", "addition")) {
                    case "multiply_base" -> AttributeModifier.Operation.MULTIPLY_BASE;
                    case "multiply_total" -> AttributeModifier.Operation.MULTIPLY_TOTAL;
                    default -> AttributeModifier.Operation.ADDITION;
                }));
            }
        }
    }

    /** Remove the entity's affix modifiers and marker, and tell the clients. */
    public static void strip(Mob mob) {
        // Modifiers are found through the marker, so they must be removed before the marker is
        // cleared below.
        for (Affix affix : affixesOf(mob)) {
            for (int i = 0; i < affix.effects().size(); i++) {
                if (!affix.effects().get(i).type().equals("levelledworld:attribute")) continue;
                Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(
                        ResourceLocation.m_135820_(affix.effects().get(i).string("attribute", "")));
                AttributeInstance instance = attribute == null ? null : mob.m_21051_(attribute);
                if (instance != null) instance.m_22120_(modifierId(affix.id(), i));
            }
        }
        mob.getPersistentData().m_128473_(KEY);
        EliteSync.broadcast(mob);
    }

    /** The deterministic modifier id of one affix effect: a function of the id and the index, same on every load. */
    static UUID modifierId(String affixId, int effectIndex) {
        // This is a name-based UUID built from a string such as "levelledworld:affix/x/1". The
        // same affix id and index always give the same id.
        return UUID.nameUUIDFromBytes(
                ("levelledworld:affix/" + affixId + "/" + effectIndex).getBytes(StandardCharsets.UTF_8));
    }

    private Elites() {}
}
