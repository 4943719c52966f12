// Stand-in for Minecraft's AbstractWidget (class_339): bounds, visibility and focus; draws nothing.
package net.minecraft;

/**
 * Keeps bounds, flags and focus but draws nothing; keys and typed characters are refused by
 * default, and a click counts only inside the bounds.
 */
public abstract class class_339 {
    public int x;
    public int y;
    public int width;
    public int height;
    public boolean visible = true;
    public boolean active = true;
    private boolean focused;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    // The message is only drawn, which the stand-ins skip.
    public void method_25355(class_2561 message) {
    }

    public void method_46421(int x) {
        this.x = x;
    }

    public void method_46419(int y) {
        this.y = y;
    }

    public void method_25358(int width) {
        this.width = width;
    }

    public void method_25365(boolean focused) {
        this.focused = focused;
    }

    public boolean method_25370() {
        return focused;
    }

    public void method_25394(class_332 g, int mouseX, int mouseY, float partialTick) {
    }

    // Left button only, as in the game.
    public boolean method_25402(double mouseX, double mouseY, int button) {
        return visible && active && button == 0 && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    public boolean method_25400(char c, int modifiers) {
        return false;
    }
}
