// Stand-in for Minecraft's EditBox (class_342): one line of text typed at the end, with a length limit.
package net.minecraft;

public class class_342 extends class_339 {
    private String value = "";
    private int maxLength = 32;

    public class_342(class_327 font, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        method_1852(value);
    }

    public void method_1852(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    public String method_1882() {
        return value;
    }

    public void method_1862(boolean visible) {
        this.visible = visible;
    }

    // Frame and colour only affect drawing, which the stand-ins skip.
    public void method_1858(boolean bordered) {
    }

    public void method_1868(int color) {
    }

    @Override
    public boolean method_25400(char c, int modifiers) {
        if (!visible || !method_25370() || c < ' ' || c == 127 || c == '§') return false;
        if (value.length() < maxLength) value += c;
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!visible || !method_25370() || keyCode != 259) return false;
        if (!value.isEmpty()) value = value.substring(0, value.length() - 1);
        return true;
    }
}
