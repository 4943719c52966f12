/*
 * Stores each player's warehouse data in one SQLite file under the world folder and puts in-memory
 * maps in front of most reads. init loads the driver, opens the single shared static connection
 * and creates the tables. Most public data methods first check isReady and return a fixed default
 * when the connection is missing or closed. Setters write to the database first and change or drop
 * the matching cache entry only after the statement succeeds, so a failed write leaves the cache
 * as it was. Item lists and single slots are stored as text from itemToSnbt and read back with
 * snbtToItem, and both of these depend on GalreRiaMod.currentServer. close empties every cache and
 * then closes the connection.
 */
package com.galreria.storage.db;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.galreria.storage.GalreRiaMod;
import com.galreria.storage.config.ModConfig;

import ddraig.net.azureframelib.db.SQLiteHelper;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1799;
import net.minecraft.class_2371;
import net.minecraft.class_2487;
import net.minecraft.class_2522;
import net.minecraft.class_5455;

/**
 * All state is static, so every caller shares one connection and one set of caches. init must run
 * before any data method returns stored values.
 */
public class DatabaseManager {
    /**
     * Shared by every method. It is null until init opens it. close closes it but does not null
     * it, which is why isReady also checks isClosed.
     */
    private static Connection connection;
    /**
     * Set by init. backupCompleteDatabase copies this file and returns false while it is null.
     */
    private static File dbFile;
    private static Driver sqliteDriver;
    private static boolean driverLoaded = false;

    /**
     * Holds, per player, a map from "tab:slot" keys to lock reasons. isSlotLocked and
     * getLockedSlots fill it on first use, and lockSlot and unlockSlot drop a player's whole
     * entry.
     */
    private static final Map<UUID, Map<String, String>> lockedSlotsCache = new ConcurrentHashMap<>();
    /**
     * Keyed by "uuid:tab" and holds the stored list for each loaded tab. getItems returns
     * copyItemList of an entry rather than the entry itself, while updateCachedSlot sets slots in
     * the entry directly.
     */
    private static final Map<String, class_2371<class_1799>> itemsCache = new ConcurrentHashMap<>();
    /**
     * This map and the next two hold player_metadata values. An entry exists only after a
     * successful read of an existing row or a successful write.
     */
    private static final Map<UUID, Integer> unlockedTabsCache = new ConcurrentHashMap<>();
    private static final Map<UUID, Boolean> autoSortCache = new ConcurrentHashMap<>();
    private static final Map<UUID, String> themeCache = new ConcurrentHashMap<>();
    /**
     * Keyed by "uuid:tab". A null name is never stored, so a missing entry means the next
     * getTabName queries the table.
     */
    private static final Map<String, String> tabNamesCache = new ConcurrentHashMap<>();
    /**
     * Keyed by "uuid:tab". setTabIcon stores "" here as well, while getTabIcon caches only
     * non-null values read from the table.
     */
    private static final Map<String, String> tabIconsCache = new ConcurrentHashMap<>();

    /**
     * The lib folder is <world>/rpg_warehouse/lib, and a null world path passes null to
     * SQLiteHelper. The method is synchronized on the class, so two threads never run the helper
     * call at the same time.
     */
    public static synchronized void ensureDriverLoaded(Path worldPath) {
        Path libDir = worldPath != null ? worldPath.resolve("rpg_warehouse").resolve("lib") : null;
        SQLiteHelper.ensureDriverLoaded(libDir);
    }

    /**
     * Strips the jdbc:sqlite: prefix so that a JDBC URL becomes a file path:
     * "jdbc:sqlite:data/a.db" opens data/a.db. The returned connection is not the shared one and
     * is not stored here, so the caller owns it and must close it.
     */
    public static Connection getSQLiteConnection(String url) throws SQLException {
        return SQLiteHelper.openConnection(new File(url.replace("jdbc:sqlite:", "")));
    }

    /**
     * Failures are printed and never rethrown, so the caller gets no exception and has to check
     * isReady to see whether a connection was opened.
     */
    public static void init(Path worldPath) {
        try {
            // The driver has to be loaded before the connection below can be opened.
            ensureDriverLoaded(worldPath);

            File dbDir = new File(worldPath.toFile(), "rpg_warehouse");
            if (!dbDir.exists()) dbDir.mkdirs();
            
            // The file name is fixed, so initializing again with the same world path reopens the
            // same database.
            dbFile = new File(dbDir, "warehouse_db.db");
            connection = SQLiteHelper.openConnection(dbFile);

            // Runs only after the static field has been assigned, because createTables works
            // through that field.
            createTables();
            System.out.println("[RPG Warehouse Storage] SQLite Database initialized successfully.");
        } catch (Exception e) {
            System.err.println("[RPG Warehouse Storage] Failed to initialize database:");
            e.printStackTrace();
        }
    }

    /**
     * Returns false before init and after close. A SQLException from isClosed also counts as not
     * ready.
     */
    public static boolean isReady() {
        try {
            return connection != null && !connection.isClosed();
        } catch (SQLException e) {
            return false;
        }
    }

    /**
     * Each CREATE uses IF NOT EXISTS, so running this on every start leaves existing tables and
     * rows untouched.
     */
    private static void createTables() throws SQLException {
        try (Statement stmt = connection.createStatement()) {
            // Holds one row per written slot. The composite key lets setItemInSlot upsert a single
            // slot without touching the rest of the tab.
            stmt.execute("CREATE TABLE IF NOT EXISTS warehouse_items (" +
                    "player_uuid VARCHAR(36), tab_index INT, slot_index INT, item_snbt TEXT, " +
                    "PRIMARY KEY (player_uuid, tab_index, slot_index))");
            // unlocked_tabs defaults to 1 and auto_sort to false, matching the getters' fallbacks.
            // A row inserted by one setter therefore gets these defaults for the other columns.
            stmt.execute("CREATE TABLE IF NOT EXISTS player_metadata (" +
                    "player_uuid VARCHAR(36) PRIMARY KEY, unlocked_tabs INT DEFAULT 1, auto_sort BOOLEAN DEFAULT FALSE, theme VARCHAR(32) DEFAULT 'VANILLA')");
            // theme is already part of the CREATE above, so on a new file this ALTER fails. Every
            // SQLException here is ignored. On a file whose player_metadata table lacks the
            // column, the ALTER adds it with the same default.
            try {
                stmt.execute("ALTER TABLE player_metadata ADD COLUMN theme VARCHAR(32) DEFAULT 'VANILLA'");
            } catch (SQLException ignored) {
                // Column already exists
            }
            stmt.execute("CREATE TABLE IF NOT EXISTS tab_names (" +
                    "player_uuid VARCHAR(36), tab_index INT, tab_name VARCHAR(32), PRIMARY KEY (player_uuid, tab_index))");
            stmt.execute("CREATE TABLE IF NOT EXISTS tab_icons (" +
                    "player_uuid VARCHAR(36), tab_index INT, icon_id VARCHAR(128), PRIMARY KEY (player_uuid, tab_index))");
            // Acts as a per-player queue. recordOfflineSale appends rows and consumeOfflineSales
            // reads and deletes them.
            stmt.execute("CREATE TABLE IF NOT EXISTS offline_sales (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, player_uuid VARCHAR(36), source VARCHAR(32), " +
                    "item_name VARCHAR(255), quantity INT, amount BIGINT, currency_group VARCHAR(32), " +
                    "created_at TIMESTAMP DEFAULT CURRENT_TIMESTAMP)");
            // Each row's timestamp comes from the database clock at insert time. getAuditLogs
            // sorts on it.
            stmt.execute("CREATE TABLE IF NOT EXISTS audit_logs (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, admin_name VARCHAR(255), target_name VARCHAR(255), " +
                    "action VARCHAR(255), timestamp TIMESTAMP DEFAULT CURRENT_TIMESTAMP)");
            // locked_at is set by lockSlot through CURRENT_TIMESTAMP, both on insert and when an
            // existing lock is updated.
            stmt.execute("CREATE TABLE IF NOT EXISTS locked_slots (" +
                    "player_uuid VARCHAR(36), tab_index INT, slot_index INT, " +
                    "lock_reason VARCHAR(255), locked_at TIMESTAMP DEFAULT CURRENT_TIMESTAMP, " +
                    "PRIMARY KEY (player_uuid, tab_index, slot_index))");
        }
    }

    /**
     * The caches are cleared before the close is attempted, so no cached values carry over to a
     * later init even if closing fails.
     */
    public static void close() {
        lockedSlotsCache.clear();
        itemsCache.clear();
        unlockedTabsCache.clear();
        autoSortCache.clear();
        themeCache.clear();
        tabNamesCache.clear();
        tabIconsCache.clear();
        try {
            if (connection != null && !connection.isClosed()) {
                connection.close();
                System.out.println("[RPG Warehouse Storage] SQLite Database connection closed.");
            }
        } catch (SQLException e) {
            System.err.println("[RPG Warehouse Storage] Error closing database:");
            e.printStackTrace();
        }
    }

    // Player metadata
    public static int getUnlockedTabs(UUID playerUuid) {
        // When not ready, or when the query fails, this returns 1 and writes nothing. If no row
        // exists, a row with 1 tab is upserted and cached. The first read for a new player
        // therefore creates the player's metadata row.
        if (!isReady()) return 1;
        // The cache is only checked after isReady, so cached counts are never returned while the
        // connection is closed.
        Integer cached = unlockedTabsCache.get(playerUuid);
        if (cached != null) return cached;

        String query = "SELECT unlocked_tabs FROM player_metadata WHERE player_uuid = ?";
        try (PreparedStatement ps = connection.prepareStatement(query)) {
            ps.setString(1, playerUuid.toString());
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    int val = rs.getInt("unlocked_tabs");
                    unlockedTabsCache.put(playerUuid, val);
                    return val;
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return 1;
        }
        // First time player -> unlock 1 tab by default
        setUnlockedTabs(playerUuid, 1);
        return 1;
    }

    /**
     * Upsert: it inserts a new row, with the other columns taking their defaults, or changes only
     * unlocked_tabs on an existing row. count is stored as given, with no range check, and is
     * cached only after the update succeeds.
     */
    public static void setUnlockedTabs(UUID playerUuid, int count) {
        if (!isReady()) return;
        String query = "INSERT INTO player_metadata (player_uuid, unlocked_tabs) VALUES (?, ?) ON CONFLICT(player_uuid) DO UPDATE SET unlocked_tabs = excluded.unlocked_tabs";
        try (PreparedStatement ps = connection.prepareStatement(query)) {
            ps.setString(1, playerUuid.toString());
            ps.setInt(2, count);
            ps.executeUpdate();
            unlockedTabsCache.put(playerUuid, count);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike getUnlockedTabs, a missing row is neither created nor cached, so each call for a
     * player without a row queries again. A missing row and a query error both read as false.
     */
    public static boolean getAutoSort(UUID playerUuid) {
        if (!isReady()) return false;
        Boolean cached = autoSortCache.get(playerUuid);
        if (cached != null) return cached;

        String query = "SELECT auto_sort FROM player_metadata WHERE player_uuid = ?";
        try (PreparedStatement ps = connection.prepareStatement(query)) {
            ps.setString(1, playerUuid.toString());
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    boolean val = rs.getBoolean("auto_sort");
                    autoSortCache.put(playerUuid, val);
                    return val;
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Upsert on player_uuid. It leaves unlocked_tabs and theme as they are, or gives them their
     * defaults when the row is new.
     */
    public static void setAutoSort(UUID playerUuid, boolean enabled) {
        if (!isReady()) return;
        String query = "INSERT INTO player_metadata (player_uuid, auto_sort) VALUES (?, ?) ON CONFLICT(player_uuid) DO UPDATE SET auto_sort = excluded.auto_sort";
        try (PreparedStatement ps = connection.prepareStatement(query)) {
            ps.setString(1, playerUuid.toString());
            ps.setBoolean(2, enabled);
            ps.executeUpdate();
            autoSortCache.put(playerUuid, enabled);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * A NULL theme column is read as VANILLA and that fallback is cached. A missing row also
     * returns VANILLA but caches nothing, so the next call queries again.
     */
    public static String getPlayerTheme(UUID playerUuid) {
        if (!isReady()) return "VANILLA";
        String cached = themeCache.get(playerUuid);
        if (cached != null) return cached;

        String query = "SELECT theme FROM player_metadata WHERE player_uuid = ?";
        try (PreparedStatement ps = connection.prepareStatement(query)) {
            ps.setString(1, playerUuid.toString());
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    String t = rs.getString("theme");
                    String val = t != null ? t : "VANILLA";
                    themeCache.put(playerUuid, val);
                    return val;
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return "VANILLA";
    }

    /**
     * themeName is not checked against any list of themes. getPlayerTheme later returns it exactly
     * as stored.
     */
    public static void setPlayerTheme(UUID playerUuid, String themeName) {
        if (!isReady()) return;
        String query = "INSERT INTO player_metadata (player_uuid, theme) VALUES (?, ?) ON CONFLICT(player_uuid) DO UPDATE SET theme = excluded.theme";
        try (PreparedStatement ps = connection.prepareStatement(query)) {
            ps.setString(1, playerUuid.toString());
            ps.setString(2, themeName);
            ps.executeUpdate();
            themeCache.put(playerUuid, themeName);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the tab has no custom name, when the column is NULL or when not ready.
     * Because null is never cached, each call for an unnamed tab runs a query.
     */
    public static String getTabName(UUID playerUuid, int tabIndex) {
        if (!isReady()) return null;
        // Uses the same key format as the setters and clearCache: tab 3 of a player gives
        // "<uuid>:3".
        String cacheKey = playerUuid.toString() + ":" + tabIndex;
        String cached = tabNamesCache.get(cacheKey);
        if (cached != null) return cached;

        String query = "SELECT tab_name FROM tab_names WHERE player_uuid = ? AND tab_index = ?";
        try (PreparedStatement ps = connection.prepareStatement(query)) {
            ps.setString(1, playerUuid.toString());
            ps.setInt(2, tabIndex);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    String val = rs.getString("tab_name");
                    if (val != null) {
                        tabNamesCache.put(cacheKey, val);
                        return val;
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The upsert keys on (player_uuid, tab_index), so renaming overwrites the old name. A null
     * name is written as NULL and is not put in the cache.
     */
    public static void setTabName(UUID playerUuid, int tabIndex, String name) {
        if (!isReady()) return;
        String query = "INSERT INTO tab_names (player_uuid, tab_index, tab_name) VALUES (?, ?, ?) " +
                       "ON CONFLICT(player_uuid, tab_index) DO UPDATE SET tab_name = excluded.tab_name";
        try (PreparedStatement ps = connection.prepareStatement(query)) {
            ps.setString(1, playerUuid.toString());
            ps.setInt(2, tabIndex);
            ps.setString(3, name);
            ps.executeUpdate();
            if (name != null) {
                tabNamesCache.put(playerUuid.toString() + ":" + tabIndex, name);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * "" means no icon, both for a missing row and when not ready. It matches what setTabIcon
     * stores for a null argument.
     */
    public static String getTabIcon(UUID playerUuid, int tabIndex) {
        if (!isReady()) return "";
        String cacheKey = playerUuid.toString() + ":" + tabIndex;
        String cached = tabIconsCache.get(cacheKey);
        if (cached != null) return cached;

        String query = "SELECT icon_id FROM tab_icons WHERE player_uuid = ? AND tab_index = ?";
        try (PreparedStatement ps = connection.prepareStatement(query)) {
            ps.setString(1, playerUuid.toString());
            ps.setInt(2, tabIndex);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    String val = rs.getString("icon_id");
                    if (val != null) {
                        tabIconsCache.put(cacheKey, val);
                        return val;
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void setTabIcon(UUID playerUuid, int tabIndex, String iconId) {
        if (!isReady()) return;
        // null becomes "" and surrounding whitespace is trimmed, so "  abc " is stored as "abc".
        // The same trimmed value is then cached.
        String cleanIcon = iconId == null ? "" : iconId.trim();
        String query = "INSERT INTO tab_icons (player_uuid, tab_index, icon_id) VALUES (?, ?, ?) " +
                       "ON CONFLICT(player_uuid, tab_index) DO UPDATE SET icon_id = excluded.icon_id";
        try (PreparedStatement ps = connection.prepareStatement(query)) {
            ps.setString(1, playerUuid.toString());
            ps.setInt(2, tabIndex);
            ps.setString(3, cleanIcon);
            ps.executeUpdate();
            tabIconsCache.put(playerUuid.toString() + ":" + tabIndex, cleanIcon);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills null text fields with fixed defaults and clamps the numbers: quantity 0 or -5 is
     * stored as 1, and amount -20 is stored as 0. A null player or a closed connection drops the
     * sale without any message.
     */
    public static void recordOfflineSale(UUID playerUuid, String source, String itemName, int quantity, long amount, String currencyGroup) {
        if (!isReady() || playerUuid == null) return;
        String query = "INSERT INTO offline_sales (player_uuid, source, item_name, quantity, amount, currency_group) VALUES (?, ?, ?, ?, ?, ?)";
        try (PreparedStatement ps = connection.prepareStatement(query)) {
            ps.setString(1, playerUuid.toString());
            ps.setString(2, source != null ? source : "Market");
            ps.setString(3, itemName != null ? itemName : "Item");
            ps.setInt(4, Math.max(1, quantity));
            ps.setLong(5, Math.max(0L, amount));
            ps.setString(6, currencyGroup != null ? currencyGroup : "c");
            ps.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads all of the player's queued sales, then deletes them with a separate statement. The
     * delete runs only when at least one record was read; a failed read returns none and deletes
     * nothing, so the queue waits for the next call.
     */
    public static List<OfflineSaleRecord> consumeOfflineSales(UUID playerUuid) {
        List<OfflineSaleRecord> list = new ArrayList<>();
        if (!isReady() || playerUuid == null) return list;

        String select = "SELECT source, item_name, quantity, amount, currency_group FROM offline_sales WHERE player_uuid = ?";
        try (PreparedStatement ps = connection.prepareStatement(select)) {
            ps.setString(1, playerUuid.toString());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    list.add(new OfflineSaleRecord(
                        rs.getString("source"),
                        rs.getString("item_name"),
                        rs.getInt("quantity"),
                        rs.getLong("amount"),
                        rs.getString("currency_group")
                    ));
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
            list.clear();
        }

        if (!list.isEmpty()) {
            // If this delete fails, the records are still returned but stay in the table, so the
            // next call returns them again.
            try (PreparedStatement del = connection.prepareStatement("DELETE FROM offline_sales WHERE player_uuid = ?")) {
                del.setString(1, playerUuid.toString());
                del.executeUpdate();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Holds one offline_sales row. Values written by recordOfflineSale have already had their
     * defaults and clamping applied.
     */
    public static class OfflineSaleRecord {
        public final String source;
        public final String itemName;
        public final int quantity;
        public final long amount;
        public final String currencyGroup;

        public OfflineSaleRecord(String source, String itemName, int quantity, long amount, String currencyGroup) {
            this.source = source;
            this.itemName = itemName;
            this.quantity = quantity;
            this.amount = amount;
            this.currencyGroup = currencyGroup;
        }
    }

    // Items slots mapping
    public static class_2371<class_1799> getItems(UUID playerUuid, int tabIndex, int expectedSlots) {
        // When not ready, the result is a list of expectedSlots entries all set to
        // class_1799.field_8037, and nothing is cached.
        if (!isReady()) return class_2371.method_10213(expectedSlots, class_1799.field_8037);
        String cacheKey = playerUuid.toString() + ":" + tabIndex;
        // The cache key ignores expectedSlots, so a hit returns a list of the size used when the
        // tab was first loaded or saved.
        class_2371<class_1799> cached = itemsCache.get(cacheKey);
        if (cached != null) {
            // Setting slots in the returned list does not change itemsCache, because copyItemList
            // builds a new list.
            return copyItemList(cached);
        }

        class_2371<class_1799> list = class_2371.method_10213(expectedSlots, class_1799.field_8037);

        String query = "SELECT slot_index, item_snbt FROM warehouse_items WHERE player_uuid = ? AND tab_index = ?";
        try (PreparedStatement ps = connection.prepareStatement(query)) {
            ps.setString(1, playerUuid.toString());
            ps.setInt(2, tabIndex);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    int slot = rs.getInt("slot_index");
                    String snbt = rs.getString("item_snbt");
                    // Rows outside 0..expectedSlots-1 are skipped. With expectedSlots 27, a row at
                    // slot 30 is ignored here but stays in the table.
                    if (slot >= 0 && slot < expectedSlots) {
                        // snbtToItem gives field_8037 for unparsable text, so a bad row reads as
                        // an empty filler slot rather than failing the whole tab.
                        list.set(slot, snbtToItem(snbt));
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
            // A failed read is not cached, so the next read tries the table again.
            return list;
        }

        // The cache gets its own list, so later changes the caller makes to the returned list stay
        // out of it.
        itemsCache.put(cacheKey, copyItemList(list));
        return list;
    }

    /**
     * Builds a new list of the same size with field_8037 in every slot. It then puts method_7972
     * of each stack for which method_7960 is false into the matching slot, and all other slots
     * keep field_8037.
     */
    private static class_2371<class_1799> copyItemList(class_2371<class_1799> list) {
        class_2371<class_1799> copy = class_2371.method_10213(list.size(), class_1799.field_8037);
        for (int i = 0; i < list.size(); i++) {
            class_1799 stack = list.get(i);
            if (!stack.method_7960()) {
                copy.set(i, stack.method_7972());
            }
        }
        return copy;
    }

    /**
     * Replaces every row of one tab: a delete and a batch insert, committed together, so any
     * SQLException rolls back to the previous rows. Slot numbers come from list positions, and
     * only stacks with method_7960 false are written; a 27-slot list with stacks at 0 and 5 yields
     * two rows.
     */
    public static void saveItems(UUID playerUuid, int tabIndex, List<class_1799> items) {
        if (!isReady()) return;
        try {
            // Turns off auto-commit on the shared connection. The finally block turns it back on,
            // because every other method relies on auto-commit.
            connection.setAutoCommit(false);

            // 1. Delete previous items for this player and tab
            String delete = "DELETE FROM warehouse_items WHERE player_uuid = ? AND tab_index = ?";
            try (PreparedStatement psDel = connection.prepareStatement(delete)) {
                psDel.setString(1, playerUuid.toString());
                psDel.setInt(2, tabIndex);
                psDel.executeUpdate();
            }

            // 2. Batch insert new items
            String insert = "INSERT INTO warehouse_items (player_uuid, tab_index, slot_index, item_snbt) VALUES (?, ?, ?, ?)";
            try (PreparedStatement psIns = connection.prepareStatement(insert)) {
                for (int i = 0; i < items.size(); i++) {
                    class_1799 stack = items.get(i);
                    if (!stack.method_7960()) {
                        psIns.setString(1, playerUuid.toString());
                        psIns.setInt(2, tabIndex);
                        psIns.setInt(3, i);
                        // itemToSnbt returns "" while currentServer is null. The row then stores
                        // "", which later reads back as field_8037.
                        psIns.setString(4, itemToSnbt(stack));
                        psIns.addBatch();
                    }
                }
                psIns.executeBatch();
            }

            // The cache is rebuilt only after the commit, so a rolled-back save keeps the
            // previously cached list.
            connection.commit();

            // Update in-memory cache
            class_2371<class_1799> cacheList = class_2371.method_10213(items.size(), class_1799.field_8037);
            for (int ci = 0; ci < items.size(); ci++) {
                class_1799 cStack = items.get(ci);
                if (!cStack.method_7960()) {
                    cacheList.set(ci, cStack.method_7972());
                }
            }
            itemsCache.put(playerUuid.toString() + ":" + tabIndex, cacheList);

        } catch (SQLException e) {
            try {
                connection.rollback();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            e.printStackTrace();
        } finally {
            try {
                // Restored even after a failure. With auto-commit left off, later single-statement
                // writes would stay in an open, uncommitted transaction.
                connection.setAutoCommit(true);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Drops every per-player entry from the player-keyed caches. Tab-keyed entries are removed
     * only for tab indexes 0 to 63.
     */
    public static void clearCache(UUID playerUuid) {
        lockedSlotsCache.remove(playerUuid);
        unlockedTabsCache.remove(playerUuid);
        autoSortCache.remove(playerUuid);
        themeCache.remove(playerUuid);
        for (int i = 0; i < 64; i++) {
            itemsCache.remove(playerUuid.toString() + ":" + i);
            tabNamesCache.remove(playerUuid.toString() + ":" + i);
        }
    }

    /**
     * Changes the cached list directly, and only when the tab is already cached and the slot is in
     * range; otherwise nothing happens and the next getItems reads the table. It never writes to
     * the database.
     */
    public static void updateCachedSlot(UUID playerUuid, int tabIndex, int slotIndex, class_1799 stack) {
        String cacheKey = playerUuid.toString() + ":" + tabIndex;
        class_2371<class_1799> cached = itemsCache.get(cacheKey);
        if (cached != null && slotIndex >= 0 && slotIndex < cached.size()) {
            cached.set(slotIndex, stack.method_7960() ? class_1799.field_8037 : stack.method_7972());
        }
    }

    /**
     * Upserting on the slot key refreshes both the reason and locked_at for a slot that is already
     * locked. The player's whole lock map is dropped rather than edited, so the next lookup
     * reloads it.
     */
    public static void lockSlot(UUID playerUuid, int tabIndex, int slotIndex, String lockReason) {
        if (!isReady()) return;
        String query = "INSERT INTO locked_slots (player_uuid, tab_index, slot_index, lock_reason, locked_at) " +
                       "VALUES (?, ?, ?, ?, CURRENT_TIMESTAMP) " +
                       "ON CONFLICT(player_uuid, tab_index, slot_index) DO UPDATE SET lock_reason = excluded.lock_reason, locked_at = CURRENT_TIMESTAMP";
        try (PreparedStatement ps = connection.prepareStatement(query)) {
            ps.setString(1, playerUuid.toString());
            ps.setInt(2, tabIndex);
            ps.setInt(3, slotIndex);
            ps.setString(4, lockReason);
            ps.executeUpdate();
            lockedSlotsCache.remove(playerUuid);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlocking a slot that is not locked deletes no rows, succeeds, and still drops the player's
     * cached lock map.
     */
    public static void unlockSlot(UUID playerUuid, int tabIndex, int slotIndex) {
        if (!isReady()) return;
        String query = "DELETE FROM locked_slots WHERE player_uuid = ? AND tab_index = ? AND slot_index = ?";
        try (PreparedStatement ps = connection.prepareStatement(query)) {
            ps.setString(1, playerUuid.toString());
            ps.setInt(2, tabIndex);
            ps.setInt(3, slotIndex);
            ps.executeUpdate();
            lockedSlotsCache.remove(playerUuid);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads and caches the player's locks on first use, then looks up "tab:slot"; tab 2, slot 14
     * looks for "2:14". Whatever the load returned stays cached until lockSlot, unlockSlot,
     * clearCache or close drops it.
     */
    public static boolean isSlotLocked(UUID playerUuid, int tabIndex, int slotIndex) {
        if (!isReady()) return false;
        Map<String, String> cached = lockedSlotsCache.get(playerUuid);
        if (cached == null) {
            cached = loadLockedSlotsFromDatabase(playerUuid);
            lockedSlotsCache.put(playerUuid, cached);
        }
        return cached.containsKey(tabIndex + ":" + slotIndex);
    }

    /**
     * Builds a new HashMap from "tab:slot" to the lock reason. On a SQL error it prints the error
     * and returns the entries read before it.
     */
    private static Map<String, String> loadLockedSlotsFromDatabase(UUID playerUuid) {
        Map<String, String> map = new HashMap<>();
        if (!isReady()) return map;
        String query = "SELECT tab_index, slot_index, lock_reason FROM locked_slots WHERE player_uuid = ?";
        try (PreparedStatement ps = connection.prepareStatement(query)) {
            ps.setString(1, playerUuid.toString());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    int tab = rs.getInt("tab_index");
                    int slot = rs.getInt("slot_index");
                    String reason = rs.getString("lock_reason");
                    map.put(tab + ":" + slot, reason);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Both paths give the caller a map separate from the cached one, so changes to the result
     * never reach lockedSlotsCache.
     */
    public static Map<String, String> getLockedSlots(UUID playerUuid) {
        if (!isReady()) return new HashMap<>();
        Map<String, String> cached = lockedSlotsCache.get(playerUuid);
        if (cached != null) return new HashMap<>(cached);

        Map<String, String> map = loadLockedSlotsFromDatabase(playerUuid);
        lockedSlotsCache.put(playerUuid, new HashMap<>(map));
        return map;
    }

    /**
     * When the tab is cached, the answer comes from memory and an out-of-range slot gives
     * field_8037. Otherwise a single row is read, and the tab is not loaded into the cache.
     */
    public static class_1799 getItemInSlot(UUID playerUuid, int tabIndex, int slotIndex) {
        if (!isReady()) return class_1799.field_8037;
        String cacheKey = playerUuid.toString() + ":" + tabIndex;
        class_2371<class_1799> cached = itemsCache.get(cacheKey);
        if (cached != null) {
            if (slotIndex >= 0 && slotIndex < cached.size()) {
                // Returns method_7972 of the cached element, not the element held in itemsCache.
                return cached.get(slotIndex).method_7972();
            }
            return class_1799.field_8037;
        }

        String query = "SELECT item_snbt FROM warehouse_items WHERE player_uuid = ? AND tab_index = ? AND slot_index = ?";
        try (PreparedStatement ps = connection.prepareStatement(query)) {
            ps.setString(1, playerUuid.toString());
            ps.setInt(2, tabIndex);
            ps.setInt(3, slotIndex);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    return snbtToItem(rs.getString("item_snbt"));
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return class_1799.field_8037;
    }

    /**
     * A stack whose method_7960 is true deletes the slot's row, and any other stack is upserted.
     * In both cases updateCachedSlot runs only after the statement succeeds, and it changes only a
     * tab that is already cached.
     */
    public static void setItemInSlot(UUID playerUuid, int tabIndex, int slotIndex, class_1799 stack) {
        if (!isReady()) return;
        if (stack.method_7960()) {
            String query = "DELETE FROM warehouse_items WHERE player_uuid = ? AND tab_index = ? AND slot_index = ?";
            try (PreparedStatement ps = connection.prepareStatement(query)) {
                ps.setString(1, playerUuid.toString());
                ps.setInt(2, tabIndex);
                ps.setInt(3, slotIndex);
                ps.executeUpdate();
                updateCachedSlot(playerUuid, tabIndex, slotIndex, stack);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else {
            String query = "INSERT INTO warehouse_items (player_uuid, tab_index, slot_index, item_snbt) VALUES (?, ?, ?, ?) " +
                           "ON CONFLICT(player_uuid, tab_index, slot_index) DO UPDATE SET item_snbt = excluded.item_snbt";
            try (PreparedStatement ps = connection.prepareStatement(query)) {
                ps.setString(1, playerUuid.toString());
                ps.setInt(2, tabIndex);
                ps.setInt(3, slotIndex);
                ps.setString(4, itemToSnbt(stack));
                ps.executeUpdate();
                updateCachedSlot(playerUuid, tabIndex, slotIndex, stack);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    // Audits logs
    public static void logAudit(String adminName, String targetName, String action) {
        // Null names or a null action are stored as NULL. The timestamp comes from the column
        // default.
        if (!isReady()) return;
        String query = "INSERT INTO audit_logs (admin_name, target_name, action) VALUES (?, ?, ?)";
        try (PreparedStatement ps = connection.prepareStatement(query)) {
            ps.setString(1, adminName);
            ps.setString(2, targetName);
            ps.setString(3, action);
            ps.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pages start at 1: page 3 with pageSize 10 gives offset 20, which is rows 21 to 30, newest
     * first. Each entry is one formatted line with time, admin, target and action.
     */
    public static List<String> getAuditLogs(int page, int pageSize) {
        List<String> logs = new ArrayList<>();
        if (!isReady()) return logs;
        int offset = (page - 1) * pageSize;
        String query = "SELECT admin_name, target_name, action, timestamp FROM audit_logs ORDER BY timestamp DESC LIMIT ? OFFSET ?";
        try (PreparedStatement ps = connection.prepareStatement(query)) {
            ps.setInt(1, pageSize);
            ps.setInt(2, offset);
            try (ResultSet rs = ps.executeQuery()) {
                // SimpleDateFormat uses the JVM's default time zone, so the printed times depend
                // on the server's zone setting.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                while (rs.next()) {
                    String admin = rs.getString("admin_name");
                    String target = rs.getString("target_name");
                    String act = rs.getString("action");
                    Timestamp ts = rs.getTimestamp("timestamp");
                    logs.add(String.format("[%s] Admin %s -> Player %s: %s", sdf.format(new Date(ts.getTime())), admin, target, act));
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return logs;
    }

    // Exports and Backups
    public static boolean backupCompleteDatabase(String serverTime) {
        // Copies the database file byte for byte into a folder relative to the working directory
        // while the connection stays open. Files.copy without options throws if the target exists,
        // so a second backup with the same serverTime returns false.
        try {
            File backupFolder = new File("Player Warehouse Backups");
            if (!backupFolder.exists()) backupFolder.mkdirs();
            File backupFile = new File(backupFolder, "Player-WH-Backup-complete-" + serverTime + ".db");
            // The folder has already been created at this point, so it can exist even when no copy
            // is made.
            if (dbFile == null || !dbFile.exists()) return false;
            Files.copy(dbFile.toPath(), backupFile.toPath());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes a pretty-printed JSON file with the keys uuid, name, backup_time, unlocked_tabs,
     * tab_names and items, which importPlayerWarehouse reads back. Any exception, including one
     * from a missing connection, gives false.
     */
    public static boolean backupPlayerWarehouse(UUID playerUuid, String playerName, String serverTime) {
        try {
            File backupFolder = new File("Player Warehouse Backups");
            if (!backupFolder.exists()) backupFolder.mkdirs();
            File backupFile = new File(backupFolder, playerName + "-" + playerUuid.toString() + "-Player-WH-Backup-" + serverTime + ".json");

            JsonObject backupJson = new JsonObject();
            backupJson.addProperty("uuid", playerUuid.toString());
            backupJson.addProperty("name", playerName);
            backupJson.addProperty("backup_time", serverTime);

            // For a player with no metadata row, getUnlockedTabs inserts one with 1 tab, so taking
            // a backup can itself write to the database.
            int unlockedTabs = getUnlockedTabs(playerUuid);
            backupJson.addProperty("unlocked_tabs", unlockedTabs);

            // Save custom tab names
            JsonObject namesJson = new JsonObject();
            // Checks tabs 0 to maxTabs-1 from ModConfig and keeps only named tabs, keyed by the
            // tab number as text, e.g. {"0": "Ores"}.
            for (int t = 0; t < ModConfig.get().maxTabs; t++) {
                String name = getTabName(playerUuid, t);
                if (name != null) {
                    namesJson.addProperty(String.valueOf(t), name);
                }
            }
            backupJson.add("tab_names", namesJson);

            // Save items in the warehouse
            JsonArray itemsArray = new JsonArray();
            // Items are read from the table rather than from itemsCache. The stored text is copied
            // without parsing, so this step does not need currentServer.
            String query = "SELECT tab_index, slot_index, item_snbt FROM warehouse_items WHERE player_uuid = ?";
            try (PreparedStatement ps = connection.prepareStatement(query)) {
                ps.setString(1, playerUuid.toString());
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        JsonObject itemObj = new JsonObject();
                        itemObj.addProperty("tab", rs.getInt("tab_index"));
                        itemObj.addProperty("slot", rs.getInt("slot_index"));
                        itemObj.addProperty("item", rs.getString("item_snbt"));
                        itemsArray.add(itemObj);
                    }
                }
            }
            backupJson.add("items", itemsArray);

            // Write to file
            try (FileWriter writer = new FileWriter(backupFile)) {
                new GsonBuilder().setPrettyPrinting().create().toJson(backupJson, writer);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns "SUCCESS", "UUID_MISMATCH" or a readable error message, and never throws. force
     * loads a backup with another uuid into expectedUuid; the file's uuid must still parse as a
     * UUID.
     */
    public static String importPlayerWarehouse(UUID expectedUuid, File backupFile, boolean force) {
        if (!backupFile.exists()) return "File does not exist.";
        try {
            // Read with the platform's default charset.
            String content = new String(Files.readAllBytes(backupFile.toPath()));
            JsonObject obj = new Gson().fromJson(content, JsonObject.class);
            // Gson gives null for an empty file. That case and a missing uuid key both stop here,
            // before any write.
            if (obj == null || !obj.has("uuid")) return "Invalid backup JSON structure.";

            UUID fileUuid = UUID.fromString(obj.get("uuid").getAsString());
            // Without force, a uuid mismatch returns before anything is changed.
            if (!force && !fileUuid.equals(expectedUuid)) return "UUID_MISMATCH";

            // Everything below runs in one transaction, including the writes made by
            // setUnlockedTabs and setTabName, because they use the same shared connection.
            connection.setAutoCommit(false);
            try {
                // A missing unlocked_tabs falls back to 1.
                int unlocked = obj.has("unlocked_tabs") ? obj.get("unlocked_tabs").getAsInt() : 1;
                setUnlockedTabs(expectedUuid, unlocked);

                // Import tab names
                try (PreparedStatement ps = connection.prepareStatement("DELETE FROM tab_names WHERE player_uuid = ?")) {
                    ps.setString(1, expectedUuid.toString());
                    ps.executeUpdate();
                }
                if (obj.has("tab_names")) {
                    JsonObject names = obj.getAsJsonObject("tab_names");
                    for (String key : names.keySet()) {
                        // Keys must be integers, as backupPlayerWarehouse writes them. A
                        // non-numeric key throws and rolls back the whole import.
                        int t = Integer.parseInt(key);
                        String name = names.get(key).getAsString();
                        setTabName(expectedUuid, t, name);
                    }
                }

                // Import items
                try (PreparedStatement ps = connection.prepareStatement("DELETE FROM warehouse_items WHERE player_uuid = ?")) {
                    ps.setString(1, expectedUuid.toString());
                    ps.executeUpdate();
                }
                if (obj.has("items")) {
                    JsonArray items = obj.getAsJsonArray("items");
                    String insert = "INSERT INTO warehouse_items (player_uuid, tab_index, slot_index, item_snbt) VALUES (?, ?, ?, ?)";
                    try (PreparedStatement ps = connection.prepareStatement(insert)) {
                        // Each element needs tab, slot and item, and a missing one throws and
                        // rolls back. The item text is inserted without parsing.
                        for (int i = 0; i < items.size(); i++) {
                            JsonObject itemObj = items.get(i).getAsJsonObject();
                            ps.setString(1, expectedUuid.toString());
                            ps.setInt(2, itemObj.get("tab").getAsInt());
                            ps.setInt(3, itemObj.get("slot").getAsInt());
                            ps.setString(4, itemObj.get("item").getAsString());
                            ps.addBatch();
                        }
                        ps.executeBatch();
                    }
                }

                connection.commit();
            } catch (Exception e) {
                connection.rollback();
                // Drops the values the setters cached before the rollback.
                clearCache(expectedUuid);
                // Rethrown so that the outer catch turns it into the error string.
                throw e;
            } finally {
                // Restores auto-commit on both paths, for the other methods that share the
                // connection.
                connection.setAutoCommit(true);
            }
            // Cleared after the commit, so later reads reload the imported rows. This also drops
            // the values the setters cached during the import.
            clearCache(expectedUuid);
            return "SUCCESS";
        } catch (Exception e) {
            e.printStackTrace();
            return "Error reading/applying backup: " + e.getMessage();
        }
    }

    // Item to SNBT and parsing helpers
    public static String itemToSnbt(class_1799 stack) {
        // Stacks whose method_7960 is true, and any stack while currentServer is null, become "".
        // snbtToItem maps "" back to field_8037.
        if (stack.method_7960()) return "";
        if (GalreRiaMod.currentServer == null) return "";
        class_5455.class_6890 registries = GalreRiaMod.currentServer.method_30611();
        return stack.method_57358(registries).toString();
    }

    /**
     * Returns field_8037 for null or "" text, when there is no server, when parsing throws, or
     * when method_57360 gives an empty result. Only parse failures are printed.
     */
    public static class_1799 snbtToItem(String snbt) {
        if (snbt == null || snbt.isEmpty()) return class_1799.field_8037;
        if (GalreRiaMod.currentServer == null) return class_1799.field_8037;
        try {
            class_2487 tag = class_2522.method_10718(snbt);
            class_5455.class_6890 registries = GalreRiaMod.currentServer.method_30611();
            return class_1799.method_57360(registries, tag).orElse(class_1799.field_8037);
        } catch (Exception e) {
            System.err.println("[RPG Warehouse Storage] Failed to parse item SNBT: " + e.getMessage());
            return class_1799.field_8037;
        }
    }
}
