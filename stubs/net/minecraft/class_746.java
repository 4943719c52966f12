// Stand-in for Minecraft's LocalPlayer (class_746): the client's player; closing a menu closes it on the server too.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_746 extends class_1657 {
    public class_746(class_638 level, GameProfile profile) {
        super(level, profile);
    }

    @Override
    public void method_7346() {
        class_310 client = class_310.method_1551();
        if (client.connection != null) client.connection.player.method_7346();
        super.method_7346();
    }
}
