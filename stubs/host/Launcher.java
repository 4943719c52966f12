// Stand-in for the game's launcher (Fabric loader with the client and its integrated server): loads the mod's
// entrypoints from fabric.mod.json, starts a server on a world folder, joins players (the first one an operator
// playing on the client) and runs each line of standard input as that player's command.
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import dev.architectury.event.events.common.CommandRegistrationEvent;
import dev.architectury.event.events.common.LifecycleEvent;
import dev.architectury.event.events.common.PlayerEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2522;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

public final class Launcher {
    private static boolean modLoaded;

    public final MinecraftServer server;
    public final class_310 client = class_310.method_1551();
    public final List<class_3222> players = new ArrayList<>();
    private class_437 shown;

    // The mod's entrypoints run once per process, as the loader does: main ones first, then client ones.
    public static synchronized void loadMod() throws Exception {
        if (modLoaded) return;
        modLoaded = true;
        JsonObject entrypoints;
        try (var in = Launcher.class.getResourceAsStream("/fabric.mod.json")) {
            entrypoints = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("entrypoints");
        }
        // Fabric also accepts an entrypoint written as an object with a value field, but
        // getAsString here takes only plain strings.
        for (JsonElement e : entrypoints.getAsJsonArray("main")) {
            ((ModInitializer) Class.forName(e.getAsString()).getConstructor().newInstance()).onInitialize();
        }
        for (JsonElement e : entrypoints.getAsJsonArray("client")) {
            ((ClientModInitializer) Class.forName(e.getAsString()).getConstructor().newInstance()).onInitializeClient();
        }
    }

    // Starts a server on the world folder and joins the named players; the first is an operator on the client.
    public static Launcher start(Path world, String... names) throws Exception {
        loadMod();
        return new Launcher(world, names.length > 0 ? names : new String[]{"Player"});
    }

    private Launcher(Path world, String[] names) {
        server = new MinecraftServer(world);
        CommandRegistrationEvent.EVENT.invoker().register(server.dispatcher, null, class_2170.class_5364.field_25419);
        LifecycleEvent.SERVER_STARTING.invoker().stateChanged(server);
        System.out.println("[Server] Started on " + world.toAbsolutePath());
        for (String name : names) join(name);
    }

    public class_3222 join(String name) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        class_3222 player = new class_3222(server, server.method_30002(), profile);
        if (players.isEmpty()) {
            player.permissionLevel = 4;
            player.field_13987 = new class_3244(player, client);
            client.connection = player.field_13987;
            client.field_1687 = new class_638();
            client.field_1724 = new class_746(client.field_1687, profile);
        } else {
            player.field_13987 = new class_3244(player, null);
        }
        players.add(player);
        server.method_3760().addPlayer(player);
        System.out.println("[Server] " + name + " joined the game");
        PlayerEvent.PLAYER_JOIN.invoker().join(player);
        return player;
    }

    public void quit(class_3222 player) {
        player.method_7346();
        if (player.field_13987.client != null) {
            client.method_1507(null);
            client.connection = null;
            client.field_1724 = null;
        }
        PlayerEvent.PLAYER_QUIT.invoker().quit(player);
        server.method_3760().removePlayer(player);
        players.remove(player);
        System.out.println("[Server] " + player.method_5820() + " left the game");
    }

    public void stop() {
        for (class_3222 p : new ArrayList<>(players)) quit(p);
        LifecycleEvent.SERVER_STOPPING.invoker().stateChanged(server);
        System.out.println("[Server] Stopped");
    }

    public class_3222 player(String name) {
        for (class_3222 p : players) if (p.method_5820().equalsIgnoreCase(name)) return p;
        throw new IllegalArgumentException("No player " + name);
    }

    // A command as that source: errors from the dispatcher go back to the source as failures.
    public int command(class_2168 source, String command) {
        try {
            return server.dispatcher.execute(command.startsWith("/") ? command.substring(1) : command, source);
        } catch (CommandSyntaxException e) {
            source.method_9213(class_2561.method_43470(e.getMessage()));
            return 0;
        }
    }

    // One input line: a command of the first player, or a "!" line doing the player's part on the client
    // and in the world. The server ticks after each line.
    public void run(String line) {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) return;
        if (!line.startsWith("!")) {
            command(players.get(0).method_5671(), line);
        } else {
            String[] w = line.substring(1).split(" ", 2);
            String rest = w.length > 1 ? w[1] : "";
            String[] a = rest.split(" ");
            class_3222 me = players.get(0);
            class_437 screen = client.field_1755;
            switch (w[0]) {
                case "as" -> command(player(a[0]).method_5671(), rest.substring(a[0].length()).trim());
                case "console" -> command(server.method_3739(), rest);
                case "join" -> join(rest);
                case "quit" -> quit(player(rest));
                case "give" -> me.method_31548().method_7394(new class_1799(class_7923.field_41178.method_10223(class_2960.method_60654(a[0])), a.length > 1 ? Integer.parseInt(a[1]) : 1));
                case "click" -> {
                    screen.method_25394(new class_332(), Integer.parseInt(a[0]), Integer.parseInt(a[1]), 0);
                    screen.method_25402(Integer.parseInt(a[0]), Integer.parseInt(a[1]), a.length > 2 ? Integer.parseInt(a[2]) : 0);
                }
                case "shift" -> class_437.shiftDown = Boolean.parseBoolean(rest);
                case "key" -> screen.method_25404(Integer.parseInt(a[0]), 0, 0);
                case "type" -> rest.chars().forEach(c -> screen.method_25400((char) c, 0));
                case "face" -> me.facing = class_2350.valueOf(rest.toUpperCase());
                case "tp" -> me.setPos(Integer.parseInt(a[0]), Integer.parseInt(a[1]), Integer.parseInt(a[2]));
                case "use" -> server.method_30002().method_8320(pos(a)).useWithoutItem(server.method_30002(), me, pos(a));
                // The held block item placed as the player does: its block's placement state, then setBlock.
                case "place" -> {
                    class_1799 held = me.method_6047();
                    if (held.method_7909() instanceof class_1747 item && server.method_30002().method_8652(pos(a), item.block.method_9605(new class_1750(me)), 3)) held.method_7934(1);
                }
                // Only the block is set to air, as setBlock does, while a survival player breaking
                // it in the game would also get its drops.
                case "break" -> server.method_30002().method_8652(pos(a), class_2248.AIR.method_9564(), 3);
                // A chunk save and load of the block entity: its tag through SNBT into a new one.
                case "reload" -> {
                    class_2586 be = server.method_30002().method_8321(pos(a));
                    try {
                        server.method_30002().setBlockEntity(class_2586.loadStatic(be.getType(), pos(a), server.method_30002().method_8320(pos(a)),
                            class_2522.method_10718(be.saveWithoutMetadata(null).toString()), null));
                    } catch (CommandSyntaxException e) {
                        throw new IllegalStateException(e);
                    }
                }
                case "slots" -> {
                    var menu = client.field_1724.field_7512;
                    for (int i = 0; menu != null && i < menu.field_7761.size(); i++) {
                        class_1799 s = menu.field_7761.get(i).method_7677();
                        if (!s.method_7960()) System.out.println("[Client] slot " + i + ": " + s.method_7947() + " " + class_7923.field_41178.method_10221(s.method_7909()));
                    }
                }
                default -> System.out.println("[Launcher] Unknown: " + line);
            }
        }
        // The server advances one tick per input line, not twenty per second as the game's server
        // does.
        server.tick();
        if (client.field_1755 != shown) {
            shown = client.field_1755;
            System.out.println("[Client] Screen: " + (shown == null ? "none" : shown.getClass().getSimpleName()));
        }
    }

    private static class_2338 pos(String[] a) {
        return new class_2338(Integer.parseInt(a[0]), Integer.parseInt(a[1]), Integer.parseInt(a[2]));
    }

    public static void main(String[] args) throws Exception {
        Path world = Path.of(args.length > 0 ? args[0] : "run/world");
        String[] names = args.length > 1 ? java.util.Arrays.copyOfRange(args, 1, args.length) : new String[0];
        Launcher launcher = start(world, names);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            launcher.run(line);
        }
        launcher.stop();
    }
}
