// Stand-in for DataFixerUpper's Products: the grouped record fields that apply() turns into a record builder.
package com.mojang.datafixers;

import com.mojang.datafixers.kinds.App;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

public interface Products {

    final class P1<F, T1> {
        private final App<F, T1> t1;

        public P1(App<F, T1> t1) {
            this.t1 = t1;
        }

        @SuppressWarnings("unchecked")
        public <R> App<F, R> apply(RecordCodecBuilder.Instance<?> instance, Function<T1, R> function) {
            // The instance argument is ignored and t1 is cast to RecordCodecBuilder, where
            // DataFixerUpper maps t1 through the given instance.
            RecordCodecBuilder<Object, T1> field = (RecordCodecBuilder<Object, T1>) (Object) t1;
            return (App<F, R>) (Object) field.map(function);
        }
    }
}
