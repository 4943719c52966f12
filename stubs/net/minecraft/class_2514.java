// Stand-in for Minecraft's NumericTag (class_2514): any numeric NBT value (byte, short, int, long, float, double).
package net.minecraft;

public record class_2514(Number value) implements class_2520 {
    @Override
    public class_2514 copy() {
        return this;
    }

    @Override
    public String toString() {
        return value + (value instanceof Byte ? "b" : value instanceof Short ? "s" : value instanceof Long ? "L"
                : value instanceof Float ? "f" : value instanceof Double ? "d" : "");
    }
}
