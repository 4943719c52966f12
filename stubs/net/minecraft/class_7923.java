// Stand-in for Minecraft's BuiltInRegistries (class_7923): item, block, block entity type and menu registries.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_7923 {
    private static final Map<class_5321<?>, class_2378<?>> BY_KEY = new HashMap<>();
    public static final class_7922<class_1792> field_41178 = add(class_7924.field_41197, new class_7922<>(class_2960.method_60654("air")));
    public static final class_2378<class_2248> field_41175 = add(class_7924.field_41254, new class_2378<>());

    static {
        // Only four registries exist here, where Minecraft's holds every built-in registry.
        add(class_7924.field_41255, new class_2378<>());
        add(class_7924.field_41207, new class_2378<>());
        class_1802.bootstrap();
    }

    private static <R extends class_2378<?>> R add(class_5321<?> key, R registry) {
        BY_KEY.put(key, registry);
        return registry;
    }

    @SuppressWarnings("unchecked")
    public static <T> class_2378<T> byKey(class_5321<? extends class_2378<T>> key) {
        return (class_2378<T>) BY_KEY.get(key);
    }
}
