// Stand-in for Minecraft's GuiGraphics (class_332): draws nothing; records fills and the last tooltip for checks.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Nothing is drawn, unlike the game's renderer: each fill is recorded as {x1, y1, x2, y2, argb},
 * the last tooltip's lines are copied, and text calls only return x plus the measured width.
 */
public class class_332 {
    private final class_4587 pose = new class_4587();
    public final List<int[]> fills = new ArrayList<>();
    public List<class_2561> tooltip;

    public void method_25294(int x1, int y1, int x2, int y2, int argb) {
        fills.add(new int[] {x1, y1, x2, y2, argb});
    }

    public int method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) {
        return x + font.method_1727(text);
    }

    public int method_51439(class_327 font, class_2561 text, int x, int y, int color, boolean shadow) {
        return x + font.method_27525(text);
    }

    public void method_25300(class_327 font, String text, int centerX, int y, int color) {
    }

    public void method_27534(class_327 font, class_2561 text, int centerX, int y, int color) {
    }

    public void method_51445(class_1799 stack, int x, int y) {
    }

    public void method_51431(class_327 font, class_1799 stack, int x, int y) {
    }

    public void method_51434(class_327 font, List<class_2561> lines, int x, int y) {
        tooltip = List.copyOf(lines);
    }

    public class_4587 method_51448() {
        return pose;
    }

    public void method_25290(class_2960 texture, int x, int y, float u, float v, int w, int h, int texW, int texH) {
    }

    public void method_25302(class_2960 texture, int x, int y, int u, int v, int w, int h) {
    }

    public void method_44379(int x1, int y1, int x2, int y2) {
    }

    public void method_44380() {
    }
}
