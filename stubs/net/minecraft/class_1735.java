// Stand-in for Minecraft's Slot (class_1735): one container slot placed in a menu at (x, y).
package net.minecraft;

public class class_1735 {
    private final class_1263 container;
    private final int slot;
    public int field_7874;
    public final int field_7873;
    public final int field_7872;

    public class_1735(class_1263 container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.field_7873 = x;
        this.field_7872 = y;
    }

    public class_1799 method_7677() {
        return container.method_5438(slot);
    }

    public boolean method_7681() {
        return !method_7677().method_7960();
    }

    public boolean method_7680(class_1799 stack) {
        return true;
    }

    public boolean method_7674(class_1657 player) {
        return true;
    }

    // Crafting statistics are not modelled.
    public void method_7670(class_1799 oldStack, class_1799 newStack) {
    }

    public void method_53512(class_1799 stack) {
        method_7673(stack);
    }

    public void method_7673(class_1799 stack) {
        container.method_5447(slot, stack);
        method_7668();
    }

    public void method_7668() {
        container.method_5431();
    }

    public void method_7667(class_1657 player, class_1799 stack) {
        method_7668();
    }

    public class_1799 method_7671(int n) {
        return container.removeItem(slot, n);
    }

    public int method_7676(class_1799 stack) {
        return maxFor(stack);
    }

    // Host: puts up to n of the stack into this slot; returns the stack (shrunk by what went in).
    public class_1799 safeInsert(class_1799 stack, int n) {
        if (stack.method_7960() || !method_7680(stack)) return stack;
        class_1799 cur = method_7677();
        int k = Math.min(Math.min(n, stack.method_7947()), method_7676(stack) - cur.method_7947());
        if (k <= 0) return stack;
        if (cur.method_7960()) {
            method_53512(split(stack, k));
        } else if (class_1799.method_31577(cur, stack)) {
            stack.method_7934(k);
            cur.method_7933(k);
            method_53512(cur);
        }
        return stack;
    }

    // Host: takes min(count, limit) items out, or EMPTY when the slot refuses.
    public class_1799 tryRemove(int count, int limit, class_1657 player) {
        if (!method_7674(player)) return class_1799.field_8037;
        if (!method_7680(method_7677()) && limit < method_7677().method_7947()) return class_1799.field_8037;
        class_1799 taken = method_7671(Math.min(count, limit));
        if (!taken.method_7960() && method_7677().method_7960()) method_53512(class_1799.field_8037);
        return taken;
    }

    static int maxFor(class_1799 stack) {
        return Math.min(99, stack.method_7914());
    }

    // Cuts n items (0 < n <= count) off a non-empty stack into a new stack.
    static class_1799 split(class_1799 stack, int n) {
        class_1799 part = stack.method_7972();
        part.method_7934(part.method_7947() - n);
        stack.method_7934(n);
        return part;
    }
}
