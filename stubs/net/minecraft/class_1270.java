// Stand-in for Minecraft's MenuConstructor (class_1270): builds a server menu.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public interface class_1270 {
    @Nullable
    class_1703 createMenu(int syncId, class_1661 inventory, class_1657 player);
}
