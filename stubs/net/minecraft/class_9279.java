// Stand-in for Minecraft's CustomData (class_9279): an immutable copy of a compound tag.
package net.minecraft;

/**
 * Calls copy on the tag when wrapping and reading it; equality and hash follow the tag.
 */
public final class class_9279 {
    public static final class_9279 field_49302 = new class_9279(new class_2487());
    final class_2487 tag;

    private class_9279(class_2487 tag) {
        this.tag = tag;
    }

    public static class_9279 method_57456(class_2487 tag) {
        return new class_9279(tag.copy());
    }

    public class_2487 method_57461() {
        return tag.copy();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_9279 d && tag.equals(d.tag);
    }

    @Override
    public int hashCode() {
        return tag.hashCode();
    }

    @Override
    public String toString() {
        return tag.toString();
    }
}
