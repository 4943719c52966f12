// Stand-in for Minecraft's GameProfileArgument (class_2191): a player name, resolved against the players the server knows.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class class_2191 implements ArgumentType<class_2191.class_2192> {
    public static class_2191 method_9329() {
        return new class_2191();
    }

    @Override
    public class_2192 parse(StringReader reader) throws CommandSyntaxException {
        // Names only; the game also takes selectors such as @a.
        String name = reader.readUnquotedString();
        if (name.isEmpty()) throw new CommandSyntaxException("Invalid name or UUID");
        return source -> {
            List<GameProfile> found = new ArrayList<>();
            for (GameProfile p : source.method_9211().method_3760().profiles.values()) {
                if (p.getName().equalsIgnoreCase(name)) found.add(p);
            }
            // No match gives an empty list; the game throws an unknown player error.
            return found;
        };
    }

    public static Collection<GameProfile> method_9330(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, class_2192.class).getNames(context.getSource());
    }

    public interface class_2192 {
        Collection<GameProfile> getNames(class_2168 source);
    }
}
