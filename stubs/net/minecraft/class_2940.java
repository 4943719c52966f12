// Stand-in for Minecraft's EntityDataAccessor (class_2940): key of one synched entity value, with its default.
package net.minecraft;

public record class_2940<T>(int id, T defaultValue) {
}
