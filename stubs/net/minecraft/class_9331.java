// Stand-in for Minecraft's DataComponentType (class_9331): a component id with its NBT writer and reader.
package net.minecraft;

import java.util.function.Function;

public final class class_9331<T> {
    final String id;
    private final Function<T, class_2520> writer;
    final Function<class_2520, T> reader;

    class_9331(String id, Function<T, class_2520> writer, Function<class_2520, T> reader) {
        this.id = id;
        this.writer = writer;
        this.reader = reader;
    }

    @SuppressWarnings("unchecked")
    class_2520 write(Object value) {
        return writer.apply((T) value);
    }

    @Override
    public String toString() {
        return id;
    }
}
