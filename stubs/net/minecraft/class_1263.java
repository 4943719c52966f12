// Stand-in for Minecraft's Container (class_1263): indexed item slots with a change notification.
package net.minecraft;

public interface class_1263 {
    class_1799 method_5438(int slot);

    void method_5447(int slot, class_1799 stack);

    int method_5439();

    default void method_5431() {
    }

    // Host: takes up to n items out of the slot; the rest is stored back through setItem.
    default class_1799 removeItem(int slot, int n) {
        class_1799 s = method_5438(slot);
        if (s.method_7960() || n <= 0) return class_1799.field_8037;
        class_1799 part = class_1735.split(s, Math.min(n, s.method_7947()));
        method_5447(slot, s.method_7960() ? class_1799.field_8037 : s);
        return part;
    }
}
