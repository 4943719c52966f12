// Stand-in for Minecraft's MenuAccess (class_3936): marks a screen that shows a menu.
package net.minecraft;

public interface class_3936<T extends class_1703> {
}
