// Stand-in for Minecraft's Tooltip (class_7919): holds the text shown when hovering a widget.
package net.minecraft;

public class class_7919 {
    public final class_2561 message;

    private class_7919(class_2561 message) {
        this.message = message;
    }

    public static class_7919 method_47407(class_2561 message) {
        return new class_7919(message);
    }
}
