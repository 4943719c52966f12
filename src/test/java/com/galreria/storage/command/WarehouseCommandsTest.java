/*
 * Drives the warehouse admin commands end to end through a Launcher game that each test starts in
 * a fresh temporary world with Steve and Alex. The results are read back from chat, open menus,
 * the DatabaseManager, the audit log, backup files and the config file. Plain command strings act
 * for Steve. Harness commands starting with "!" move or equip players, press keys, run a command
 * as Alex or the console, or make Alex quit and rejoin. The config file and the backup folder sit
 * outside the temporary world and outlast each test, so config tests restore the file in a finally
 * block and backup tests find their own files by diffing the folder.
 */
package com.galreria.storage.command;

import static org.junit.jupiter.api.Assertions.*;

import com.galreria.storage.block.WarehouseChestBlock;
import com.galreria.storage.block.entity.WarehouseChestBlockEntity;
import com.galreria.storage.client.ClientCurrencyCache;
import com.galreria.storage.client.WarehouseScreen;
import com.galreria.storage.config.ModConfig;
import com.galreria.storage.db.DatabaseManager;
import com.galreria.storage.inventory.WarehouseMenu;
import com.galreria.storage.registry.ModRegistry;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import host.Launcher;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The admin commands typed as players or the console, and the join and quit hooks.
class WarehouseCommandsTest {
    /**
     * Relative to the working directory, not the temporary world, so edits outlive the game and
     * need resetConfig afterwards.
     */
    static final Path CONFIG = Path.of("config", "rpg_warehouse.json");
    /**
     * Also relative to the working directory, so files from earlier tests stay; this is why made
     * compares listings.
     */
    static final File BACKUPS = new File("Player Warehouse Backups");
    /**
     * Built the way an offline-mode player id is built, so it equals Alex's id without asking the
     * running game.
     */
    static final UUID ALEX = UUID.nameUUIDFromBytes("OfflinePlayer:Alex".getBytes(StandardCharsets.UTF_8));

    @TempDir
    Path world;
    Launcher game;
    class_3222 steve;

    @BeforeEach
    void start() throws Exception {
        // Steve is the admin whose plain commands the tests expect to succeed.
        game = Launcher.start(world, "Steve", "Alex");
        steve = game.player("Steve");
    }

    @AfterEach
    void stop() throws Exception {
        game.stop();
    }

    static String last(class_3222 p) {
        // Newest chat message of the player; throws if the player has received none.
        return p.messages.get(p.messages.size() - 1).getString();
    }

    // Log lines of one second come in no set order, so the entry is looked for on the first page.
    static void assertLogged(String entry) {
        // Page 1 with ten entries per page, so an entry only counts when it is among the ten
        // newest.
        List<String> logs = DatabaseManager.getAuditLogs(1, 10);
        assertTrue(logs.stream().anyMatch(l -> l.endsWith(entry)), logs.toString());
    }

    static void resetConfig() throws Exception {
        // Deleting the file before load drops every edit a test made, so later tests start from
        // what load produces without it.
        Files.deleteIfExists(CONFIG);
        ModConfig.load();
    }

    // The backup files a command made, found by comparing the folder before and after.
    List<File> made(String command) {
        // An absent folder counts as empty, since File.list would give null for it.
        Set<String> before = new HashSet<>(List.of(BACKUPS.exists() ? BACKUPS.list() : new String[0]));
        game.run(command);
        return List.of(BACKUPS.listFiles(f -> !before.contains(f.getName())));
    }

    static class_1799 stack(String id, int count) {
        // Looks the item up in the item registry by its id; count is the stack size.
        return new class_1799(class_7923.field_41178.method_10223(class_2960.method_60654(id)), count);
    }

    @Test
    void checkPlayerOpensTheTargetsWarehouseForTheAdmin() {
        // Steve opens Alex's warehouse: the menu he holds targets Alex, and his client shows the
        // warehouse screen.
        game.run("rpg_warehouse admin check-player Alex");
        assertEquals("Opened the warehouse of Alex.", last(steve));
        WarehouseMenu menu = assertInstanceOf(WarehouseMenu.class, steve.field_7512);
        assertEquals(ALEX, menu.targetUuid);
        assertInstanceOf(WarehouseScreen.class, game.client.field_1755);
        assertLogged("Admin Steve -> Player Alex: Checked/Edited Warehouse");

        // The key press closes the screen, so the next check can show that a failed lookup opens
        // nothing.
        game.run("!key 256");
        game.run("rpg_warehouse admin check-player Nobody");
        assertEquals("§cPlayer not found.", last(steve));
        assertNull(steve.field_7512);

        class_3222 alex = game.player("Alex");
        // Alex gets the parser's unknown-command reply, so the admin branch is not offered to him.
        game.run("!as Alex rpg_warehouse admin check-player Steve");
        assertTrue(last(alex).startsWith("§cUnknown or incomplete command"), last(alex));
        assertNull(alex.field_7512);
        // Only the first, successful check was audited; neither the unknown name nor Alex's
        // refused attempt added an entry.
        assertEquals(1, DatabaseManager.getAuditLogs(1, 10).size());
    }

    @Test
    void tabCountTellsTheCountAndIsAudited() {
        game.run("rpg_warehouse admin tab-count Alex");
        assertEquals("Alex has 1 unlocked tab(s).", last(steve));
        // From the console the audit names the admin "Server", which the last assertion looks for.
        game.run("!console rpg_warehouse admin tab-count Steve");
        assertEquals(2, DatabaseManager.getAuditLogs(1, 10).size());
        assertLogged("Admin Server -> Player Steve: Queried tab count (Total: 1)");
    }

    @Test
    void addTabUpdatesTheDatabaseAndTheTargetsOpenMenu() {
        game.run("rpg_warehouse open");
        // Steve has his own warehouse open when the console adds the tab, so the new count must
        // reach the open server menu and the client's copy, not only the database.
        game.run("!console rpg_warehouse admin add-tab Steve");
        assertEquals(2, DatabaseManager.getUnlockedTabs(steve.method_5667()));
        assertEquals(2, ((WarehouseMenu) steve.field_7512).unlockedTabs);
        assertEquals(2, ((WarehouseMenu) game.client.field_1724.field_7512).unlockedTabs);
        assertLogged("Admin Server -> Player Steve: Added 1 tab (New total: 2)");
    }

    @Test
    void removeTabKeepsAtLeastOneTab() {
        // Alex's tabs go from 1 to 2 here and back to 1 on the first removal; the second removal
        // is refused because one tab is the floor.
        game.run("rpg_warehouse admin add-tab Alex");
        game.run("rpg_warehouse admin remove-tab Alex");
        assertEquals("Removed a tab from Alex (now 1 tabs).", last(steve));
        game.run("rpg_warehouse admin remove-tab Alex");
        assertEquals("§cAlex has only one tab left, which cannot be removed.", last(steve));
        assertEquals(1, DatabaseManager.getUnlockedTabs(ALEX));
        assertLogged("Removed 1 tab (New total: 1)");
    }

    @Test
    void createWarehouseChestPlacesAChestFacingTheAdmin() {
        // The chest is placed at the admin's own block position and takes the direction he faces.
        game.run("!tp 5 64 -3");
        game.run("!face east");
        game.run("rpg_warehouse admin create-warehouse-chest");
        assertEquals("Created a warehouse chest at 5, 64, -3 facing EAST.", last(steve));
        class_2338 pos = new class_2338(5, 64, -3);
        class_2680 state = game.server.method_30002().method_8320(pos);
        assertSame(ModRegistry.WAREHOUSE_CHEST.get(), state.method_26204());
        assertEquals(class_2350.EAST, state.method_11654(WarehouseChestBlock.FACING));
        assertInstanceOf(WarehouseChestBlockEntity.class, game.server.method_30002().method_8321(pos));
        assertLogged("Created Warehouse Chest at 5, 64, -3");
    }

    @Test
    void auditLogShowsTenANewestFirst() throws Exception {
        // Written more than a second before the ten Steve entries, so its timestamp is strictly
        // older and it sorts last.
        game.run("rpg_warehouse admin tab-count Alex");
        Thread.sleep(1100); // the log's timestamps have whole seconds
        for (int i = 0; i < 10; i++) game.run("rpg_warehouse admin tab-count Steve");
        steve.messages.clear();
        // Eleven entries at ten per page: page 1 is the header plus ten Steve entries.
        game.run("rpg_warehouse admin audit-log");
        assertEquals(11, steve.messages.size());
        assertEquals("--- Warehouse audit log, page 1 ---", steve.messages.get(0).getString());
        assertTrue(steve.messages.stream().skip(1).allMatch(m -> m.getString().contains("-> Player Steve")));
        // Page 2 adds its header and the single older Alex entry, taking the message list from 11
        // to 13.
        game.run("rpg_warehouse admin audit-log 2");
        assertEquals("--- Warehouse audit log, page 2 ---", steve.messages.get(11).getString());
        assertTrue(steve.messages.get(12).getString().contains("Admin Steve -> Player Alex: Queried tab count"));
        assertEquals(13, steve.messages.size());
        // Past the last page the command answers with a notice instead of an empty header.
        game.run("rpg_warehouse admin audit-log 3");
        assertEquals("No audit log entries on page 3.", last(steve));
    }

    @Test
    void backupCompleteWarehouseCopiesTheDatabase() throws Exception {
        // Gives Alex a row worth finding in the copy: 2 tabs instead of the default 1.
        game.run("rpg_warehouse admin add-tab Alex");
        List<File> files = made("rpg_warehouse admin backup-complete-warehouse");
        assertEquals("The complete warehouse database was backed up.", last(steve));
        assertEquals(1, files.size());
        assertTrue(files.get(0).getName().matches("Player-WH-Backup-complete-\\d{8}-\\d{6}\\.db"));
        // The backup is a plain SQLite file, opened directly to show that the copied row holds
        // Alex's count.
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + files.get(0));
             ResultSet rs = c.createStatement().executeQuery("SELECT unlocked_tabs FROM player_metadata WHERE player_uuid = '" + ALEX + "'")) {
            assertTrue(rs.next());
            assertEquals(2, rs.getInt(1));
        }
    }

    @Test
    void backupPlayerWritesTabsNamesAndItems() throws Exception {
        // Steve here, Alex in the import test: backups of one player in one second share a name.
        UUID id = steve.method_5667();
        game.run("rpg_warehouse admin add-tab Steve");
        // Tab 1 gets a name and slot 4 an item, so the JSON must carry the tab count, tab names
        // keyed by tab number as text, and one item entry with tab, slot and item text.
        DatabaseManager.setTabName(id, 1, "Ores");
        DatabaseManager.setItemInSlot(id, 1, 4, stack("minecraft:diamond", 5));
        List<File> files = made("!console rpg_warehouse admin backup-player Steve");
        assertEquals(1, files.size());
        JsonObject json = JsonParser.parseString(Files.readString(files.get(0).toPath())).getAsJsonObject();
        assertEquals(id.toString(), json.get("uuid").getAsString());
        assertEquals("Steve", json.get("name").getAsString());
        assertEquals(2, json.get("unlocked_tabs").getAsInt());
        assertEquals("Ores", json.getAsJsonObject("tab_names").get("1").getAsString());
        JsonObject item = json.getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals(1, item.get("tab").getAsInt());
        assertEquals(4, item.get("slot").getAsInt());
        // Only the id is checked inside the item string, leaving its exact serialized form open.
        assertTrue(item.get("item").getAsString().contains("minecraft:diamond"));
    }

    @Test
    void importRestoresABackupUnderTheTarget() throws Exception {
        game.run("rpg_warehouse admin add-tab Alex");
        DatabaseManager.setTabName(ALEX, 1, "Ores");
        DatabaseManager.setItemInSlot(ALEX, 1, 4, stack("minecraft:diamond", 5));
        // Only the bare file name is kept, and the import commands below are given it by that
        // name.
        String file = made("rpg_warehouse admin backup-player Alex").get(0).getName();
        UUID steveId = steve.method_5667();

        // Plain import compares the uuid in the file with the target, so Alex's backup is refused
        // for Steve.
        game.run("rpg_warehouse admin import-player Steve " + file);
        assertTrue(last(steve).startsWith("§cThat backup belongs to another player."), last(steve));
        // A quoted name reaching outside the backup folder is refused as invalid, and Steve keeps
        // 1 tab.
        game.run("rpg_warehouse admin import-player Steve \"../x.json\"");
        assertEquals("§cImport failed: Invalid backup file", last(steve));
        assertEquals(1, DatabaseManager.getUnlockedTabs(steveId));
        // A failed import rolls back the tab count it set, in the cache too.
        Files.writeString(new File(BACKUPS, "bad.json").toPath(), "{\"uuid\":\"" + steveId + "\",\"unlocked_tabs\":4,\"items\":[{\"tab\":0}]}");
        game.run("rpg_warehouse admin import-player Steve bad.json");
        assertTrue(last(steve).startsWith("§cImport failed: "), last(steve));
        assertEquals(1, DatabaseManager.getUnlockedTabs(steveId));

        // Force import skips the owner check and copies Alex's 2 tabs, the tab name and the 5
        // diamonds into Steve's warehouse.
        game.run("rpg_warehouse admin force-import-player Steve " + file);
        assertEquals("Imported the backup into the warehouse of Steve.", last(steve));
        assertEquals(2, DatabaseManager.getUnlockedTabs(steveId));
        assertEquals("Ores", DatabaseManager.getTabName(steveId, 1));
        assertEquals(5, DatabaseManager.getItemInSlot(steveId, 1, 4).method_7947());

        // Empties Alex's slot so the normal import back into its owner can be seen refilling it.
        DatabaseManager.setItemInSlot(ALEX, 1, 4, class_1799.field_8037);
        game.run("rpg_warehouse admin import-player Alex " + file);
        assertEquals("Imported the backup into the warehouse of Alex.", last(steve));
        assertEquals(5, DatabaseManager.getItemInSlot(ALEX, 1, 4).method_7947());
        assertLogged("Import Player Warehouse (NORMAL)");
    }

    @Test
    void currencyAddAndRemoveUseTheHeldItemAndSyncEveryone() throws Exception {
        try {
            // With nothing held, the add is refused before the group name and value are used.
            game.run("rpg_warehouse admin currency add gems 5");
            assertEquals("§cHold the item to add as a currency in your main hand.", last(steve));
            game.run("rpg_warehouse admin currency remove");
            assertEquals("§cHold the currency item to remove in your main hand.", last(steve));
            game.run("!give stone 2");
            game.run("rpg_warehouse admin currency remove");
            assertEquals("§cThat item is not a currency.", last(steve));

            // Quotes let the group name hold a space; the held stone becomes a denomination worth
            // 5.
            game.run("rpg_warehouse admin currency add \"rare gems\" 5");
            assertTrue(last(steve).endsWith("to currency group rare gems with a value of 5."), last(steve));
            assertTrue(Files.readString(CONFIG).contains("\"item\": \"minecraft:stone\""));
            assertEquals(5, ModConfig.get().currencyGroups.get("rare gems").denominations.get(0).value);
            ClientCurrencyCache.Entry gems = ClientCurrencyCache.getBalances().get("rare gems");
            // Worked number: 2 stone held at 5 each gives an inventory balance of 10 in the client
            // cache, which the server pushed after the change.
            assertEquals(10, gems.inventory);
            assertEquals("minecraft:stone", gems.iconItem);

            // Removal is keyed by the held item alone; with its only denomination gone, the group
            // leaves the client cache and the item leaves the file.
            game.run("rpg_warehouse admin currency remove");
            assertTrue(last(steve).startsWith("Removed "), last(steve));
            assertFalse(Files.readString(CONFIG).contains("minecraft:stone"));
            assertFalse(ClientCurrencyCache.getBalances().containsKey("rare gems"));
        } finally {
            resetConfig();
        }
    }

    @Test
    void removeDefaultCurrencyEmptiesTheDefaults() throws Exception {
        try {
            // Turns off the built-in currencies and leaves no groups, both in the file and in the
            // client cache.
            game.run("rpg_warehouse admin remove-default-currency");
            assertEquals("The default currencies were removed.", last(steve));
            JsonObject file = JsonParser.parseString(Files.readString(CONFIG)).getAsJsonObject();
            assertFalse(file.get("useDefaultCurrencies").getAsBoolean());
            assertEquals(0, file.getAsJsonObject("currencyGroups").size());
            assertTrue(ClientCurrencyCache.getBalances().isEmpty());
        } finally {
            resetConfig();
        }
    }

    @Test
    void reloadConfigAppliesTheEditedFile() throws Exception {
        try {
            // Relies on the file writing the key exactly as "maxTabs": 64; a different layout
            // would leave the replace doing nothing.
            Files.writeString(CONFIG, Files.readString(CONFIG).replace("\"maxTabs\": 64", "\"maxTabs\": 2"));
            game.run("rpg_warehouse admin reload-config");
            assertEquals("§aConfig reloaded successfully and currencies synced to all players!", last(steve));
            // The first add takes Alex from 1 to 2 tabs; the second is refused at the reloaded
            // maximum of 2.
            game.run("rpg_warehouse admin add-tab Alex");
            game.run("rpg_warehouse admin add-tab Alex");
            assertEquals("§cAlex already has the maximum of 2 tabs.", last(steve));
            assertEquals(2, DatabaseManager.getUnlockedTabs(ALEX));
        } finally {
            resetConfig();
        }
    }

    @Test
    void offlineSalesAreSummedOnceOnTheNextJoin() {
        // Alex is offline while the sales are recorded, as for a player who is away.
        game.run("!quit Alex");
        DatabaseManager.recordOfflineSale(ALEX, "Market", "Diamond", 3, 30, "gold");
        DatabaseManager.recordOfflineSale(ALEX, "Auction", "Apple", 2, 12, "c");
        game.run("!join Alex");
        List<String> said = game.player("Alex").messages.stream().map(m -> m.getString()).toList();
        // Quantities add up, 3 + 2 = 5, while amounts stay per currency and the currency names are
        // upper-cased.
        assertEquals(List.of("While you were away, 5 item(s) sold for 30 GOLD, 12 C."), said);
        game.run("!quit Alex");
        // The second join says nothing, so the first join used up the stored sales.
        game.run("!join Alex");
        assertTrue(game.player("Alex").messages.isEmpty());
    }

    @Test
    void quitDropsThePlayersCachedData() throws Exception {
        // Loads Alex's data into the server's cache before the database is changed underneath it.
        game.run("rpg_warehouse admin tab-count Alex");
        Path db = world.resolve("rpg_warehouse").resolve("warehouse_db.db");
        // Writes straight to the world's SQLite file, bypassing DatabaseManager and its cache.
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db)) {
            c.createStatement().executeUpdate("UPDATE player_metadata SET unlocked_tabs = 3 WHERE player_uuid = '" + ALEX + "'");
        }
        game.run("rpg_warehouse admin tab-count Alex");
        // Still 1: the count came from the cache, not from the changed row.
        assertEquals("Alex has 1 unlocked tab(s).", last(steve));
        game.run("!quit Alex");
        game.run("rpg_warehouse admin tab-count Alex");
        // After Alex quits his cached data is gone, so the count is read afresh and shows 3.
        assertEquals("Alex has 3 unlocked tab(s).", last(steve));
    }
}
