// Stand-in for Minecraft's MinecraftServer: world folder, overworld, players, commands and the per-tick menu checks.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.class_2168;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_5218;
import net.minecraft.class_5455;

public class MinecraftServer {
    public final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private final Path worldDir;
    private final class_5455.class_6890 registries = new class_5455.class_6890() {};
    private final class_3324 playerList = new class_3324();
    private final class_3218 overworld = new class_3218(this);

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        try {
            Files.createDirectories(worldDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Path method_27050(class_5218 resource) {
        return worldDir.resolve(resource.id).normalize();
    }

    public class_3324 method_3760() {
        return playerList;
    }

    public class_5455.class_6890 method_30611() {
        return registries;
    }

    public class_3218 method_30002() {
        return overworld;
    }

    public class_2168 method_3739() {
        return new class_2168(null, this, 4);
    }

    // One game tick: each open menu is checked, then sends its changes.
    public void tick() {
        // Only menus are handled per tick, where Minecraft's tick also runs levels, players and
        // network; a null field_7512 is skipped.
        for (class_3222 p : playerList.method_14571().toArray(new class_3222[0])) {
            if (p.field_7512 != null && !p.field_7512.method_7597(p)) p.method_7346();
            else if (p.field_7512 != null) p.field_7512.method_7623();
        }
    }
}
