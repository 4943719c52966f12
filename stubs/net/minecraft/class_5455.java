// Stand-in for Minecraft's RegistryAccess (class_5455) and RegistryAccess.Frozen (class_6890); only used as types.
package net.minecraft;

public interface class_5455 extends class_7225.class_7874 {
    interface class_6890 extends class_5455 {
    }
}
