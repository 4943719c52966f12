// Stand-in for Minecraft's Screen (class_437): size, font, widget lists and input routing; draws nothing itself.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
    public static boolean shiftDown;
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;
    private final List<class_339> renderables = new ArrayList<>();
    private final List<class_339> children = new ArrayList<>();

    /**
     * Reads the static shiftDown flag, which callers set, where Minecraft reads the keyboard.
     */
    public static boolean method_25442() {
        return shiftDown;
    }

    protected void method_25426() {
        renderables.clear();
        children.clear();
    }

    protected <T extends class_339> T method_37063(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    protected <T extends class_339> T method_25429(T widget) {
        children.add(widget);
        return widget;
    }

    public void method_25394(class_332 g, int mouseX, int mouseY, float partialTick) {
        method_25420(g, mouseX, mouseY, partialTick);
        for (class_339 w : List.copyOf(renderables)) w.method_25394(g, mouseX, mouseY, partialTick);
    }

    public void method_25420(class_332 g, int mouseX, int mouseY, float partialTick) {
    }

    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_339 w : List.copyOf(children)) {
            if (w.method_25402(mouseX, mouseY, button)) {
                for (class_339 c : children) c.method_25365(c == w);
                return true;
            }
        }
        return false;
    }

    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Escape always closes here; Minecraft first asks shouldCloseOnEsc, and its screen also
        // moves focus with Tab and arrow keys.
        if (keyCode == 256) {
            method_25419();
            return true;
        }
        class_339 f = focused();
        return f != null && f.method_25404(keyCode, scanCode, modifiers);
    }

    public boolean method_25400(char c, int modifiers) {
        class_339 f = focused();
        return f != null && f.method_25400(c, modifiers);
    }

    public void method_25419() {
        class_310.method_1551().method_1507(null);
    }

    private class_339 focused() {
        for (class_339 w : children) if (w.method_25370()) return w;
        return null;
    }
}
