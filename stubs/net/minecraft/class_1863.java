// Stand-in for Minecraft's RecipeManager (class_1863): the loaded recipes (none unless added).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class class_1863 {
    private final List<class_8786<?>> recipes = new ArrayList<>();

    public void add(class_8786<?> holder) {
        recipes.add(holder);
    }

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
