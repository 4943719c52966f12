/*
 * Sets up the client side of the warehouse network. It registers the codec for each of the nine
 * payloads the client sends, then installs receivers for the server's sync packets. Each receiver
 * hands its state change to the client main thread through execute. There it updates the currency
 * or price caches, the active theme, the synced config or the open WarehouseMenu. Menu updates are
 * dropped unless the local player currently has a WarehouseMenu open.
 */
package com.galreria.storage.client;

import com.galreria.storage.config.ModConfig;
import com.galreria.storage.network.ModPackets;
import com.galreria.storage.platform.Platform;

import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_746;

public class ModPacketsClient {
    /**
     * Registers the type and codec of each outgoing payload so it can be encoded when sent; none
     * of them is handled here.
     */
    public static void registerClient() {
        Platform.get().registerC2SPayload(ModPackets.ChangeTabPayload.TYPE, ModPackets.ChangeTabPayload.CODEC);
        Platform.get().registerC2SPayload(ModPackets.RenameTabPayload.TYPE, ModPackets.RenameTabPayload.CODEC);
        Platform.get().registerC2SPayload(ModPackets.SetTabIconPayload.TYPE, ModPackets.SetTabIconPayload.CODEC);
        Platform.get().registerC2SPayload(ModPackets.RequestGlobalSearchPayload.TYPE, ModPackets.RequestGlobalSearchPayload.CODEC);
        Platform.get().registerC2SPayload(ModPackets.SortTabPayload.TYPE, ModPackets.SortTabPayload.CODEC);
        Platform.get().registerC2SPayload(ModPackets.QuickDepositPayload.TYPE, ModPackets.QuickDepositPayload.CODEC);
        Platform.get().registerC2SPayload(ModPackets.QuickRestockPayload.TYPE, ModPackets.QuickRestockPayload.CODEC);
        Platform.get().registerC2SPayload(ModPackets.ToggleAutoSortPayload.TYPE, ModPackets.ToggleAutoSortPayload.CODEC);
        Platform.get().registerC2SPayload(ModPackets.ChangeThemePayload.TYPE, ModPackets.ChangeThemePayload.CODEC);

        Platform.get().registerClientReceiver(
            ModPackets.SyncCurrencyBalancesPayload.TYPE,
            ModPackets.SyncCurrencyBalancesPayload.CODEC,
            (payload, player) -> {
                // A new map is filled for each packet, keyed by group name; if a group name
                // appears twice, the last entry wins.
                java.util.Map<String, ClientCurrencyCache.Entry> balances = new java.util.HashMap<>();
                for (ModPackets.SyncCurrencyBalancesPayload.BalanceEntry entry : payload.balances()) {
                    balances.put(entry.groupName(), new ClientCurrencyCache.Entry(entry.whBal(), entry.invBal(), entry.iconItem()));
                }
                // The finished map is passed to setBalances on the client thread, so the cache is
                // only touched there.
                class_310.method_1551().execute(() -> ClientCurrencyCache.setBalances(balances));
            }
        );

        Platform.get().registerClientReceiver(
            ModPackets.SyncAveragePricesPayload.TYPE,
            ModPackets.SyncAveragePricesPayload.CODEC,
            (payload, player) -> {
                class_310.method_1551().execute(() ->
                    ClientAveragePriceCache.setAveragePrices(payload.prices()));
            }
        );

        Platform.get().registerClientReceiver(ModPackets.UpdateWarehousePayload.TYPE, ModPackets.UpdateWarehousePayload.CODEC, (payload, player) -> {
            class_310.method_1551().execute(() -> {
                // The player and the open menu are looked up on the client thread, because either
                // may have changed since the packet arrived.
                class_746 localPlayer = class_310.method_1551().field_1724;
                if (localPlayer != null) {
                    class_1703 currentMenu = localPlayer.field_7512;
                    if (currentMenu instanceof com.galreria.storage.inventory.WarehouseMenu menu) {
                        menu.activeTab = payload.activeTab();
                        menu.unlockedTabs = payload.unlockedTabs();
                        menu.autoSortEnabled = payload.autoSortEnabled();
                        // Copies exactly 64 tab slots, and a blank name becomes a one-based
                        // default, so an empty name at index 2 gives "Tab 3".
                        for (int i = 0; i < 64; i++) {
                            menu.tabNames[i] = payload.tabNames()[i].isEmpty() ? ("Tab " + (i + 1)) : payload.tabNames()[i];
                            // A null icon array or a null entry becomes an empty string, so the
                            // menu never holds a null icon.
                            menu.tabIcons[i] = (payload.tabIcons() != null && payload.tabIcons()[i] != null) ? payload.tabIcons()[i] : "";
                        }
                        // The map is cleared before copying, so locks dropped on the server also
                        // disappear on the client.
                        menu.clientLockedSlots.clear();
                        menu.clientLockedSlots.putAll(payload.lockedMap());
                        // Mirror the received items into the client item list and the menu slots
                        int size = payload.items().size();
                        // Each stack goes into the client item list and into the menu slot at the
                        // same index. Only as many slots as the payload carries are written, and
                        // later slots keep their old contents.
                        for (int i = 0; i < size; i++) {
                            class_1799 stack = payload.items().get(i);
                            menu.clientWarehouseItems.set(i, stack);
                            menu.method_7611(i).method_7673(stack);
                        }
                    }
                }
            });
        });

        Platform.get().registerClientReceiver(ModPackets.SyncGlobalSearchPayload.TYPE, ModPackets.SyncGlobalSearchPayload.CODEC, (payload, player) -> {
            class_310.method_1551().execute(() -> {
                class_746 localPlayer = class_310.method_1551().field_1724;
                if (localPlayer != null) {
                    class_1703 currentMenu = localPlayer.field_7512;
                    if (currentMenu instanceof com.galreria.storage.inventory.WarehouseMenu menu) {
                        // Replaces the global search results wholesale, so an empty payload clears
                        // them.
                        menu.clientGlobalItems.clear();
                        menu.clientGlobalItems.addAll(payload.entries());
                    }
                }
            });
        });

        Platform.get().registerClientReceiver(
            ModPackets.SyncThemePayload.TYPE,
            ModPackets.SyncThemePayload.CODEC,
            (payload, player) -> class_310.method_1551().execute(() ->
                WarehouseTheme.activeTheme = WarehouseTheme.byName(payload.themeName()))
        );

        Platform.get().registerClientReceiver(ModPackets.SyncConfigPayload.TYPE, ModPackets.SyncConfigPayload.CODEC, (payload, player) -> {
            // Denomination lists are rebuilt into CurrencyGroup objects before the update is
            // scheduled, and each list keeps its order.
            java.util.Map<String, ModConfig.CurrencyGroup> currencyGroups = new java.util.HashMap<>();
            for (java.util.Map.Entry<String, java.util.List<ModPackets.SyncConfigPayload.DenomEntry>> entry : payload.currencyGroups().entrySet()) {
                ModConfig.CurrencyGroup group = new ModConfig.CurrencyGroup();
                for (ModPackets.SyncConfigPayload.DenomEntry denom : entry.getValue()) {
                    group.denominations.add(new ModConfig.CurrencyDenomination(denom.item(), denom.value()));
                }
                currencyGroups.put(entry.getKey(), group);
            }

            class_310.method_1551().execute(() -> {
                // All synced settings are applied in a single updateFromSync call on the client
                // thread.
                ModConfig.updateFromSync(payload.columns(), payload.rows(), payload.maxTabs(), payload.lockMethod(),
                    payload.unlockItem(), payload.enableCraftingGrid(),
                    payload.enableTrashSlot(), payload.maxSlotStackSize(),
                    payload.auctionsEnabled(), payload.minBidIncrement(),
                    payload.listingFeePerHour(), payload.maxMarketplaceListingsPerShop(), payload.maxAuctionHouseListings(),
                    payload.useDefaultCurrencies(), currencyGroups, payload.maxMarketplaces(),
                    payload.allowAnon(), payload.antiSnipe(), payload.antiSnipeWin(), payload.antiSnipeExt(), payload.allowBuyout(),
                    payload.restrictServerOrders());
            });
        });
    }
}
