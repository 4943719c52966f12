// Stand-in for Minecraft's Tag (class_2520): an NBT value whose toString is SNBT that class_2522 parses back.
package net.minecraft;

public interface class_2520 {
    class_2520 copy();
}
