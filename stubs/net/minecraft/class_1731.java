// Stand-in for Minecraft's ResultContainer (class_1731): the one-slot crafting output.
package net.minecraft;

public class class_1731 extends class_1277 {
    public class_1731() {
        super(1);
    }

    // The result is always taken whole.
    @Override
    public class_1799 removeItem(int slot, int n) {
        class_1799 s = method_5438(slot);
        method_5447(slot, class_1799.field_8037);
        return s;
    }
}
