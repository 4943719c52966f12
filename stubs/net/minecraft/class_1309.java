// Stand-in for Minecraft's LivingEntity (class_1309): an entity that can hold items.
package net.minecraft;

public abstract class class_1309 extends class_1297 {
    protected class_1309(class_1937 level) {
        super(level);
    }

    public class_1799 method_6047() {
        return class_1799.field_8037;
    }
}
