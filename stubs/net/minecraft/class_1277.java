// Stand-in for Minecraft's SimpleContainer (class_1277): a fixed number of item slots.
package net.minecraft;

public class class_1277 implements class_1263 {
    final class_2371<class_1799> items;

    public class_1277(int size) {
        items = class_2371.method_10213(size, class_1799.field_8037);
    }

    @Override
    public class_1799 method_5438(int slot) {
        return slot >= 0 && slot < items.size() ? items.get(slot) : class_1799.field_8037;
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        items.set(slot, stack);
        // setChanged here is the empty default, while Minecraft's SimpleContainer also notifies
        // its listeners.
        method_5431();
    }

    @Override
    public int method_5439() {
        return items.size();
    }

    public void method_5448() {
        items.replaceAll(s -> class_1799.field_8037);
        method_5431();
    }
}
