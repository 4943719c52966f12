// Stand-in for Minecraft's CraftingContainer (class_8566): a grid container that can be read as recipe input.
package net.minecraft;

public interface class_8566 extends class_1263 {
}
