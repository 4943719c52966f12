// Stand-in for Minecraft's Player (class_1657): a player with profile, inventory and open menu.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_1657 extends class_1297 {
    private final GameProfile profile;
    private final class_1661 inventory = new class_1661(this);
    public class_1703 field_7512;

    protected class_1657(class_1937 level, GameProfile profile) {
        super(level);
        this.profile = profile;
        this.uuid = profile.getId();
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    @Override
    public String method_5820() {
        return profile.getName();
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public class_1799 method_6047() {
        return inventory.method_5438(0);
    }

    public void method_7346() {
        if (field_7512 != null) {
            field_7512.method_7595(this);
            field_7512 = null;
        }
    }

    // Throws the stack from eye height; it lands in the server level as an item entity.
    public class_1542 method_7328(class_1799 stack, boolean includeThrowerName) {
        if (stack.method_7960()) return null;
        class_1542 item = new class_1542(method_37908(), x, y + 1.32, z, stack);
        if (method_37908() instanceof class_3218 level) level.method_8649(item);
        return item;
    }
}
