// Stand-in for Minecraft's StringTag (class_2519): a string NBT value, written quoted.
package net.minecraft;

public record class_2519(String value) implements class_2520 {
    static String quote(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    @Override
    public class_2519 copy() {
        return this;
    }

    @Override
    public String toString() {
        return quote(value);
    }
}
