// Stand-in for Minecraft's ClickType (class_1713): the kind of slot click.
package net.minecraft;

public enum class_1713 {
    PICKUP, QUICK_MOVE
}
