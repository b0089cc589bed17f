// Stand-in for DataFixerUpper's Codec: decode-only, from JSON (errors are JsonParseExceptions).
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

@FunctionalInterface
public interface Codec<A> extends Decoder<A> {

    /** The value of one key of a JSON object, decoded with this codec. */
    default MapCodec<A> fieldOf(String name) {
        return object -> {
            JsonElement value = object.get(name);
            if (value == null) throw new JsonParseException("No key " + name);
            try {
                return decode(value);
            } catch (JsonParseException | IllegalStateException | ClassCastException e) {
                throw new JsonParseException(name + ": " + e.getMessage(), e);
            }
        };
    }
}
