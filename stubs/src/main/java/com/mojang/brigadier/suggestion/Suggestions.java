// Stand-in for Brigadier's Suggestions: the suggestions offered for one span of the input.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class Suggestions {
    private static final Suggestions EMPTY = new Suggestions(StringRange.at(0), List.of());
    private final StringRange range;
    private final List<Suggestion> list;

    public Suggestions(StringRange range, List<Suggestion> list) {
        this.range = range;
        this.list = list;
    }

    public StringRange getRange() { return range; }
    public boolean isEmpty() { return list.isEmpty(); }

    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(EMPTY);
    }

    /** All suggestions together, sorted by text, without repeats. */
    public static Suggestions merge(String input, Collection<Suggestions> all) {
        List<Suggestion> merged = new ArrayList<>();
        StringRange range = null;
        for (Suggestions suggestions : all) {
            for (Suggestion s : suggestions.list) {
                // Each suggestion keeps its own span here. Brigadier's merge widens every
                // suggestion to the merged range before removing repeats, so apply() can give a
                // different line than it would in Brigadier.
                if (merged.stream().noneMatch(m -> m.text().equals(s.text()))) merged.add(s);
                range = range == null ? s.range() : StringRange.encompassing(range, s.range());
            }
        }
        if (range == null) return EMPTY;
        merged.sort(Comparator.comparing(Suggestion::text, String.CASE_INSENSITIVE_ORDER));
        return new Suggestions(range, List.copyOf(merged));
    }

    @Override
    public String toString() {
        return list.stream().map(Suggestion::text).toList().toString();
    }
}
