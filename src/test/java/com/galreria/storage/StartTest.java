/*
 * Starts the mod through Launcher and checks what its entrypoints set up. This covers the database
 * file and its tables under the world folder, the config file, and the client screen and state
 * after the open command. It also covers the refusals of that command. The active theme is reset
 * after each test because WarehouseTheme.activeTheme is static and outlives the game.
 */
package com.galreria.storage;

import static org.junit.jupiter.api.Assertions.*;

import com.galreria.storage.client.ClientCurrencyCache;
import com.galreria.storage.client.WarehouseScreen;
import com.galreria.storage.client.WarehouseTheme;
import com.galreria.storage.db.DatabaseManager;
import com.galreria.storage.inventory.WarehouseMenu;
import host.Launcher;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The mod started through its entrypoints as the launcher loads them.
class StartTest {
    @TempDir
    Path world;
    Launcher game;

    @AfterEach
    void stop() {
        if (game != null) game.stop();
        WarehouseTheme.activeTheme = WarehouseTheme.VANILLA;
    }

    @Test
    void serverStartCreatesTheDatabaseAndConfigAndStopClosesIt() throws Exception {
        game = Launcher.start(world, "Steve");
        // The database lives inside the world folder, while the config file is resolved against
        // the working folder.
        Path db = world.resolve("rpg_warehouse").resolve("warehouse_db.db");
        assertTrue(Files.exists(db));
        assertTrue(Files.exists(Path.of("config", "rpg_warehouse.json")));
        Set<String> tables = new HashSet<>();
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db);
             ResultSet rs = c.createStatement().executeQuery("SELECT name FROM sqlite_master WHERE type = 'table'")) {
            while (rs.next()) tables.add(rs.getString(1));
        }
        // All seven tables must exist right after start; the table set found is printed on
        // failure.
        assertTrue(tables.containsAll(Set.of("warehouse_items", "player_metadata", "tab_names", "tab_icons",
            "offline_sales", "audit_logs", "locked_slots")), tables.toString());
        assertTrue(DatabaseManager.isReady());
        // Stopping the game here and nulling the field keeps the AfterEach from stopping it a
        // second time. isReady must turn false once the game stops.
        game.stop();
        game = null;
        assertFalse(DatabaseManager.isReady());
    }

    // The client start binds WarehouseScreen to the menu type and registers the receivers that
    // bring the theme, the warehouse state and the balances.
    @Test
    void clientStartAndOpenShowTheWarehouseOnBothSides() throws Exception {
        game = Launcher.start(world, "Steve");
        class_3222 steve = game.players.get(0);
        class_1799 diamonds = new class_1799(class_7923.field_41178.method_10223(class_2960.method_60654("minecraft:diamond")));
        diamonds.method_7933(4);
        // The client is expected to see this stack as 5 diamonds in slot 3.
        DatabaseManager.setItemInSlot(steve.method_5667(), 0, 3, diamonds);
        DatabaseManager.setPlayerTheme(steve.method_5667(), "NETHER");
        DatabaseManager.setUnlockedTabs(steve.method_5667(), 3);
        // The theme and balances are reset before opening, so the NETHER theme and the balance
        // checked later can only come from what the open sent.
        WarehouseTheme.activeTheme = WarehouseTheme.VANILLA;
        ClientCurrencyCache.setBalances(Map.of());

        game.run("rpg_warehouse open");

        WarehouseMenu server = assertInstanceOf(WarehouseMenu.class, steve.field_7512);
        WarehouseMenu client = assertInstanceOf(WarehouseMenu.class, game.client.field_1724.field_7512);
        // Server and client each hold their own menu object, yet the two must agree on field_7763.
        assertNotSame(server, client);
        assertEquals(server.field_7763, client.field_7763);
        assertInstanceOf(WarehouseScreen.class, game.client.field_1755);
        assertEquals(5, client.field_7761.get(3).method_7677().method_7947());
        assertEquals("Steve", client.targetName);
        assertEquals(WarehouseTheme.NETHER, WarehouseTheme.activeTheme);
        assertEquals(3, client.unlockedTabs);
        // 5 diamonds at 10000 each in the default "c" group.
        assertEquals(50000, ClientCurrencyCache.getBalances().get("c").warehouse);
    }

    @Test
    void openIsRefusedForTheConsoleAndWhileTheDatabaseIsNotReady() throws Exception {
        game = Launcher.start(world, "Steve");
        PrintStream out = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        // The console message goes to standard output, so it is captured here, and the stream is
        // restored in finally even if the command throws.
        System.setOut(new PrintStream(console, true));
        try {
            // A command source with no entity at level 4 is the console; the command must return 0
            // for it.
            assertEquals(0, game.command(new class_2168(null, game.server, 4), "rpg_warehouse open"));
        } finally {
            System.setOut(out);
        }
        assertTrue(console.toString().contains("[Server] \u00a7cOnly players can use this command."), console.toString());

        // Closing the database while the server keeps running shows that open then leaves no menu
        // and tells the player why.
        DatabaseManager.close();
        game.run("rpg_warehouse open");
        class_3222 steve = game.players.get(0);
        assertNull(steve.field_7512);
        assertTrue(steve.messages.get(steve.messages.size() - 1).getString().contains("database is not ready"));
    }
}
