// Stand-in for Minecraft's RenderShape (class_2464): how a block is drawn (nothing is drawn here).
package net.minecraft;

public enum class_2464 {
    MODEL;

    public static final class_2464 field_11458 = MODEL;
}
