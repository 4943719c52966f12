// Stand-in for Minecraft's Tooltip (class_7919): the text shown when hovering a widget (only drawn, so not kept).
package net.minecraft;

public class class_7919 {
    public static class_7919 method_47407(class_2561 message) {
        return new class_7919();
    }
}
