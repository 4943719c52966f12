// Stand-in for Minecraft's ResultSlot (class_1734): the crafting output slot; taking from it uses up the grid.
package net.minecraft;

public class class_1734 extends class_1735 {
    private final class_8566 craftSlots;

    public class_1734(class_1657 player, class_8566 craftSlots, class_1263 container, int slot, int x, int y) {
        super(container, slot, x, y);
        this.craftSlots = craftSlots;
    }

    @Override
    public boolean method_7680(class_1799 stack) {
        return false;
    }

    // Uses one of each ingredient; every removal reaches the menu's slotsChanged.
    @Override
    public void method_7667(class_1657 player, class_1799 stack) {
        for (int i = 0; i < craftSlots.method_5439(); i++) {
            if (!craftSlots.method_5438(i).method_7960()) craftSlots.removeItem(i, 1);
        }
        super.method_7667(player, stack);
    }
}
