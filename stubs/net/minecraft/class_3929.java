// Stand-in for Minecraft's MenuScreens (class_3929): screen factories by menu type; the host opens screens through them.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_3929 {
    private static final Map<class_3917<?>, class_3930<?, ?>> FACTORIES = new HashMap<>();

    // U is relaxed to a Screen: javac cannot type the MFC lambda against the real intersection bound.
    public static <M extends class_1703, U extends class_437> void method_17542(class_3917<? extends M> type, class_3930<M, U> factory) {
        FACTORIES.put(type, factory);
    }

    @SuppressWarnings("unchecked")
    public static <M extends class_1703> void openScreen(class_3917<M> type, M menu, class_2561 title) {
        class_3930<M, ?> factory = (class_3930<M, ?>) FACTORIES.get(type);
        if (factory == null) throw new IllegalStateException("No screen registered for menu type " + type);
        class_310 client = class_310.method_1551();
        class_437 screen = factory.create(menu, client.field_1724.method_31548(), title);
        client.field_1724.field_7512 = menu;
        client.method_1507(screen);
    }

    @FunctionalInterface
    public interface class_3930<T extends class_1703, U extends class_437> {
        U create(T menu, class_1661 inventory, class_2561 title);
    }
}
