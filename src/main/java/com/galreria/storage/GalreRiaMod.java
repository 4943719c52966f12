/*
 * Common entry point for the mod. init loads the config, registers content and packets, and then
 * hooks player join so sales made while a player was offline are reported to them. The warehouse
 * API object is created lazily on the first getAPI call. The current server and the average-price
 * supplier are public static fields, and the supplier starts as null.
 */
package com.galreria.storage;

import com.galreria.storage.config.ModConfig;
import com.galreria.storage.network.ModPackets;
import com.galreria.storage.registry.ModRegistry;

import net.minecraft.class_2561;

public class GalreRiaMod {

    public static final String MOD_ID = "galreria";

    /**
     * Starts as null, so any caller must null-check it before calling get.
     */
    public static java.util.function.Supplier<java.util.Map<String, java.util.Map<String, Double>>>
            averagePriceProvider = null;

    private static com.galreria.storage.api.IWarehouseAPI apiInstance;

    /**
     * Builds a WarehouseAPIImpl on the first call and returns that same instance on every later
     * call.
     */
    public static com.galreria.storage.api.IWarehouseAPI getAPI() {
        if (apiInstance == null) {
            apiInstance = new com.galreria.storage.api.WarehouseAPIImpl();
        }
        return apiInstance;
    }

    public static void init() {
        ModConfig.load();
        ModRegistry.init();
        ModPackets.register();
        com.galreria.storage.platform.Platform.get().registerPlayerJoin(player -> {
            java.util.List<com.galreria.storage.db.DatabaseManager.OfflineSaleRecord> sales =
                com.galreria.storage.db.DatabaseManager.consumeOfflineSales(player.method_5667());
            if (!sales.isEmpty()) {
                int totalItems = 0;
                java.util.Map<String, Long> totalsByCurrency = new java.util.LinkedHashMap<>();
                for (com.galreria.storage.db.DatabaseManager.OfflineSaleRecord rec : sales) {
                    // Each record counts as at least one item, so a quantity of zero or less still
                    // adds 1; quantities 3, 0 and 2 give 6.
                    totalItems += Math.max(1, rec.quantity);
                    // Amounts are summed per upper-cased currency group, so "gold" and "Gold"
                    // merge, and the LinkedHashMap keeps first-seen order; records of gold 50,
                    // silver 10 and gold 25 print as "75 GOLD, 10 SILVER".
                    totalsByCurrency.merge(rec.currencyGroup.toUpperCase(), rec.amount, Long::sum);
                }
                StringBuilder earningsStr = new StringBuilder();
                for (java.util.Map.Entry<String, Long> entry : totalsByCurrency.entrySet()) {
                    if (earningsStr.length() > 0) earningsStr.append(", ");
                    earningsStr.append(entry.getValue()).append(" ").append(entry.getKey());
                }
                player.method_43496(class_2561.method_43469("galreria.msg.offline_sales_summary", totalItems, earningsStr.toString()));
            }
        });
        
        System.out.println("[RPG Warehouse Storage] Common Mod initialized.");
    }

    public static net.minecraft.server.MinecraftServer currentServer;
}
