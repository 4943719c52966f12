// Stand-in for Minecraft's DataComponents (class_9334): the item components the mod uses, by id.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class class_9334 {
    static final Map<String, class_9331<?>> BY_ID = new HashMap<>();
    /**
     * Only these three component types exist here, where Minecraft's DataComponents defines many
     * more.
     */
    public static final class_9331<class_9279> field_49628 = add("minecraft:custom_data", d -> d.tag.copy(), t -> class_9279.method_57456((class_2487) t));
    public static final class_9331<class_9304> ENCHANTMENTS = add("minecraft:enchantments", class_9304::save, class_9304::load);
    public static final class_9331<class_9304> field_49643 = add("minecraft:stored_enchantments", class_9304::save, class_9304::load);

    private static <T> class_9331<T> add(String id, Function<T, class_2520> writer, Function<class_2520, T> reader) {
        class_9331<T> type = new class_9331<>(id, writer, reader);
        BY_ID.put(id, type);
        return type;
    }
}
