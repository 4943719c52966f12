// Stand-in for Minecraft's TransientCraftingContainer (class_1715): a width x height grid that reports changes to its menu.
package net.minecraft;

public class class_1715 extends class_1277 implements class_8566 {
    private final class_1703 menu;
    private final int width;
    private final int height;

    public class_1715(class_1703 menu, int width, int height) {
        super(width * height);
        this.menu = menu;
        this.width = width;
        this.height = height;
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        super.method_5447(slot, stack);
        menu.method_7609(this);
    }

    // Snapshot trimmed to the smallest rectangle holding every non-empty stack.
    public class_9694 method_59961() {
        int x0 = width, y0 = height, x1 = -1, y1 = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (!items.get(x + y * width).method_7960()) {
                    x0 = Math.min(x0, x);
                    y0 = Math.min(y0, y);
                    x1 = Math.max(x1, x);
                    y1 = Math.max(y1, y);
                }
            }
        }
        java.util.List<class_1799> list = new java.util.ArrayList<>();
        for (int y = y0; y <= y1; y++) {
            for (int x = x0; x <= x1; x++) {
                list.add(items.get(x + y * width).method_7972());
            }
        }
        return new class_9694(Math.max(0, x1 - x0 + 1), list);
    }
}
