// Stand-in for Minecraft's PlayerList (class_3324): online players and the profiles of every player seen.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Online players are listed in join order, and a removed player's profile stays mapped by UUID.
 */
public class class_3324 {
    private final List<class_3222> players = new ArrayList<>();
    final Map<UUID, GameProfile> profiles = new LinkedHashMap<>();

    public void addPlayer(class_3222 player) {
        players.add(player);
        profiles.put(player.method_5667(), player.getGameProfile());
    }

    public void removePlayer(class_3222 player) {
        players.remove(player);
    }

    public class_3222 method_14602(UUID id) {
        for (class_3222 p : players) if (p.method_5667().equals(id)) return p;
        return null;
    }

    public List<class_3222> method_14571() {
        return players;
    }
}
