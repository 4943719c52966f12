// Stand-in for Minecraft's Recipe (class_1860): matches an input and builds its result.
package net.minecraft;

public interface class_1860<T> {
    boolean method_8115(T input, class_1937 level);

    class_1799 method_8116(T input, class_7225.class_7874 registries);

    class_3956<?> method_17716();
}
