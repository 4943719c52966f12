// Stand-in for Minecraft's Holder (class_6880): a registered value with its id.
package net.minecraft;

public interface class_6880<T> {
    T comp_349();

    String method_55840();

    record Reference<T>(String method_55840, T comp_349) implements class_6880<T> {
    }
}
