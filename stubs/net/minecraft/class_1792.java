// Stand-in for Minecraft's Item (class_1792): max stack size, rarity, tags and description id.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1792 {
    final int maxStackSize;
    final class_1814 rarity;
    final List<class_6862<class_1792>> tags = new ArrayList<>();

    public class_1792(class_1793 properties) {
        this.maxStackSize = properties.maxStackSize;
        this.rarity = properties.rarity;
    }

    public String getDescriptionId() {
        class_2960 id = class_7923.field_41178.method_10221(this);
        return "item." + id.namespace + "." + id.path.replace('/', '.');
    }

    /**
     * Properties here hold only stack size and rarity; Minecraft's Item.Properties sets many more.
     */
    public static class class_1793 {
        int maxStackSize = 64;
        class_1814 rarity = class_1814.COMMON;

        public class_1793 stacksTo(int size) {
            maxStackSize = size;
            return this;
        }

        public class_1793 rarity(class_1814 rarity) {
            this.rarity = rarity;
            return this;
        }
    }
}
