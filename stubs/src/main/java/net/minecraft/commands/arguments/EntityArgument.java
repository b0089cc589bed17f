// Stand-in for Minecraft's EntityArgument: one entity, given by a selector, a player name or a UUID.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public class EntityArgument implements ArgumentType<EntitySelector> {

    private EntityArgument() {}

    /** entity: exactly one entity. */
    public static EntityArgument m_91449_() {
        return new EntityArgument();
    }

    /** getEntity: the one entity the argument names, or "No entity was found". */
    public static Entity m_91452_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, EntitySelector.class).findSingleEntity(context.getSource());
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        EntitySelector selector = EntitySelector.parse(reader);
        if (selector.getMaxResults() > 1) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Only one entity is allowed, but the provided selector allows more than one", reader);
        }
        return selector;
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        // A fixed list: Minecraft's suggestions come from its selector parser, which also offers
        // @r and option names inside brackets.
        List<String> candidates = new ArrayList<>(List.of("@s", "@p", "@e[limit=1]", "@a[limit=1]"));
        if (context.getSource() instanceof CommandSourceStack source && source.m_81377_() != null) {
            for (ServerLevel level : source.m_81377_().m_129785_()) {
                for (Entity player : level.m_6907_()) candidates.add(player.m_5446_().getString());
            }
        }
        return SharedSuggestionProvider.m_82970_(candidates, builder);
    }
}
