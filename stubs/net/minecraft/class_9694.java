// Stand-in for Minecraft's CraftingInput (class_9694): a width x height snapshot of a crafting grid.
package net.minecraft;

import java.util.List;

public final class class_9694 implements class_9695 {
    private final int width;
    private final int height;
    private final List<class_1799> items;

    public class_9694(int width, int height, List<class_1799> items) {
        this.width = width;
        this.height = height;
        this.items = List.copyOf(items);
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public class_1799 getItem(int x, int y) {
        return items.get(x + y * width);
    }

    public List<class_1799> items() {
        return items;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof class_9694 in) || in.width != width || in.height != height) return false;
        for (int i = 0; i < items.size(); i++) {
            class_1799 a = items.get(i), b = in.items.get(i);
            if (a.method_7960() ? !b.method_7960() : b.method_7960() || a.method_7947() != b.method_7947() || !class_1799.method_31577(a, b)) return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int h = width * 31 + height;
        for (class_1799 s : items) h = h * 31 + (s.method_7960() ? 0 : s.method_7909().hashCode() + s.method_7947());
        return h;
    }
}
