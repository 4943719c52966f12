// Stand-in for Minecraft's Inventory (class_1661): 41 slots (0-8 hotbar, 9-35 main, 36-39 armour, 40 offhand).
package net.minecraft;

public class class_1661 extends class_1277 {
    public final class_1657 field_7546;

    public class_1661(class_1657 player) {
        super(41);
        this.field_7546 = player;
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
