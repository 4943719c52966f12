// Stand-in for Minecraft's PoseStack (class_4587): nothing is drawn, so transforms are accepted and not kept.
package net.minecraft;

public class class_4587 {
    public void method_22903() {
    }

    public void method_46416(float x, float y, float z) {
    }

    public void method_22905(float x, float y, float z) {
    }

    public void method_22909() {
    }
}
