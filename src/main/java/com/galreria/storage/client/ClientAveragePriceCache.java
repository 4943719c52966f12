package com.galreria.storage.client;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_7923;

/**
 * Average market prices the server sent: item id -> (currency group -> average price).
 */
public class ClientAveragePriceCache {
    private static Map<String, Map<String, Double>> averagePrices = new HashMap<>();

    public static void setAveragePrices(Map<String, Map<String, Double>> prices) {
        averagePrices = prices;
    }

    /**
     * Adds one line per currency with a known average price for the stack's item, ordered by
     * currency name. Empty stacks and items without prices add nothing.
     */
    public static void appendAveragePriceTooltip(class_1799 stack, List<class_2561> tooltip) {
        if (stack.method_7960()) return;
        String itemId = class_7923.field_41178.method_10221(stack.method_7909()).toString();
        Map<String, Double> prices = averagePrices.get(itemId);
        if (prices == null) return;
        for (Map.Entry<String, Double> entry : new TreeMap<>(prices).entrySet()) {
            String price = String.format(Locale.ROOT, "%.2f", entry.getValue());
            tooltip.add(class_2561.method_43469("galreria.gui.average_price", price, entry.getKey().toUpperCase(Locale.ROOT)));
        }
    }
}
