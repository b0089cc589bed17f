// Stand-in for DataFixerUpper's Decoder: turns a JSON element into a value, or throws JsonParseException.
package com.mojang.serialization;

import com.google.gson.JsonElement;

@FunctionalInterface
public interface Decoder<A> {
    A decode(JsonElement json);
}
