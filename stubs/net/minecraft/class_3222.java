// Stand-in for Minecraft's ServerPlayer (class_3222): the server's player, with permission, chat log and connection.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    private final MinecraftServer server;
    public int permissionLevel;
    public final List<class_2561> messages = new ArrayList<>();
    public class_3244 field_13987;

    public class_3222(MinecraftServer server, class_3218 level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    /**
     * Records and prints the message, where Minecraft sends it to the player's client.
     */
    public void method_43496(class_2561 message) {
        messages.add(message);
        System.out.println("[Chat -> " + method_5820() + "] " + message.getString());
    }

    public class_2168 method_5671() {
        return new class_2168(this, server, permissionLevel);
    }
}
