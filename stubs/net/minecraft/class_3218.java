// Stand-in for Minecraft's ServerLevel (class_3218): the server's level, with its entities by UUID.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;

/**
 * Keeps entities by UUID in insertion order; adding a removed entity or one whose UUID is already
 * present returns false.
 */
public class class_3218 extends class_1937 {
    private final MinecraftServer server;
    public final Map<UUID, class_1297> entities = new LinkedHashMap<>();

    public class_3218(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    public class_1297 method_14190(UUID id) {
        return entities.get(id);
    }

    public boolean method_8649(class_1297 entity) {
        if (entity.removed || entities.containsKey(entity.method_5667())) return false;
        entities.put(entity.method_5667(), entity);
        return true;
    }

    @Override
    public class_5455 method_30349() {
        return server.method_30611();
    }
}
