// Stand-in for Minecraft's ResultContainer (class_1731): the one-slot crafting output.
package net.minecraft;

public class class_1731 implements class_1263 {
    private class_1799 item = class_1799.field_8037;

    @Override
    public class_1799 method_5438(int slot) {
        return slot == 0 ? item : class_1799.field_8037;
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        if (slot == 0) item = stack;
    }

    @Override
    public int method_5439() {
        return 1;
    }

    @Override
    public void method_5431() {
    }

    @Override
    public void method_5448() {
        item = class_1799.field_8037;
    }

    // The result is always taken whole.
    @Override
    public class_1799 removeItem(int slot, int n) {
        class_1799 s = method_5438(slot);
        if (slot == 0) item = class_1799.field_8037;
        return s;
    }
}
