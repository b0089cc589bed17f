// Stand-in for DataFixerUpper's RecordCodecBuilder: builds a decode-only record codec over a JSON object.
package com.mojang.serialization.codecs;

import com.google.gson.JsonParseException;
import com.google.gson.JsonObject;
import com.mojang.datafixers.Products;
import com.mojang.datafixers.kinds.App;
import com.mojang.serialization.Codec;

import java.util.function.Function;

public final class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {
    private final Function<JsonObject, F> decoder;

    public RecordCodecBuilder(Function<JsonObject, F> decoder) {
        this.decoder = decoder;
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        RecordCodecBuilder<O, O> record = unbox(builder.apply(new Instance<>()));
        return json -> {
            if (json == null || !json.isJsonObject()) throw new JsonParseException("Not a JSON object: " + json);
            return record.decode(json.getAsJsonObject());
        };
    }

    @SuppressWarnings("unchecked")
    public static <O, F> RecordCodecBuilder<O, F> unbox(App<Mu<O>, F> box) {
        return (RecordCodecBuilder<O, F>) box;
    }

    public F decode(JsonObject object) {
        return decoder.apply(object);
    }

    public <R> RecordCodecBuilder<O, R> map(Function<? super F, ? extends R> function) {
        return new RecordCodecBuilder<>(object -> function.apply(decoder.apply(object)));
    }

    /** Type marker for the builders of one record type. */
    public static final class Mu<O> {
        private Mu() {}
    }

    /** What a record codec's build function receives: groups the field builders. */
    public static final class Instance<O> {
        /**
         * Only one field can be grouped here, while DataFixerUpper's Instance.group takes up to
         * sixteen builders.
         */
        public <T1> Products.P1<Mu<O>, T1> group(RecordCodecBuilder<O, T1> t1) {
            return new Products.P1<>(t1);
        }
    }
}
