// Stand-in for Minecraft's CraftingInput (class_9694): a width x height snapshot of a crafting grid.
package net.minecraft;

import java.util.List;

public final class class_9694 {
    private final int width;
    private final List<class_1799> items;

    public class_9694(int width, List<class_1799> items) {
        this.width = width;
        this.items = List.copyOf(items);
    }

    public class_1799 getItem(int x, int y) {
        return items.get(x + y * width);
    }

    public List<class_1799> items() {
        return items;
    }
}
