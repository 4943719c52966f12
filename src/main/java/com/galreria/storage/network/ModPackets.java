/*
 * Defines the mod's network messages, their wire formats and the static helpers that send them in
 * both directions. Client helpers (the send… methods with no player argument) wrap a request in a
 * small payload. The receivers installed by register() apply that request to the sender's open
 * WarehouseMenu and, for most requests, reply with a full snapshot through sendUpdateWarehouse.
 * Server-to-client payloads carry warehouse state, search results, currency balances, average
 * prices, the theme and configuration, and several of them use hand-written codecs whose encode
 * and decode must handle fields in exactly the same order. The receivers only exist once
 * register() has run.
 */
package com.galreria.storage.network;

import com.galreria.storage.GalreRiaMod;
import com.galreria.storage.db.DatabaseManager;
import com.galreria.storage.inventory.WarehouseMenu;
import com.galreria.storage.platform.Platform;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public class ModPackets {
    /**
     * Registers the six server-to-client payload types with their codecs, then one receiver for
     * each of the nine client-to-server payloads. Each receiver gets the decoded payload and the
     * sending player, and acts only on the menu held in player.field_7512. A request that arrives
     * while no matching menu is open is dropped without a reply.
     */
    public static void register() {
        Platform.get().registerS2CPayload(SyncThemePayload.TYPE, SyncThemePayload.CODEC);
        Platform.get().registerS2CPayload(UpdateWarehousePayload.TYPE, UpdateWarehousePayload.CODEC);
        Platform.get().registerS2CPayload(SyncCurrencyBalancesPayload.TYPE, SyncCurrencyBalancesPayload.CODEC);
        Platform.get().registerS2CPayload(SyncAveragePricesPayload.TYPE, SyncAveragePricesPayload.CODEC);
        Platform.get().registerS2CPayload(SyncConfigPayload.TYPE, SyncConfigPayload.CODEC);
        Platform.get().registerS2CPayload(SyncGlobalSearchPayload.TYPE, SyncGlobalSearchPayload.CODEC);

        // Server receivers
        Platform.get().registerServerReceiver(ChangeTabPayload.TYPE, ChangeTabPayload.CODEC, (payload, player) -> {
            int newTab = payload.tabIndex();
            // For a WarehouseMenu, the snapshot is sent after the switch, so the client receives
            // the new activeTab together with the slot contents the menu holds at that point.
            if (player.field_7512 instanceof WarehouseMenu menu) {
                menu.changeTabOnServer(newTab);
                sendUpdateWarehouse(player, menu);
            } else if (player.field_7512 != null) {
                // Two menu classes outside this package are matched by fully qualified name, and
                // their changeTabOnServer(int) is called through reflection, so this code needs no
                // compile-time reference to them. No snapshot is sent back for those menus, and a
                // menu with any other class name ignores the request.
                String className = player.field_7512.getClass().getName();
                if (className.equals("com.rpgauctionhouse.inventory.AuctionHouseMenu") || className.equals("com.rpgmarketplace.inventory.MarketplaceShopMenu")) {
                    try {
                        java.lang.reflect.Method changeTabMethod = player.field_7512.getClass().getMethod("changeTabOnServer", int.class);
                        changeTabMethod.invoke(player.field_7512, newTab);
                    } catch (Exception e) {
                        // A missing method, an access failure or an exception thrown inside
                        // changeTabOnServer is printed and swallowed, so it never propagates out
                        // of the receiver.
                        e.printStackTrace();
                    }
                }
            }
        });

        Platform.get().registerServerReceiver(RenameTabPayload.TYPE, RenameTabPayload.CODEC, (payload, player) -> {
            // tabIndex and name reach renameTabOnServer with no check here, so any range rule for
            // the index belongs to the menu method. The only limit on the name is whatever the
            // string codec built with 32 enforces.
            int tabIndex = payload.tabIndex();
            String name = payload.name();
            if (player.field_7512 instanceof WarehouseMenu menu) {
                menu.renameTabOnServer(tabIndex, name);
                sendUpdateWarehouse(player, menu);
            }
        });

        // Follows the same flow as renaming: the menu is changed first, and then the whole
        // snapshot is resent so that the client's tabIcons match the server.
        Platform.get().registerServerReceiver(SetTabIconPayload.TYPE, SetTabIconPayload.CODEC, (payload, player) -> {
            int tabIndex = payload.tabIndex();
            String iconId = payload.iconId();
            if (player.field_7512 instanceof WarehouseMenu menu) {
                menu.setTabIconOnServer(tabIndex, iconId);
                sendUpdateWarehouse(player, menu);
            }
        });

        // Search results are built only on request because the work covers every unlocked tab,
        // including reads of the inactive tabs from the database.
        Platform.get().registerServerReceiver(RequestGlobalSearchPayload.TYPE, RequestGlobalSearchPayload.CODEC, (payload, player) -> {
            if (player.field_7512 instanceof WarehouseMenu menu) {
                sendGlobalSearchSync(player, menu);
            }
        });

        Platform.get().registerServerReceiver(SortTabPayload.TYPE, SortTabPayload.CODEC, (payload, player) -> {
            String modeStr = payload.mode();
            if (player.field_7512 instanceof WarehouseMenu menu) {
                try {
                    // valueOf is case-sensitive and throws IllegalArgumentException for any string
                    // that is not exactly a SortMode constant name. That exception is swallowed,
                    // so an unknown mode neither sorts nor triggers a snapshot. sendSortTab sends
                    // mode.name(), which always parses.
                    WarehouseMenu.SortMode mode = WarehouseMenu.SortMode.valueOf(modeStr);
                    menu.sortActiveTab(mode);
                    sendUpdateWarehouse(player, menu);
                } catch (IllegalArgumentException ignored) {}
            }
        });

        Platform.get().registerServerReceiver(QuickDepositPayload.TYPE, QuickDepositPayload.CODEC, (payload, player) -> {
            if (player.field_7512 instanceof WarehouseMenu menu) {
                // Neither quick action carries arguments: all decisions are made inside the menu,
                // and the snapshot that follows reports the result to the client.
                menu.quickDeposit();
                sendUpdateWarehouse(player, menu);
            }
        });

        Platform.get().registerServerReceiver(QuickRestockPayload.TYPE, QuickRestockPayload.CODEC, (payload, player) -> {
            if (player.field_7512 instanceof WarehouseMenu menu) {
                menu.quickRestock();
                sendUpdateWarehouse(player, menu);
            }
        });

        Platform.get().registerServerReceiver(ToggleAutoSortPayload.TYPE, ToggleAutoSortPayload.CODEC, (payload, player) -> {
            boolean enabled = payload.enabled();
            if (player.field_7512 instanceof WarehouseMenu menu) {
                // The client sends the desired state rather than a flip, so a repeated packet sets
                // the same value again instead of toggling it back.
                menu.toggleAutoSortOnServer(enabled);
                sendUpdateWarehouse(player, menu);
            }
        });

        Platform.get().registerServerReceiver(ChangeThemePayload.TYPE, ChangeThemePayload.CODEC, (payload, player) -> {
            String themeName = payload.themeName();
            if (player.field_7512 instanceof WarehouseMenu menu) {
                // Unlike the other warehouse handlers, this one sends no snapshot and no theme
                // payload. Any reply comes only from what changeThemeOnServer does.
                menu.changeThemeOnServer(themeName);
            }
        });
    }

    /**
     * Builds a full snapshot of the open warehouse from three sources: the tab state, names and
     * icons on the menu, the lock map read fresh from DatabaseManager for menu.targetUuid, and the
     * stacks of the first totalWarehouseSlots entries of field_7761. Entries of field_7761 past
     * that count are never sent, so the warehouse slots must come first in that list. The
     * receivers call this after each change, and it is public so other server code can push the
     * same state.
     */
    public static void sendUpdateWarehouse(class_3222 player, WarehouseMenu menu) {
        Map<String, String> lockedMap = DatabaseManager.getLockedSlots(menu.targetUuid);
        List<class_1799> items = new ArrayList<>();
        // With totalWarehouseSlots = 54, stacks from indices 0 to 53 are added in order, so the
        // position of each stack in the list equals its slot index.
        for (int i = 0; i < menu.totalWarehouseSlots; i++) {
            items.add(menu.field_7761.get(i).method_7677());
        }
        UpdateWarehousePayload payload = new UpdateWarehousePayload(
            menu.activeTab,
            menu.unlockedTabs,
            menu.autoSortEnabled,
            menu.tabNames,
            menu.tabIcons,
            menu.targetUuid,
            menu.targetName,
            lockedMap,
            items
        );
        Platform.get().sendToPlayer(player, payload);
    }

    /**
     * Gathers every stack in tabs 0 to unlockedTabs - 1 as a (tab, slot, stack) entry and sends
     * them all in one SyncGlobalSearchPayload. Tabs at or beyond unlockedTabs are never included.
     */
    public static void sendGlobalSearchSync(class_3222 player, WarehouseMenu menu) {
        List<WarehouseMenu.GlobalSearchEntry> entries = new ArrayList<>();
        // With unlockedTabs = 3 and activeTab = 1, tabs 0 and 2 are read from the database and tab
        // 1 from the menu, so the entries come out ordered by tab and then by slot.
        for (int t = 0; t < menu.unlockedTabs; t++) {
            if (t == menu.activeTab) {
                // The active tab lives in the open menu's slots
                for (int i = 0; i < menu.totalWarehouseSlots; i++) {
                    class_1799 s = menu.field_7761.get(i).method_7677();
                    // Stacks for which method_7960 returns true are skipped, and each kept stack
                    // is passed through method_7972 before it is stored in the entry.
                    if (!s.method_7960()) {
                        entries.add(new WarehouseMenu.GlobalSearchEntry(t, i, s.method_7972()));
                    }
                }
            } else {
                // For database tabs, the recorded slot index is the position in the list that
                // getItems returns. The loop walks the full length of that list rather than
                // totalWarehouseSlots.
                List<class_1799> tabItems = DatabaseManager.getItems(menu.targetUuid, t, menu.totalWarehouseSlots);
                for (int i = 0; i < tabItems.size(); i++) {
                    class_1799 s = tabItems.get(i);
                    if (!s.method_7960()) {
                        entries.add(new WarehouseMenu.GlobalSearchEntry(t, i, s.method_7972()));
                    }
                }
            }
        }
        Platform.get().sendToPlayer(player, new SyncGlobalSearchPayload(entries));
    }

    /**
     * Client request to switch the open menu to another tab. The codec built by method_56434 pairs
     * one field codec with the accessor and the constructor, so the wire form is just the int.
     */
    public record ChangeTabPayload(int tabIndex) implements class_8710 {
        /**
         * Each payload id joins the "galreria" namespace with a path. The path must be unique
         * among these payloads and identical on client and server.
         */
        public static final class_8710.class_9154<ChangeTabPayload> TYPE = new class_8710.class_9154<>(class_2960.method_60655("galreria", "change_tab"));
        public static final class_9139<class_9129, ChangeTabPayload> CODEC = class_9139.method_56434(
                class_9135.field_49675, ChangeTabPayload::tabIndex,
                ChangeTabPayload::new
        );

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    /**
     * Client request to rename one tab. method_56435 writes tabIndex and then name, in the order
     * the two field codecs are listed, and reads them back in that same order.
     */
    public record RenameTabPayload(int tabIndex, String name) implements class_8710 {
        public static final class_8710.class_9154<RenameTabPayload> TYPE = new class_8710.class_9154<>(class_2960.method_60655("galreria", "rename_tab"));
        public static final class_9139<class_9129, RenameTabPayload> CODEC = class_9139.method_56435(
                class_9135.field_49675, RenameTabPayload::tabIndex,
                class_9135.method_56364(32), RenameTabPayload::name,
                RenameTabPayload::new
        );

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    /**
     * Client request to set one tab's icon id. It has the same layout as the rename request, but
     * the string codec is built with 128.
     */
    public record SetTabIconPayload(int tabIndex, String iconId) implements class_8710 {
        public static final class_8710.class_9154<SetTabIconPayload> TYPE = new class_8710.class_9154<>(class_2960.method_60655("galreria", "set_tab_icon"));
        public static final class_9139<class_9129, SetTabIconPayload> CODEC = class_9139.method_56435(
                class_9135.field_49675, SetTabIconPayload::tabIndex,
                class_9135.method_56364(128), SetTabIconPayload::iconId,
                SetTabIconPayload::new
        );

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    /**
     * Client request for search results across all unlocked tabs. It has no fields, and its codec
     * is built by method_56431 from one shared instance.
     */
    public record RequestGlobalSearchPayload() implements class_8710 {
        public static final class_8710.class_9154<RequestGlobalSearchPayload> TYPE = new class_8710.class_9154<>(class_2960.method_60655("galreria", "request_global_search"));
        public static final class_9139<class_9129, RequestGlobalSearchPayload> CODEC = class_9139.method_56431(new RequestGlobalSearchPayload());
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    /**
     * Server reply to a global search request. The hand-written codec writes a count and then, for
     * each entry, the tab index, the slot index and the stack.
     */
    public record SyncGlobalSearchPayload(List<WarehouseMenu.GlobalSearchEntry> entries) implements class_8710 {
        public static final class_8710.class_9154<SyncGlobalSearchPayload> TYPE = new class_8710.class_9154<>(class_2960.method_60655("galreria", "sync_global_search"));
        public static final class_9139<class_9129, SyncGlobalSearchPayload> CODEC = new class_9139<class_9129, SyncGlobalSearchPayload>() {
            @Override
            public SyncGlobalSearchPayload decode(class_9129 buf) {
                // decode must read in the order encode writes: the count, then two ints and a
                // stack for each entry. The count also sizes the list up front, so a negative
                // value from a broken buffer makes the ArrayList constructor throw.
                int size = buf.readInt();
                List<WarehouseMenu.GlobalSearchEntry> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    int tabIdx = buf.readInt();
                    int slotIdx = buf.readInt();
                    class_1799 stack = class_1799.field_49268.decode(buf);
                    list.add(new WarehouseMenu.GlobalSearchEntry(tabIdx, slotIdx, stack));
                }
                return new SyncGlobalSearchPayload(list);
            }

            @Override
            public void encode(class_9129 buf, SyncGlobalSearchPayload msg) {
                // Each method_53002 call here pairs with a readInt in decode. Changing the order
                // on one side only would shift every field that follows.
                buf.method_53002(msg.entries.size());
                for (WarehouseMenu.GlobalSearchEntry entry : msg.entries) {
                    buf.method_53002(entry.tabIndex);
                    buf.method_53002(entry.slotIndex);
                    class_1799.field_49268.encode(buf, entry.stack);
                }
            }
        };
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    /**
     * The sort mode travels as the text of its constant name, so the server resolves it with
     * valueOf rather than by position.
     */
    public record SortTabPayload(String mode) implements class_8710 {
        public static final class_8710.class_9154<SortTabPayload> TYPE = new class_8710.class_9154<>(class_2960.method_60655("galreria", "sort_tab"));
        public static final class_9139<class_9129, SortTabPayload> CODEC = class_9139.method_56434(
                class_9135.method_56364(64), SortTabPayload::mode,
                SortTabPayload::new
        );
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    /**
     * Client request with no fields. The server's receiver turns it into a quickDeposit call on
     * the open menu.
     */
    public record QuickDepositPayload() implements class_8710 {
        public static final class_8710.class_9154<QuickDepositPayload> TYPE = new class_8710.class_9154<>(class_2960.method_60655("galreria", "quick_deposit"));
        public static final class_9139<class_9129, QuickDepositPayload> CODEC = class_9139.method_56431(new QuickDepositPayload());
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    /**
     * Client request with no fields. The server's receiver turns it into a quickRestock call on
     * the open menu.
     */
    public record QuickRestockPayload() implements class_8710 {
        public static final class_8710.class_9154<QuickRestockPayload> TYPE = new class_8710.class_9154<>(class_2960.method_60655("galreria", "quick_restock"));
        public static final class_9139<class_9129, QuickRestockPayload> CODEC = class_9139.method_56431(new QuickRestockPayload());
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    /**
     * Client request carrying the desired auto-sort state, encoded with the field_48547 codec.
     */
    public record ToggleAutoSortPayload(boolean enabled) implements class_8710 {
        public static final class_8710.class_9154<ToggleAutoSortPayload> TYPE = new class_8710.class_9154<>(class_2960.method_60655("galreria", "toggle_auto_sort"));
        public static final class_9139<class_9129, ToggleAutoSortPayload> CODEC = class_9139.method_56434(
                class_9135.field_48547, ToggleAutoSortPayload::enabled,
                ToggleAutoSortPayload::new
        );
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    /**
     * Full warehouse snapshot. The wire layout is activeTab, unlockedTabs, autoSortEnabled,
     * exactly 64 name/icon pairs, targetUuid, targetName, the lock map as a count plus key and
     * value strings, and the items as a count plus stacks.
     */
    public record UpdateWarehousePayload(int activeTab, int unlockedTabs, boolean autoSortEnabled, String[] tabNames, String[] tabIcons, java.util.UUID targetUuid, String targetName, Map<String, String> lockedMap, List<class_1799> items) implements class_8710 {
        public static final class_8710.class_9154<UpdateWarehousePayload> TYPE = new class_8710.class_9154<>(class_2960.method_60655("galreria", "update_warehouse"));
        
        public static final class_9139<class_9129, UpdateWarehousePayload> CODEC = new class_9139<class_9129, UpdateWarehousePayload>() {
            @Override
            public UpdateWarehousePayload decode(class_9129 buf) {
                int activeTab = buf.readInt();
                int unlockedTabs = buf.readInt();
                boolean autoSortEnabled = buf.readBoolean();
                // decode always fills 64 names and 64 icons, whatever unlockedTabs holds, to match
                // the fixed 64-step loop in encode. The two constants have to change together.
                String[] tabNames = new String[64];
                String[] tabIcons = new String[64];
                for (int i = 0; i < 64; i++) {
                    // Names and icons are interleaved per tab (name 0, icon 0, name 1, icon 1 and
                    // so on), which is the order encode writes them.
                    tabNames[i] = buf.method_19772();
                    tabIcons[i] = buf.method_19772();
                }
                java.util.UUID targetUuid = buf.method_10790();
                String targetName = buf.method_19772();
                int lockedSize = buf.readInt();
                Map<String, String> lockedMap = new java.util.HashMap<>();
                for (int i = 0; i < lockedSize; i++) {
                    // Java evaluates arguments left to right, so the key is read before the value,
                    // matching encode. If a key repeats, the later value replaces the earlier one.
                    lockedMap.put(buf.method_19772(), buf.method_19772());
                }
                int size = buf.readInt();
                List<class_1799> items = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    items.add(class_1799.field_49268.decode(buf));
                }
                return new UpdateWarehousePayload(activeTab, unlockedTabs, autoSortEnabled, tabNames, tabIcons, targetUuid, targetName, lockedMap, items);
            }

            @Override
            public void encode(class_9129 buf, UpdateWarehousePayload msg) {
                buf.method_53002(msg.activeTab);
                buf.method_53002(msg.unlockedTabs);
                buf.method_52964(msg.autoSortEnabled);
                // msg.tabNames, and msg.tabIcons when it is not null, must hold at least 64
                // entries or the indexing throws. A null entry, or a null tabIcons array, is
                // written as an empty string, so the client receives an empty string wherever the
                // server had null.
                for (int i = 0; i < 64; i++) {
                    buf.method_10814(msg.tabNames[i] != null ? msg.tabNames[i] : "");
                    buf.method_10814(msg.tabIcons != null && msg.tabIcons[i] != null ? msg.tabIcons[i] : "");
                }
                buf.method_10797(msg.targetUuid);
                buf.method_10814(msg.targetName != null ? msg.targetName : "");
                // Entries go out in the map's iteration order. decode rebuilds a HashMap, so that
                // order carries no meaning.
                buf.method_53002(msg.lockedMap.size());
                for (Map.Entry<String, String> entry : msg.lockedMap.entrySet()) {
                    buf.method_10814(entry.getKey());
                    buf.method_10814(entry.getValue());
                }
                // The item count comes from the list itself, so the client gets exactly as many
                // stacks as sendUpdateWarehouse collected.
                buf.method_53002(msg.items.size());
                for (class_1799 stack : msg.items) {
                    class_1799.field_49268.encode(buf, stack);
                }
            }
        };

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }
    /**
     * Client-side helpers: each wraps its arguments in the matching payload and hands it to
     * Platform for delivery to the server, where the receivers from register() handle it.
     */
    public static void sendChangeTab(int tabIndex) {
        Platform.get().sendToServer(new ChangeTabPayload(tabIndex));
    }

    public static void sendRenameTab(int tabIndex, String newName) {
        Platform.get().sendToServer(new RenameTabPayload(tabIndex, newName));
    }

    public static void sendSetTabIcon(int tabIndex, String iconId) {
        // A null icon id is replaced by an empty string before sending, so the payload's string
        // field never holds null.
        Platform.get().sendToServer(new SetTabIconPayload(tabIndex, iconId != null ? iconId : ""));
    }

    public static void sendRequestGlobalSearch() {
        Platform.get().sendToServer(new RequestGlobalSearchPayload());
    }

    public static void sendSortTab(WarehouseMenu.SortMode mode) {
        // name() produces the exact constant text that the server's SortMode.valueOf accepts.
        Platform.get().sendToServer(new SortTabPayload(mode.name()));
    }

    public static void sendQuickDeposit() {
        Platform.get().sendToServer(new QuickDepositPayload());
    }

    public static void sendQuickRestock() {
        Platform.get().sendToServer(new QuickRestockPayload());
    }

    public static void sendToggleAutoSort(boolean enabled) {
        Platform.get().sendToServer(new ToggleAutoSortPayload(enabled));
    }

    /**
     * For each configured currency group, sends the countCurrency result from the mod API, keyed
     * by the player's method_5667 value, next to the amount carried in the player's inventory,
     * plus an icon item id. Entries follow the key order of the currencyGroups map.
     */
    public static void sendCurrencyBalances(class_3222 player) {
        Map<String, com.galreria.storage.config.ModConfig.CurrencyGroup> currencyGroups = com.galreria.storage.config.ModConfig.get().currencyGroups;
        List<SyncCurrencyBalancesPayload.BalanceEntry> balances = new ArrayList<>();
        
        for (String groupName : currencyGroups.keySet()) {
            long whBal = GalreRiaMod.getAPI().countCurrency(player.method_5667(), groupName);
            long invBal = countInventoryCurrency(player, groupName);
            
            com.galreria.storage.config.ModConfig.CurrencyGroup group = currencyGroups.get(groupName);
            // The icon is the first denomination's item. A group that is null or has no
            // denominations gets an empty string instead.
            String iconItem = group != null && !group.denominations.isEmpty() ? group.denominations.get(0).item : "";
            
            balances.add(new SyncCurrencyBalancesPayload.BalanceEntry(groupName, whBal, invBal, iconItem));
        }
        
        Platform.get().sendToPlayer(player, new SyncCurrencyBalancesPayload(balances));
    }

    /**
     * Returns the inventory value of one currency group: for each stack in slots 0 to
     * method_5439() - 1, its count is multiplied by the value of the denomination whose item id
     * matches. An unknown group name returns 0.
     */
    private static long countInventoryCurrency(class_3222 player, String groupName) {
        com.galreria.storage.config.ModConfig.CurrencyGroup group = com.galreria.storage.config.ModConfig.get().currencyGroups.get(groupName);
        if (group == null) return 0;
        
        long total = 0;
        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            class_1799 stack = player.method_31548().method_5438(i);
            if (!stack.method_7960()) {
                // Ids are compared as the toString() text of the registry key, so denomination
                // item strings in the config must match that text exactly.
                String itemId = net.minecraft.class_7923.field_41178.method_10221(stack.method_7909()).toString();
                for (com.galreria.storage.config.ModConfig.CurrencyDenomination denom : group.denominations) {
                    // Only the first matching denomination counts, because of the break, so a
                    // later duplicate entry for the same item is never used. For example, 5 of an
                    // item worth 10 and 3 of an item worth 100 give 5*10 + 3*100 = 350.
                    if (denom.item.equals(itemId)) {
                        total += stack.method_7947() * denom.value;
                        break;
                    }
                }
            }
        }
        return total;
    }
    /**
     * Sends nothing when no provider is set or when the provider returns null.
     */
    public static void sendAveragePrices(class_3222 player) {
        if (GalreRiaMod.averagePriceProvider == null) return;
        Map<String, Map<String, Double>> prices = GalreRiaMod.averagePriceProvider.get();
        if (prices == null) return;
        Platform.get().sendToPlayer(player, new SyncAveragePricesPayload(prices));
    }

    /**
     * Server-side push of a theme name to one player. It uses SyncThemePayload, which is distinct
     * from the client's ChangeThemePayload request.
     */
    public static void sendSyncTheme(class_3222 player, String themeName) {
        Platform.get().sendToPlayer(player, new SyncThemePayload(themeName));
    }

    public static void sendChangeTheme(String themeName) {
        Platform.get().sendToServer(new ChangeThemePayload(themeName));
    }
    /**
     * Client request to change the theme. It has the same single-string layout as
     * SyncThemePayload, but it is a separate type with its own id and direction.
     */
    public record ChangeThemePayload(String themeName) implements class_8710 {
        public static final class_8710.class_9154<ChangeThemePayload> TYPE = new class_8710.class_9154<>(class_2960.method_60655("galreria", "change_theme"));
        public static final class_9139<class_9129, ChangeThemePayload> CODEC = class_9139.method_56434(
                class_9135.method_56364(32), ChangeThemePayload::themeName,
                ChangeThemePayload::new
        );
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    /**
     * Server-to-client theme name, registered as a server-to-client payload in register().
     */
    public record SyncThemePayload(String themeName) implements class_8710 {
        public static final class_8710.class_9154<SyncThemePayload> TYPE = new class_8710.class_9154<>(class_2960.method_60655("galreria", "sync_theme"));
        public static final class_9139<class_9129, SyncThemePayload> CODEC = class_9139.method_56434(
                class_9135.method_56364(32), SyncThemePayload::themeName,
                SyncThemePayload::new
        );
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    /**
     * Server configuration values copied for the client, using a hand-written codec. Currency
     * groups are sent as group name to a list of (item, value) entries.
     */
    public record SyncConfigPayload(int columns, int rows, int maxTabs, String lockMethod, String unlockItem,
                                    boolean enableCraftingGrid, boolean enableTrashSlot, int maxSlotStackSize,
                                    boolean auctionsEnabled, int minBidIncrement, double listingFeePerHour,
                                    int maxMarketplaceListingsPerShop, int maxAuctionHouseListings,
                                    boolean useDefaultCurrencies, 
                                    Map<String, List<SyncConfigPayload.DenomEntry>> currencyGroups,
                                    int maxMarketplaces, boolean allowAnon, boolean antiSnipe, int antiSnipeWin, int antiSnipeExt, boolean allowBuyout, boolean restrictServerOrders) implements class_8710 {
        public static final class_8710.class_9154<SyncConfigPayload> TYPE = new class_8710.class_9154<>(class_2960.method_60655("galreria", "sync_config"));

        /**
         * One denomination on the wire: its item id string and its value as a long.
         */
        public record DenomEntry(String item, long value) {}

        public static final class_9139<class_9129, SyncConfigPayload> CODEC = new class_9139<>() {
            @Override
            public SyncConfigPayload decode(class_9129 buf) {
                // Fields are read one-to-one in encode's order: readInt pairs with method_53002,
                // readBoolean with method_52964, readDouble with method_52940, readLong with
                // method_52974, and method_19772 with method_10814.
                int cols = buf.readInt();
                int rows = buf.readInt();
                int maxTabs = buf.readInt();
                String lockMethod = buf.method_19772();
                String unlockItem = buf.method_19772();
                boolean enableCraftingGrid = buf.readBoolean();
                boolean enableTrashSlot = buf.readBoolean();
                int maxSlotStackSize = buf.readInt();
                boolean auctionsEnabled = buf.readBoolean();
                int minBidIncrement = buf.readInt();
                double listingFeePerHour = buf.readDouble();
                int maxMarketplaceListingsPerShop = buf.readInt();
                int maxAuctionHouseListings = buf.readInt();
                boolean useDefaultCurrencies = buf.readBoolean();
                // Each group is written as its name, a denomination count and then the (item,
                // value) pairs. The outer count says how many groups follow.
                int groupsSize = buf.readInt();
                Map<String, List<DenomEntry>> currencyGroups = new java.util.HashMap<>();
                for (int i = 0; i < groupsSize; i++) {
                    String groupName = buf.method_19772();
                    int denomsSize = buf.readInt();
                    List<DenomEntry> denoms = new ArrayList<>();
                    for (int j = 0; j < denomsSize; j++) {
                        denoms.add(new DenomEntry(buf.method_19772(), buf.readLong()));
                    }
                    currencyGroups.put(groupName, denoms);
                }
                int maxMarketplaces = buf.readInt();
                boolean allowAnon = buf.readBoolean();
                boolean antiSnipe = buf.readBoolean();
                int antiSnipeWin = buf.readInt();
                int antiSnipeExt = buf.readInt();
                boolean allowBuyout = buf.readBoolean();
                // If no bytes remain after allowBuyout, restrictServerOrders is taken as true, so
                // a buffer that ends one field early still decodes.
                boolean restrictServerOrders = buf.isReadable() ? buf.readBoolean() : true;
                return new SyncConfigPayload(cols, rows, maxTabs, lockMethod, unlockItem, enableCraftingGrid,
                        enableTrashSlot, maxSlotStackSize, auctionsEnabled, minBidIncrement, listingFeePerHour,
                        maxMarketplaceListingsPerShop, maxAuctionHouseListings, useDefaultCurrencies, currencyGroups,
                        maxMarketplaces, allowAnon, antiSnipe, antiSnipeWin, antiSnipeExt, allowBuyout, restrictServerOrders);
            }

            @Override
            public void encode(class_9129 buf, SyncConfigPayload msg) {
                buf.method_53002(msg.columns);
                buf.method_53002(msg.rows);
                buf.method_53002(msg.maxTabs);
                // Null lockMethod and null unlockItem are written as empty strings, so the client
                // never receives null for these two fields.
                buf.method_10814(msg.lockMethod != null ? msg.lockMethod : "");
                buf.method_10814(msg.unlockItem != null ? msg.unlockItem : "");
                buf.method_52964(msg.enableCraftingGrid);
                buf.method_52964(msg.enableTrashSlot);
                buf.method_53002(msg.maxSlotStackSize);
                buf.method_52964(msg.auctionsEnabled);
                buf.method_53002(msg.minBidIncrement);
                buf.method_52940(msg.listingFeePerHour);
                buf.method_53002(msg.maxMarketplaceListingsPerShop);
                buf.method_53002(msg.maxAuctionHouseListings);
                buf.method_52964(msg.useDefaultCurrencies);
                // Groups and their denominations go out in iteration order. Within each group, the
                // list order set by sendConfigSync is kept on the wire.
                buf.method_53002(msg.currencyGroups.size());
                for (Map.Entry<String, List<DenomEntry>> entry : msg.currencyGroups.entrySet()) {
                    buf.method_10814(entry.getKey());
                    buf.method_53002(entry.getValue().size());
                    for (DenomEntry denom : entry.getValue()) {
                        buf.method_10814(denom.item);
                        buf.method_52974(denom.value);
                    }
                }
                buf.method_53002(msg.maxMarketplaces);
                buf.method_52964(msg.allowAnon);
                buf.method_52964(msg.antiSnipe);
                buf.method_53002(msg.antiSnipeWin);
                buf.method_53002(msg.antiSnipeExt);
                buf.method_52964(msg.allowBuyout);
                buf.method_52964(msg.restrictServerOrders);
            }
        };

        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    public record SyncCurrencyBalancesPayload(List<SyncCurrencyBalancesPayload.BalanceEntry> balances) implements class_8710 {
        public record BalanceEntry(String groupName, long whBal, long invBal, String iconItem) {}
        public static final class_8710.class_9154<SyncCurrencyBalancesPayload> TYPE = new class_8710.class_9154<>(class_2960.method_60655("galreria", "sync_currency_balances"));
        /**
         * Hand-written codec: a count, then for each entry the groupName, two longs and the
         * iconItem.
         */
        public static final class_9139<class_9129, SyncCurrencyBalancesPayload> CODEC = new class_9139<>() {
            @Override
            public SyncCurrencyBalancesPayload decode(class_9129 buf) {
                int size = buf.readInt();
                List<BalanceEntry> balances = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    // Java evaluates constructor arguments left to right, so the four reads happen
                    // in exactly the order encode writes them.
                    balances.add(new BalanceEntry(buf.method_19772(), buf.readLong(), buf.readLong(), buf.method_19772()));
                }
                return new SyncCurrencyBalancesPayload(balances);
            }
            @Override
            public void encode(class_9129 buf, SyncCurrencyBalancesPayload msg) {
                buf.method_53002(msg.balances.size());
                for (BalanceEntry entry : msg.balances) {
                    buf.method_10814(entry.groupName());
                    buf.method_52974(entry.whBal());
                    buf.method_52974(entry.invBal());
                    buf.method_10814(entry.iconItem());
                }
            }
        };
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    public record SyncAveragePricesPayload(Map<String, Map<String, Double>> prices) implements class_8710 {
        public static final class_8710.class_9154<SyncAveragePricesPayload> TYPE = new class_8710.class_9154<>(class_2960.method_60655("galreria", "sync_average_prices"));
        /**
         * Nested map codec. For example, {"a": {"x": 1.5}} is written as 1, "a", 1, "x", 1.5, and
         * decode rebuilds both levels as HashMaps.
         */
        public static final class_9139<class_9129, SyncAveragePricesPayload> CODEC = new class_9139<>() {
            @Override
            public SyncAveragePricesPayload decode(class_9129 buf) {
                int size = buf.readInt();
                Map<String, Map<String, Double>> prices = new java.util.HashMap<>();
                for (int i = 0; i < size; i++) {
                    String key = buf.method_19772();
                    int innerSize = buf.readInt();
                    Map<String, Double> innerMap = new java.util.HashMap<>();
                    for (int j = 0; j < innerSize; j++) {
                        innerMap.put(buf.method_19772(), buf.readDouble());
                    }
                    prices.put(key, innerMap);
                }
                return new SyncAveragePricesPayload(prices);
            }

            @Override
            public void encode(class_9129 buf, SyncAveragePricesPayload msg) {
                buf.method_53002(msg.prices.size());
                for (Map.Entry<String, Map<String, Double>> entry : msg.prices.entrySet()) {
                    buf.method_10814(entry.getKey());
                    Map<String, Double> innerMap = entry.getValue();
                    buf.method_53002(innerMap.size());
                    for (Map.Entry<String, Double> innerEntry : innerMap.entrySet()) {
                        buf.method_10814(innerEntry.getKey());
                        buf.method_52940(innerEntry.getValue());
                    }
                }
            }
        };

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    /**
     * Copies ModConfig into a SyncConfigPayload and sends it to one player. Each currency group
     * becomes a list of DenomEntry values in the config's denomination order.
     */
    public static void sendConfigSync(class_3222 player) {
        com.galreria.storage.config.ModConfig config = com.galreria.storage.config.ModConfig.get();
        Map<String, List<SyncConfigPayload.DenomEntry>> currencyGroups = new java.util.HashMap<>();
        for (Map.Entry<String, com.galreria.storage.config.ModConfig.CurrencyGroup> entry : config.currencyGroups.entrySet()) {
            List<SyncConfigPayload.DenomEntry> denoms = new ArrayList<>();
            for (com.galreria.storage.config.ModConfig.CurrencyDenomination d : entry.getValue().denominations) {
                denoms.add(new SyncConfigPayload.DenomEntry(d.item, d.value));
            }
            currencyGroups.put(entry.getKey(), denoms);
        }

        // The arguments are positional and must stay in record component order. Several config
        // fields feed components with other names, such as maxMarketplacesPerPlayer into
        // maxMarketplaces, allowAnonymousAuctions into allowAnon, and
        // restrictServerOrdersFromBrowse into restrictServerOrders.
        SyncConfigPayload payload = new SyncConfigPayload(
                config.columns, config.rows, config.maxTabs, config.lockMethod, config.unlockItem,
                config.enableCraftingGrid, config.enableTrashSlot, config.maxSlotStackSize,
                config.auctionsEnabled, config.minBidIncrement, config.listingFeePerHour,
                config.maxMarketplaceListingsPerShop, config.maxAuctionHouseListings,
                config.useDefaultCurrencies, currencyGroups,
                config.maxMarketplacesPerPlayer, config.allowAnonymousAuctions, config.antiSnipeEnabled, config.antiSnipeWindowSeconds, config.antiSnipeExtendSeconds, config.allowAuctionBuyout, config.restrictServerOrdersFromBrowse
        );

        Platform.get().sendToPlayer(player, payload);
    }
}
