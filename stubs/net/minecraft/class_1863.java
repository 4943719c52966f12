// Stand-in for Minecraft's RecipeManager (class_1863): the loaded recipes. The game loads them from its
// data packs; this one holds the game's minecraft:oak_planks recipe, one oak log alone in the grid
// makes 4 oak planks.
package net.minecraft;

import java.util.List;
import java.util.Optional;

public class class_1863 {
    private static final class_6862<class_1792> OAK_LOGS = new class_6862<>(class_2960.method_60655("minecraft", "oak_logs"));

    private final List<class_8786<?>> recipes = List.of(new class_8786<>(class_2960.method_60655("minecraft", "oak_planks"), new class_3955() {
        @Override
        public boolean method_8115(class_9694 input, class_1937 level) {
            return input.items().size() == 1 && input.getItem(0, 0).method_40133().anyMatch(OAK_LOGS::equals);
        }

        @Override
        public class_1799 method_8116(class_9694 input, class_7225.class_7874 registries) {
            return new class_1799(class_7923.field_41178.method_10223(class_2960.method_60655("minecraft", "oak_planks")), 4);
        }
    }));

    @SuppressWarnings("unchecked")
    public <I, T extends class_1860<I>> Optional<class_8786<T>> method_8132(class_3956<T> type, I input, class_1937 level) {
        for (class_8786<?> h : recipes) {
            if (h.comp_1933().method_17716() == type && ((T) h.comp_1933()).method_8115(input, level)) {
                return Optional.of((class_8786<T>) h);
            }
        }
        return Optional.empty();
    }
}
