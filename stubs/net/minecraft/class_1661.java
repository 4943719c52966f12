// Stand-in for Minecraft's Inventory (class_1661): 41 slots (0-8 hotbar, 9-35 main, 36-39 armour, 40 offhand).
package net.minecraft;

public class class_1661 implements class_1263 {
    public final class_1657 field_7546;
    private final class_2371<class_1799> items = class_2371.method_10213(41, class_1799.field_8037);

    public class_1661(class_1657 player) {
        this.field_7546 = player;
    }

    @Override
    public class_1799 method_5438(int slot) {
        return slot >= 0 && slot < items.size() ? items.get(slot) : class_1799.field_8037;
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        items.set(slot, stack);
    }

    @Override
    public int method_5439() {
        return items.size();
    }

    @Override
    public void method_5431() {
    }

    @Override
    public void method_5448() {
        items.replaceAll(s -> class_1799.field_8037);
    }

    // Adds the stack to slots 0-35: tops up matching stacks, then fills empty slots. Shrinks the
    // stack by what went in; true if anything did.
    public boolean method_7394(class_1799 stack) {
        int before = stack.method_7947();
        for (int i = 0; i < 36 && !stack.method_7960(); i++) {
            class_1799 s = items.get(i);
            if (!s.method_7960() && class_1799.method_31577(s, stack)) {
                int n = Math.min(stack.method_7947(), class_1735.maxFor(s) - s.method_7947());
                if (n > 0) {
                    s.method_7933(n);
                    stack.method_7934(n);
                }
            }
        }
        for (int i = 0; i < 36 && !stack.method_7960(); i++) {
            if (items.get(i).method_7960()) {
                items.set(i, class_1735.split(stack, Math.min(stack.method_7947(), class_1735.maxFor(stack))));
            }
        }
        return stack.method_7960() || stack.method_7947() < before;
    }
}
