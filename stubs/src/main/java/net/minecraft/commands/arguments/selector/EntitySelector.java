// Stand-in for Minecraft's EntitySelector: @s, @p, @a, @e[...] with type/name/limit/sort/distance, a player name or a UUID.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public class EntitySelector {
    private static final Pattern UUID_TEXT = Pattern.compile("[0-9a-fA-F]{1,8}(-[0-9a-fA-F]{1,12}){4}");
    private static final Pattern PLAYER_NAME = Pattern.compile("[A-Za-z0-9_]{1,16}");

    private enum Kind { SELF, PLAYERS, ENTITIES, PLAYER_NAME, UUID }

    private enum Sort { ARBITRARY, NEAREST, FURTHEST, RANDOM }

    private final Kind kind;
    private int limit = Integer.MAX_VALUE;
    private Sort sort = Sort.ARBITRARY;
    private String playerName;
    private UUID uuid;
    private ResourceLocation type;
    private TagKey<EntityType<?>> typeTag;
    private boolean typeInverse;
    private String name;
    private boolean nameInverse;
    private double minDistance = 0;
    private double maxDistance = Double.POSITIVE_INFINITY;
    private boolean distanceSet;

    private EntitySelector(Kind kind) {
        this.kind = kind;
    }

    public int getMaxResults() { return limit; }

    public static EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (!reader.canRead() || reader.peek() != '@') {
            while (reader.canRead() && reader.peek() != ' ') reader.skip();
            String token = reader.getString().substring(start, reader.getCursor());
            EntitySelector selector;
            if (UUID_TEXT.matcher(token).matches()) {
                selector = new EntitySelector(Kind.UUID);
                selector.uuid = UUID.fromString(token);
            } else if (PLAYER_NAME.matcher(token).matches()) {
                selector = new EntitySelector(Kind.PLAYER_NAME);
                selector.playerName = token;
            } else {
                reader.setCursor(start);
                throw new CommandSyntaxException("Invalid name or UUID", reader);
            }
            selector.limit = 1;
            return selector;
        }
        reader.skip();
        if (!reader.canRead()) throw new CommandSyntaxException("Missing selector type", reader);
        char letter = reader.read();
        EntitySelector selector;
        switch (letter) {
            case 's' -> { selector = new EntitySelector(Kind.SELF); selector.limit = 1; }
            case 'p' -> { selector = new EntitySelector(Kind.PLAYERS); selector.limit = 1; selector.sort = Sort.NEAREST; }
            case 'a' -> selector = new EntitySelector(Kind.PLAYERS);
            case 'e' -> selector = new EntitySelector(Kind.ENTITIES);
            // There is no @r here; Minecraft also accepts @r, one random player.
            default -> {
                reader.setCursor(start);
                throw new CommandSyntaxException("Unknown selector type '@" + letter + "'", reader);
            }
        }
        if (reader.canRead() && reader.peek() == '[') {
            reader.skip();
            selector.parseOptions(reader);
        }
        return selector;
    }

    private void parseOptions(StringReader reader) throws CommandSyntaxException {
        reader.skipWhitespace();
        while (reader.canRead() && reader.peek() != ']') {
            int optionStart = reader.getCursor();
            String key = reader.readUnquotedString();
            reader.skipWhitespace();
            if (!reader.canRead() || reader.peek() != '=') {
                reader.setCursor(optionStart);
                throw new CommandSyntaxException("Expected value for option '" + key + "'", reader);
            }
            reader.skip();
            reader.skipWhitespace();
            switch (key) {
                case "type" -> parseType(reader);
                case "name" -> {
                    nameInverse = readNegation(reader);
                    name = reader.readString();
                }
                case "limit" -> {
                    int valueStart = reader.getCursor();
                    limit = reader.readInt();
                    if (limit < 1) {
                        reader.setCursor(valueStart);
                        throw new CommandSyntaxException("Limit must be at least 1", reader);
                    }
                }
                case "sort" -> {
                    int valueStart = reader.getCursor();
                    String value = reader.readUnquotedString();
                    sort = switch (value) {
                        case "nearest" -> Sort.NEAREST;
                        case "furthest" -> Sort.FURTHEST;
                        case "random" -> Sort.RANDOM;
                        case "arbitrary" -> Sort.ARBITRARY;
                        default -> {
                            reader.setCursor(valueStart);
                            throw new CommandSyntaxException("Invalid or unknown sort type '" + value + "'", reader);
                        }
                    };
                }
                case "distance" -> parseDistance(reader);
                // Only the five options above are known here; Minecraft also accepts options such
                // as x, y, z, dx, tag, team, scores, nbt, gamemode and level.
                default -> {
                    reader.setCursor(optionStart);
                    throw new CommandSyntaxException("Unknown option '" + key + "'", reader);
                }
            }
            reader.skipWhitespace();
            if (reader.canRead() && reader.peek() == ',') {
                reader.skip();
                reader.skipWhitespace();
            } else if (!reader.canRead() || reader.peek() != ']') {
                throw new CommandSyntaxException("Expected end of options", reader);
            }
        }
        reader.expect(']');
    }

    private static boolean readNegation(StringReader reader) {
        if (reader.canRead() && reader.peek() == '!') {
            reader.skip();
            return true;
        }
        return false;
    }

    private void parseType(StringReader reader) throws CommandSyntaxException {
        typeInverse = readNegation(reader);
        boolean isTag = reader.canRead() && reader.peek() == '#';
        if (isTag) reader.skip();
        int idStart = reader.getCursor();
        while (reader.canRead() && "abcdefghijklmnopqrstuvwxyz0123456789_-.:/".indexOf(reader.peek()) >= 0) reader.skip();
        String text = reader.getString().substring(idStart, reader.getCursor());
        ResourceLocation id = ResourceLocation.m_135820_(text);
        if (text.isEmpty() || id == null) {
            reader.setCursor(idStart);
            throw new CommandSyntaxException("Invalid ID", reader);
        }
        if (isTag) {
            typeTag = TagKey.m_203882_(Registries.f_256939_, id);
        } else if (!ForgeRegistries.ENTITY_TYPES.containsKey(id)) {
            reader.setCursor(idStart);
            throw new CommandSyntaxException("Unknown entity type '" + id + "'", reader);
        } else {
            type = id;
        }
    }

    /** distance=5, distance=..5, distance=2.., distance=2..5 */
    private void parseDistance(StringReader reader) throws CommandSyntaxException {
        int valueStart = reader.getCursor();
        while (reader.canRead() && "0123456789.-".indexOf(reader.peek()) >= 0) reader.skip();
        String text = reader.getString().substring(valueStart, reader.getCursor());
        try {
            int dots = text.indexOf("..");
            if (dots < 0) {
                minDistance = maxDistance = Double.parseDouble(text);
            } else {
                String low = text.substring(0, dots);
                String high = text.substring(dots + 2);
                if (low.isEmpty() && high.isEmpty()) throw new NumberFormatException();
                minDistance = low.isEmpty() ? 0 : Double.parseDouble(low);
                maxDistance = high.isEmpty() ? Double.POSITIVE_INFINITY : Double.parseDouble(high);
            }
        } catch (NumberFormatException e) {
            reader.setCursor(valueStart);
            throw new CommandSyntaxException("Expected a range of values", reader);
        }
        if (minDistance < 0) {
            reader.setCursor(valueStart);
            throw new CommandSyntaxException("Distance cannot be negative", reader);
        }
        distanceSet = true;
    }

    /** The matching live entities, sorted and limited. */
    public List<Entity> findEntities(CommandSourceStack source) {
        Vec3 pos = source.m_81371_();
        // Distances only mean something in the source's own level.
        boolean ownLevelOnly = distanceSet || sort == Sort.NEAREST || sort == Sort.FURTHEST;
        List<ServerLevel> levels = new ArrayList<>();
        if (ownLevelOnly) {
            levels.add(source.m_81372_());
        } else {
            for (ServerLevel level : source.m_81377_().m_129785_()) levels.add(level);
        }
        List<Entity> found = new ArrayList<>();
        switch (kind) {
            case SELF -> {
                if (source.getEntity() != null) found.add(source.getEntity());
            }
            case UUID -> {
                for (ServerLevel level : source.m_81377_().m_129785_()) {
                    for (Entity e : level.m_8583_()) if (uuid.equals(e.m_20148_())) found.add(e);
                }
            }
            case PLAYER_NAME -> {
                for (ServerLevel level : source.m_81377_().m_129785_()) {
                    for (Entity p : level.m_6907_()) if (playerName.equalsIgnoreCase(p.m_5446_().getString())) found.add(p);
                }
            }
            case PLAYERS -> {
                for (ServerLevel level : levels) for (Entity p : level.m_6907_()) found.add(p);
            }
            case ENTITIES -> {
                for (ServerLevel level : levels) for (Entity e : level.m_8583_()) found.add(e);
            }
        }
        found.removeIf(e -> !matches(e, pos));
        switch (sort) {
            case NEAREST -> found.sort(Comparator.comparingDouble(e -> e.m_20275_(pos.f_82479_, pos.f_82480_, pos.f_82481_)));
            case FURTHEST -> found.sort(Comparator.comparingDouble(e -> -e.m_20275_(pos.f_82479_, pos.f_82480_, pos.f_82481_)));
            case RANDOM -> Collections.shuffle(found);
            case ARBITRARY -> { }
        }
        return found.size() > limit ? new ArrayList<>(found.subList(0, limit)) : found;
    }

    private boolean matches(Entity e, Vec3 pos) {
        if (kind != Kind.SELF && !e.m_6084_()) return false;
        if (type != null && type.equals(ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_())) == typeInverse) return false;
        if (typeTag != null && e.m_6095_().m_204039_(typeTag) == typeInverse) return false;
        if (name != null && name.equals(e.m_5446_().getString()) == nameInverse) return false;
        if (distanceSet) {
            double distance = Math.sqrt(e.m_20275_(pos.f_82479_, pos.f_82480_, pos.f_82481_));
            if (distance < minDistance || distance > maxDistance) return false;
        }
        return true;
    }

    public Entity findSingleEntity(CommandSourceStack source) throws CommandSyntaxException {
        // No permission check here; Minecraft refuses @ selectors from sources below permission
        // level 2 with "Selector not allowed".
        List<Entity> found = findEntities(source);
        if (found.isEmpty()) throw new CommandSyntaxException("No entity was found");
        if (found.size() > 1) throw new CommandSyntaxException("Only one entity is allowed, but the provided selector allows more than one");
        return found.get(0);
    }
}
