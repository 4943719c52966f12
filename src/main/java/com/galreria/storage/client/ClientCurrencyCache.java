package com.galreria.storage.client;

import java.util.Map;
import java.util.TreeMap;

/**
 * The latest currency balances the server sent, by group name. Kept sorted by name so the side
 * tab lists groups in a stable order.
 */
public class ClientCurrencyCache {
    private static Map<String, Entry> balances = new TreeMap<>();

    public static void setBalances(Map<String, Entry> newBalances) {
        balances = new TreeMap<>(newBalances);
    }

    public static Map<String, Entry> getBalances() {
        return balances;
    }

    public static class Entry {
        public final long warehouse;
        public final long inventory;
        // Item id of the group's first denomination, or "" when it has none.
        public final String iconItem;

        public Entry(long warehouse, long inventory, String iconItem) {
            this.warehouse = warehouse;
            this.inventory = inventory;
            this.iconItem = iconItem;
        }

        public long total() {
            return warehouse + inventory;
        }
    }
}
