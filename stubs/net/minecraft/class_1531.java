// Stand-in for Minecraft's ArmorStand (class_1531): an armour stand with its client flags byte.
package net.minecraft;

public class class_1531 extends class_1297 {
    public static final class_2940<Byte> field_7107 = new class_2940<>(15, (byte) 0);

    public class_1531(class_1937 level, double x, double y, double z) {
        super(level);
        setPos(x, y, z);
    }
}
