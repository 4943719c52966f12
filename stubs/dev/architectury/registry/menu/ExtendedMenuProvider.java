// Stand-in for Architectury's ExtendedMenuProvider: a menu provider that also writes extra data for the client menu.
package dev.architectury.registry.menu;

import net.minecraft.class_2540;
import net.minecraft.class_3908;

public interface ExtendedMenuProvider extends class_3908 {
    void saveExtraData(class_2540 buf);
}
