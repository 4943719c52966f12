// Stand-in for Minecraft's RegistryFriendlyByteBuf (class_9129): a view over another buffer's bytes and indices.
package net.minecraft;

public class class_9129 extends class_2540 {
    public class_9129(class_2540 source, class_5455 registryAccess) {
        super(source);
    }
}
