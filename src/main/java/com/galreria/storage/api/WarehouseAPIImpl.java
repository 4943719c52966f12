package com.galreria.storage.api;

import com.galreria.storage.GalreRiaMod;
import com.galreria.storage.config.ModConfig;
import com.galreria.storage.db.DatabaseManager;
import com.galreria.storage.inventory.WarehouseMenu;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

public class WarehouseAPIImpl implements IWarehouseAPI {

    @Override
    public long countCurrency(UUID player, String groupName) {
        ModConfig.CurrencyGroup group = ModConfig.get().currencyGroups.get(groupName);
        if (group == null || player == null) return 0;

        // An open warehouse holds its active tab in the menu's slots; the stored copy of that tab
        // is only brought up to date when the tab is saved.
        WarehouseMenu openMenu = findOpenMenu(player);
        int slots = openMenu != null ? openMenu.totalWarehouseSlots : ModConfig.get().columns * ModConfig.get().rows;

        long total = 0;
        int unlockedTabs = DatabaseManager.getUnlockedTabs(player);
        for (int t = 0; t < unlockedTabs; t++) {
            if (openMenu != null && t == openMenu.activeTab) {
                for (int i = 0; i < openMenu.totalWarehouseSlots; i++) {
                    total += stackValue(group, openMenu.field_7761.get(i).method_7677());
                }
            } else {
                List<class_1799> items = DatabaseManager.getItems(player, t, slots);
                for (class_1799 stack : items) {
                    total += stackValue(group, stack);
                }
            }
        }
        return total;
    }

    /**
     * The server-side WarehouseMenu showing this player's warehouse (their own or an admin's
     * view), or null when none is open.
     */
    private static WarehouseMenu findOpenMenu(UUID owner) {
        MinecraftServer server = GalreRiaMod.currentServer;
        if (server == null) return null;
        for (class_3222 viewer : server.method_3760().method_14571()) {
            if (viewer.field_7512 instanceof WarehouseMenu menu && owner.equals(menu.targetUuid)) {
                return menu;
            }
        }
        return null;
    }

    // Counts a stack at the first denomination whose item id matches, as the inventory count does.
    private static long stackValue(ModConfig.CurrencyGroup group, class_1799 stack) {
        if (stack.method_7960()) return 0;
        String itemId = class_7923.field_41178.method_10221(stack.method_7909()).toString();
        for (ModConfig.CurrencyDenomination denom : group.denominations) {
            if (denom.item.equals(itemId)) {
                return stack.method_7947() * denom.value;
            }
        }
        return 0;
    }
}
