// Stand-in for Brigadier's Suggestion: text that would replace the given span of the input.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;

public record Suggestion(StringRange range, String text) {
    public StringRange getRange() { return range; }

    /** The input with this suggestion put in place of its span. */
    public String apply(String input) {
        return input.substring(0, range.start()) + text + input.substring(Math.min(range.end(), input.length()));
    }
}
