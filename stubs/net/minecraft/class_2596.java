// Stand-in for Minecraft's Packet (class_2596): a message to the other side.
package net.minecraft;

public interface class_2596<T> {
}
