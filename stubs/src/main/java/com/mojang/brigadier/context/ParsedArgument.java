// Stand-in for Brigadier's ParsedArgument: an argument's parsed value and where it stood in the input.
package com.mojang.brigadier.context;

public record ParsedArgument<S, T>(StringRange range, T result) {}
