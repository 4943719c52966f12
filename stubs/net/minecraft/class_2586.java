// Stand-in for Minecraft's BlockEntity (class_2586): data kept at a block position, saved to and loaded from NBT.
package net.minecraft;

public abstract class class_2586 {
    private final class_2591<?> type;
    protected class_1937 field_11863;
    protected final class_2338 field_11867;

    public class_2586(class_2591<?> type, class_2338 pos, class_2680 state) {
        this.type = type;
        this.field_11867 = pos;
    }

    public class_2591<?> getType() {
        return type;
    }

    public void method_5431() {
    }

    protected void method_11014(class_2487 tag, class_7225.class_7874 registries) {
    }

    protected void method_11007(class_2487 tag, class_7225.class_7874 registries) {
    }

    // Host: what a chunk save writes for this entity.
    public class_2487 saveWithoutMetadata(class_7225.class_7874 registries) {
        class_2487 tag = new class_2487();
        method_11007(tag, registries);
        return tag;
    }

    // Host: a chunk load; built by the type's supplier and loaded before it joins a level (Level.setBlockEntity).
    public static class_2586 loadStatic(class_2591<?> type, class_2338 pos, class_2680 state, class_2487 tag, class_7225.class_7874 registries) {
        class_2586 be = type.create(pos, state);
        be.method_11014(tag, registries);
        return be;
    }
}
