package com.galreria.storage.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Server settings kept in config/rpg_warehouse.json, relative to the working folder like the
 * backups folder. Clients get the server's values through updateFromSync.
 */
public class ModConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final File CONFIG_FILE = new File("config", "rpg_warehouse.json");

    private static ModConfig instance;

    // Warehouse layout. Tabs are stored in 64-entry arrays, so maxTabs is kept within 1..64.
    public int columns = 9;
    public int rows = 6;
    public int maxTabs = 64;
    // How tabs get unlocked; in this mod only the admin add-tab command unlocks them.
    public String lockMethod = "COMMAND";
    public String unlockItem = "minecraft:diamond";
    public boolean enableCraftingGrid = true;
    public boolean enableTrashSlot = true;
    public int maxSlotStackSize = 64;

    // Auction house and marketplace settings, synced for the companion mods
    public boolean auctionsEnabled = true;
    public int minBidIncrement = 1;
    public double listingFeePerHour = 0.0;
    public int maxMarketplaceListingsPerShop = 27;
    public int maxAuctionHouseListings = 10;
    public int maxMarketplacesPerPlayer = 1;
    public boolean allowAnonymousAuctions = false;
    public boolean antiSnipeEnabled = true;
    public int antiSnipeWindowSeconds = 30;
    public int antiSnipeExtendSeconds = 30;
    public boolean allowAuctionBuyout = true;
    public boolean restrictServerOrdersFromBrowse = true;

    // Currencies: group name -> denominations. While useDefaultCurrencies is on, an empty map is
    // filled with the default groups.
    public boolean useDefaultCurrencies = true;
    public Map<String, CurrencyGroup> currencyGroups = new LinkedHashMap<>();

    public static class CurrencyGroup {
        public List<CurrencyDenomination> denominations = new ArrayList<>();

        public CurrencyGroup() {
        }
    }

    public static class CurrencyDenomination {
        public String item;
        public long value;

        public CurrencyDenomination(String item, long value) {
            this.item = item;
            this.value = value;
        }
    }

    public static ModConfig get() {
        if (instance == null) load();
        return instance;
    }

    /**
     * A missing file gives the defaults, which are then written. A file that cannot be read is
     * left untouched: the first load falls back to defaults, a reload keeps the current values and
     * throws so the command can report it.
     */
    public static void load() {
        if (!CONFIG_FILE.exists()) {
            instance = normalise(new ModConfig());
            save();
            return;
        }
        try (Reader reader = Files.newBufferedReader(CONFIG_FILE.toPath(), StandardCharsets.UTF_8)) {
            ModConfig loaded = GSON.fromJson(reader, ModConfig.class);
            instance = normalise(loaded != null ? loaded : new ModConfig());
        } catch (Exception e) {
            System.err.println("[RPG Warehouse Storage] Failed to read config " + CONFIG_FILE.getPath() + ": " + e.getMessage());
            if (instance == null) {
                instance = normalise(new ModConfig());
                return;
            }
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public static void save() {
        ModConfig config = get();
        try {
            File dir = CONFIG_FILE.getParentFile();
            if (dir != null && !dir.exists()) dir.mkdirs();
            try (Writer writer = Files.newBufferedWriter(CONFIG_FILE.toPath(), StandardCharsets.UTF_8)) {
                GSON.toJson(config, writer);
            }
        } catch (Exception e) {
            System.err.println("[RPG Warehouse Storage] Failed to save config:");
            e.printStackTrace();
        }
    }

    /**
     * Replaces this side's values with the ones the server sent. Nothing is written to disk.
     */
    public static void updateFromSync(int columns, int rows, int maxTabs, String lockMethod, String unlockItem,
                                      boolean enableCraftingGrid, boolean enableTrashSlot, int maxSlotStackSize,
                                      boolean auctionsEnabled, int minBidIncrement, double listingFeePerHour,
                                      int maxMarketplaceListingsPerShop, int maxAuctionHouseListings,
                                      boolean useDefaultCurrencies, Map<String, CurrencyGroup> currencyGroups,
                                      int maxMarketplaces, boolean allowAnon, boolean antiSnipe, int antiSnipeWin,
                                      int antiSnipeExt, boolean allowBuyout, boolean restrictServerOrders) {
        ModConfig config = get();
        config.columns = columns;
        config.rows = rows;
        config.maxTabs = maxTabs;
        config.lockMethod = lockMethod;
        config.unlockItem = unlockItem;
        config.enableCraftingGrid = enableCraftingGrid;
        config.enableTrashSlot = enableTrashSlot;
        config.maxSlotStackSize = maxSlotStackSize;
        config.auctionsEnabled = auctionsEnabled;
        config.minBidIncrement = minBidIncrement;
        config.listingFeePerHour = listingFeePerHour;
        config.maxMarketplaceListingsPerShop = maxMarketplaceListingsPerShop;
        config.maxAuctionHouseListings = maxAuctionHouseListings;
        config.useDefaultCurrencies = useDefaultCurrencies;
        config.currencyGroups = currencyGroups;
        config.maxMarketplacesPerPlayer = maxMarketplaces;
        config.allowAnonymousAuctions = allowAnon;
        config.antiSnipeEnabled = antiSnipe;
        config.antiSnipeWindowSeconds = antiSnipeWin;
        config.antiSnipeExtendSeconds = antiSnipeExt;
        config.allowAuctionBuyout = allowBuyout;
        config.restrictServerOrdersFromBrowse = restrictServerOrders;
    }

    /**
     * Keeps maxTabs within the 64 tabs the code stores and fills in the default currencies.
     */
    private static ModConfig normalise(ModConfig config) {
        config.maxTabs = Math.max(1, Math.min(64, config.maxTabs));
        if (config.useDefaultCurrencies && config.currencyGroups.isEmpty()) {
            // The same items remove-default-currency strips: "c" in rising value, "m" and "e".
            addDefault(config, "c", "minecraft:emerald", 1);
            addDefault(config, "c", "minecraft:copper_ingot", 10);
            addDefault(config, "c", "minecraft:iron_ingot", 100);
            addDefault(config, "c", "minecraft:gold_ingot", 1000);
            addDefault(config, "c", "minecraft:diamond", 10000);
            addDefault(config, "c", "minecraft:netherite_scrap", 100000);
            addDefault(config, "c", "minecraft:netherite_ingot", 1000000);
            addDefault(config, "m", "minecraft:lapis_lazuli", 1);
            addDefault(config, "e", "minecraft:redstone", 1);
        }
        return config;
    }

    private static void addDefault(ModConfig config, String groupName, String itemId, long value) {
        config.currencyGroups.computeIfAbsent(groupName, k -> new CurrencyGroup())
                .denominations.add(new CurrencyDenomination(itemId, value));
    }
}
