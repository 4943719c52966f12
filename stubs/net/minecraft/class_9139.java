// Stand-in for Minecraft's StreamCodec (class_9139): encodes and decodes values on a buffer.
package net.minecraft;

import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

public interface class_9139<B, V> {
    V decode(B buf);

    void encode(B buf, V value);

    // Host: a codec from its two halves.
    static <B, V> class_9139<B, V> of(Function<B, V> decoder, BiConsumer<B, V> encoder) {
        // Takes the decoder first, where Minecraft's StreamCodec.of takes the encoder first.
        return new class_9139<>() {
            @Override
            public V decode(B buf) {
                return decoder.apply(buf);
            }

            @Override
            public void encode(B buf, V value) {
                encoder.accept(buf, value);
            }
        };
    }

    static <B, V> class_9139<B, V> method_56431(V instance) {
        return of(buf -> instance, (buf, value) -> {
            if (!value.equals(instance)) throw new IllegalStateException("Can't encode '" + value + "', expected '" + instance + "'");
        });
    }

    static <B, C, T1> class_9139<B, C> method_56434(class_9139<? super B, T1> codec, Function<C, T1> getter, Function<T1, C> factory) {
        return of(buf -> factory.apply(codec.decode(buf)), (buf, value) -> codec.encode(buf, getter.apply(value)));
    }

    static <B, C, T1, T2> class_9139<B, C> method_56435(class_9139<? super B, T1> codec1, Function<C, T1> getter1,
            class_9139<? super B, T2> codec2, Function<C, T2> getter2, BiFunction<T1, T2, C> factory) {
        return of(buf -> factory.apply(codec1.decode(buf), codec2.decode(buf)), (buf, value) -> {
            codec1.encode(buf, getter1.apply(value));
            codec2.encode(buf, getter2.apply(value));
        });
    }
}
