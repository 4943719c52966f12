// Stand-in for Minecraft's CommandSourceStack (class_2168): who runs a command, with what permission, and where output goes.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.server.MinecraftServer;

public class class_2168 {
    private final class_3222 player;
    private final MinecraftServer server;
    private final int permission;

    public class_2168(class_3222 player, MinecraftServer server, int permission) {
        this.player = player;
        this.server = server;
        this.permission = permission;
    }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    public class_1297 method_9228() {
        return player;
    }

    public MinecraftServer method_9211() {
        return server;
    }

    public boolean method_9259(int level) {
        return permission >= level;
    }

    public void method_9226(Supplier<class_2561> message, boolean broadcastToOps) {
        // broadcastToOps is ignored; in the game, true also sends the message to other operators.
        send(message.get());
    }

    // Failures are red (§c) in the game.
    public void method_9213(class_2561 message) {
        send(class_2561.method_43470("§c" + message.getString()));
    }

    private void send(class_2561 message) {
        if (player != null) player.method_43496(message);
        else System.out.println("[Server] " + message.getString());
    }
}
