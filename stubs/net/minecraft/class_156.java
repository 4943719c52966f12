// Stand-in for Minecraft's Util (class_156): monotonic milliseconds only.
package net.minecraft;

public class class_156 {
    public static long method_658() {
        return System.nanoTime() / 1_000_000L;
    }
}
