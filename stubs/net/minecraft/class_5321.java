// Stand-in for Minecraft's ResourceKey (class_5321): names a registry; class_7923.byKey finds the registry.
package net.minecraft;

public final class class_5321<T> {
    private final class_2960 id;

    class_5321(class_2960 id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "ResourceKey[" + id + "]";
    }
}
