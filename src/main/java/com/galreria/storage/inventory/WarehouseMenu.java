/*
 * Builds the container screen for one owner's tabbed storage, keyed by targetUuid, with a columns
 * × rows warehouse grid, the player's 36 inventory slots, a 3×3 crafting grid with its result
 * slot, and a trash slot. Only the active tab's stacks sit in the live warehouse container; the
 * server loads a tab from DatabaseManager and writes it back before switching tabs and on close.
 * The server-only *OnServer methods, sorting, quick deposit and quick restock change that state
 * and the live container. The broadcast override then pushes tab metadata and currency balances to
 * the client, but only when they differ from what was last sent.
 */
package com.galreria.storage.inventory;

import com.galreria.storage.GalreRiaMod;
import com.galreria.storage.config.ModConfig;
import com.galreria.storage.db.DatabaseManager;
import com.galreria.storage.network.ModPackets;
import com.galreria.storage.platform.Platform;
import com.galreria.storage.platform.PlatformHelper;
import com.galreria.storage.registry.ModRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1715;
import net.minecraft.class_1731;
import net.minecraft.class_1734;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2371;
import net.minecraft.class_2540;
import net.minecraft.class_2653;
import net.minecraft.class_3222;
import net.minecraft.class_3917;
import net.minecraft.class_3956;
import net.minecraft.class_7923;
import net.minecraft.class_9129;
import net.minecraft.class_9694;

import org.jetbrains.annotations.NotNull;

/**
 * Inventory handler for a configurable warehouse grid with tabs mapped to a specific target UUID.
 */
public class WarehouseMenu extends class_1703 {
    public final class_1661 playerInventory;
    public final UUID targetUuid;
    public final String targetName;
    public final int columns;
    public final int rows;
    /**
     * Equals columns * rows and is also the index of the first player-inventory slot, so every
     * slot range below is offset by it.
     */
    public final int totalWarehouseSlots;
    public final boolean enableCraftingGrid;

    /**
     * Holds only the active tab's stacks; other tabs exist only in the database until loaded.
     */
    private final class_1277 warehouseContainer;
    private final class_1715 craftingContainer;
    private final class_1731 resultContainer;
    /**
     * Its set override stores an empty stack whatever is passed in, so anything placed in the
     * trash slot is gone.
     */
    private final class_1277 trashContainer;

    // Client-side sync variables
    public int activeTab = 0;
    /**
     * Starts at 1, so until the server loads the real count only tab 0 passes the range checks in
     * the tab methods.
     */
    public int unlockedTabs = 1;
    public boolean autoSortEnabled = false;
    public String theme = "VANILLA";
    /**
     * Fixed at 64 entries, the same bound the server load loop and the sync comparison use.
     */
    public final String[] tabNames = new String[64];
    public final String[] tabIcons = new String[64];
    public final Map<String, String> clientLockedSlots = new HashMap<>();
    
    /**
     * Forces the first broadcast to send the warehouse state and, once only, the average prices.
     */
    private boolean firstSync = true;

    // Anti-spam cache for network sync
    private int lastSyncedUnlockedTabs = -1;
    /**
     * Start at -1 so they differ from any real tab count or index.
     */
    private int lastSyncedActiveTab = -1;
    private boolean lastSyncedAutoSort = false;
    private final String[] lastSyncedTabNames = new String[64];
    private final String[] lastSyncedTabIcons = new String[64];

    // Throttled sync: currency balances
    private long lastBalancesHash = -1L;

    /**
     * Stays false while the constructor runs, so the change hook returns before any slots exist.
     */
    private boolean slotsReady = false;
    
    // Client-side copy of the warehouse items
    public final class_2371<class_1799> clientWarehouseItems;
    public final List<GlobalSearchEntry> clientGlobalItems = new ArrayList<>();

    /**
     * Locates one stack by tab and slot index for a search across tabs.
     */
    public static class GlobalSearchEntry {
        public final int tabIndex;
        public final int slotIndex;
        public final class_1799 stack;

        public GlobalSearchEntry(int tabIndex, int slotIndex, class_1799 stack) {
            this.tabIndex = tabIndex;
            this.slotIndex = slotIndex;
            this.stack = stack;
        }
    }

    /**
     * Chooses the comparator in sortActiveTab; MATERIAL compares item id strings, the other two
     * compare display names.
     */
    public enum SortMode {
        ALPHABETICAL,
        REVERSE_ALPHABETICAL,
        MATERIAL
    }

    // --- Client Constructor (From Network) ---
    public WarehouseMenu(int syncId, class_1661 playerInventory, class_2540 buf) {
        super(ModRegistry.WAREHOUSE_MENU.get(), syncId);
        this.playerInventory = playerInventory;
        // Reads in the exact order open writes: UUID, name, columns, rows, crafting flag; a
        // mismatch would shift every later value.
        this.targetUuid = buf.method_10790();
        this.targetName = buf.method_19772();
        this.columns = buf.readInt();
        this.rows = buf.readInt();
        this.enableCraftingGrid = buf.readBoolean();

        // Must give the same count as the server so both sides build identical slot indices.
        this.totalWarehouseSlots = columns * rows;

        // Every content change routes back into this menu's change handler.
        this.warehouseContainer = new class_1277(totalWarehouseSlots) {
            @Override
            public void method_5431() {
                super.method_5431();
                WarehouseMenu.this.method_7609(this);
            }
        };
        this.craftingContainer = new class_1715(this, 3, 3);
        this.resultContainer = new class_1731();
        this.trashContainer = new class_1277(1) {
            @Override
            public void method_5447(int slot, class_1799 stack) {
                super.method_5447(slot, class_1799.field_8037);
            }
        };

        this.clientWarehouseItems = class_2371.method_10213(totalWarehouseSlots, class_1799.field_8037);

        // No database reads on this side; contents and tab data arrive through sync.
        setupSlots();
        slotsReady = true;
    }

    // --- Server Constructor (Invoked during menu creation) ---
    public WarehouseMenu(int syncId, class_1661 playerInventory, UUID targetUuid, String targetName) {
        super(ModRegistry.WAREHOUSE_MENU.get(), syncId);
        this.playerInventory = playerInventory;
        this.targetUuid = targetUuid;
        this.targetName = targetName;

        ModConfig config = ModConfig.get();
        this.columns = config.columns;
        this.rows = config.rows;
        this.enableCraftingGrid = config.enableCraftingGrid;
        this.totalWarehouseSlots = columns * rows;

        this.warehouseContainer = new class_1277(totalWarehouseSlots) {
            @Override
            public void method_5431() {
                super.method_5431();
                WarehouseMenu.this.method_7609(this);
            }
        };
        this.craftingContainer = new class_1715(this, 3, 3);
        this.resultContainer = new class_1731();
        this.trashContainer = new class_1277(1) {
            @Override
            public void method_5447(int slot, class_1799 stack) {
                super.method_5447(slot, class_1799.field_8037);
            }
        };

        this.clientWarehouseItems = class_2371.method_10213(totalWarehouseSlots, class_1799.field_8037);

        // Only the logical server side loads state and sends packets.
        if (!playerInventory.field_7546.method_37908().field_9236) {
            // Send config sync before menu sync
            ModPackets.sendConfigSync((class_3222) playerInventory.field_7546);

            this.unlockedTabs = DatabaseManager.getUnlockedTabs(targetUuid);
            this.autoSortEnabled = DatabaseManager.getAutoSort(targetUuid);
            this.theme = DatabaseManager.getPlayerTheme(targetUuid);
            ModPackets.sendSyncTheme((class_3222) playerInventory.field_7546, this.theme);
            for (int i = 0; i < 64; i++) {
                String name = DatabaseManager.getTabName(targetUuid, i);
                // A tab with no stored name shows as "Tab 1" through "Tab 64" by its index.
                tabNames[i] = name != null ? name : "Tab " + (i + 1);
                
                String icon = DatabaseManager.getTabIcon(targetUuid, i);
                tabIcons[i] = icon != null ? icon : "";
            }

            // Load initial active tab items into warehouse container
            class_2371<class_1799> items = DatabaseManager.getItems(targetUuid, activeTab, totalWarehouseSlots);
            // Fills the container before setupSlots; the slotsReady flag keeps the resulting
            // change callbacks inert.
            for (int i = 0; i < totalWarehouseSlots; i++) {
                warehouseContainer.method_5447(i, items.get(i));
            }
        }

        setupSlots();
        slotsReady = true;
    }

    /**
     * Slot indices follow the order of addition: warehouse 0..N-1, main inventory N..N+26, hotbar
     * N+27..N+35, result N+36, grid N+37..N+45, trash N+46. With 9×6, N is 54, so the result slot
     * is 90 and the trash is 100.
     */
    private void setupSlots() {
        // 1. WAREHOUSE SLOTS
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                this.method_7621(new WarehouseSlot(this, warehouseContainer, c + r * columns, 8 + c * 18, 18 + r * 18));
            }
        }

        // 2. PLAYER INVENTORY SLOTS (3 rows)
        int playerInvY = 18 + rows * 18 + 14;
        // Inventory indices 9..35 are the three main rows; the y origin is 18 + rows*18 + 14,
        // which is 140 for six rows.
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 9; c++) {
                this.method_7621(new class_1735(playerInventory, c + r * 9 + 9, 8 + c * 18, playerInvY + r * 18));
            }
        }

        // 3. PLAYER HOTBAR SLOTS
        for (int c = 0; c < 9; c++) {
            this.method_7621(new class_1735(playerInventory, c, 8 + c * 18, playerInvY + 58));
        }

        // 4. CRAFTING SLOTS & TRASH
        int rightPanelX = 8 + columns * 18 + 8;
        // The panel starts one 8-pixel gap right of the grid: 8 + 9*18 + 8 = 178 for nine columns.
        // The crafting and trash slots are added whatever enableCraftingGrid holds.
        int rightPanelY = 18;
        int resultOffsetX = 84;

        // Result output
        this.method_7621(new class_1734(playerInventory.field_7546, craftingContainer, resultContainer, 0, rightPanelX + resultOffsetX, rightPanelY + 18));

        // 3x3 grid
        for (int r = 0; r < 3; r++) {
            // Grid index c + r*3 runs 0..8 row by row.
            for (int c = 0; c < 3; c++) {
                this.method_7621(new class_1735(craftingContainer, c + r * 3, rightPanelX + c * 18, rightPanelY + r * 18));
            }
        }

        // Trash bin
        this.method_7621(new class_1735(trashContainer, 0, rightPanelX + resultOffsetX, rightPanelY + 54) {
            // Accepts any stack; the container then discards it.
            @Override
            public boolean method_7680(@NotNull class_1799 stack) {
                return true;
            }
        });
    }

    /**
     * Opens the menu through the platform layer; createMenu builds the server instance, and
     * writeBuffer supplies what the client constructor reads.
     */
    public static void open(class_3222 player, UUID targetUuid, String targetName) {
        Platform.get().openMenu(player, new PlatformHelper.MenuProvider() {
            @Override
            public class_3917<?> getMenuType() {
                return ModRegistry.WAREHOUSE_MENU.get();
            }

            @Override
            public void writeBuffer(class_9129 buf) {
                // Write order must match the client constructor's read order.
                buf.method_10797(targetUuid);
                buf.method_10814(targetName);
                ModConfig config = ModConfig.get();
                buf.method_53002(config.columns);
                buf.method_53002(config.rows);
                buf.method_52964(config.enableCraftingGrid);
            }

            @Override
            public net.minecraft.class_2561 getDisplayName() {
                return net.minecraft.class_2561.method_43470("Warehouse - " + targetName);
            }

            @Override
            public class_1703 createMenu(int syncId, class_1661 inventory) {
                return new WarehouseMenu(syncId, inventory, targetUuid, targetName);
            }
        });
    }

    @Override
    public void method_7609(class_1263 inventory) {
        // Skips the callbacks fired while the constructor fills containers.
        if (!slotsReady) return;
        super.method_7609(inventory);
        // Only crafting-grid changes recompute the result, and only on the server.
        if (inventory == craftingContainer) {
            class_1937 level = this.playerInventory.field_7546.method_37908();
            if (!level.field_9236) {
                class_3222 serverPlayer = (class_3222) this.playerInventory.field_7546;
                class_9694 craftInput = craftingContainer.method_59961();
                class_1799 result = level.method_8433().method_8132(class_3956.field_17545, craftInput, level)
                        .map(p -> p.comp_1933().method_8116(craftInput, level.method_30349()))
                        .orElse(class_1799.field_8037);
                resultContainer.method_5447(0, result);
                // Sends the result straight to the client at index N+36, the result slot in the
                // layout from setupSlots.
                serverPlayer.field_13987.method_14364(new class_2653(this.field_7763, this.method_37422(), this.totalWarehouseSlots + 36, result));
            }
        }
    }

    @Override
    public void method_7623() {
        super.method_7623();
        if (!slotsReady) return;
        // Only a server player gets packets, so this block never runs on the client.
        if (this.playerInventory.field_7546 instanceof class_3222 serverPlayer) {
            // Any difference from the last values sent (tab count, active tab, auto-sort, or any
            // of the 64 names or icons) triggers one full update.
            boolean needsSync = firstSync
                    || lastSyncedUnlockedTabs != unlockedTabs
                    || lastSyncedActiveTab != activeTab
                    || lastSyncedAutoSort != autoSortEnabled;
            if (!needsSync) {
                for (int i = 0; i < 64; i++) {
                    if (!java.util.Objects.equals(lastSyncedTabNames[i], tabNames[i])
                            || !java.util.Objects.equals(lastSyncedTabIcons[i], tabIcons[i])) {
                        needsSync = true;
                        break;
                    }
                }
            }
            if (needsSync) {
                ModPackets.sendUpdateWarehouse(serverPlayer, this);
                // Average prices go out only with the first update of this menu.
                if (firstSync) {
                    ModPackets.sendAveragePrices(serverPlayer);
                }
                firstSync = false;
                lastSyncedUnlockedTabs = unlockedTabs;
                lastSyncedActiveTab = activeTab;
                lastSyncedAutoSort = autoSortEnabled;
                System.arraycopy(tabNames, 0, lastSyncedTabNames, 0, 64);
                System.arraycopy(tabIcons, 0, lastSyncedTabIcons, 0, 64);
            }

            // Throttled currency balance sync (only when balances change)
            long currentHash = calculateBalancesHash(serverPlayer);
            // Balances are re-sent only when the combined hash changes, not on every tick.
            if (currentHash != lastBalancesHash) {
                ModPackets.sendCurrencyBalances(serverPlayer);
                lastBalancesHash = currentHash;
            }
        }
    }

    /**
     * For each currency it adds the warehouse total from the API to the inventory total, where
     * each stack matching a denomination item counts as count × value. Totals are folded as
     * hash*31 + total; totals 5 then 7 give (0*31+5)*31+7 = 162.
     */
    private long calculateBalancesHash(class_3222 player) {
        long hash = 0;
        for (String currencyId : ModConfig.get().currencyGroups.keySet()) {
            long wh = GalreRiaMod.getAPI().countCurrency(player.method_5667(), currencyId);
            long inv = 0;
            for (int i = 0; i < player.method_31548().method_5439(); i++) {
                class_1799 stack = player.method_31548().method_5438(i);
                if (!stack.method_7960()) {
                    String id = class_7923.field_41178.method_10221(stack.method_7909()).toString();
                    for (ModConfig.CurrencyDenomination denom : ModConfig.get().currencyGroups.get(currencyId).denominations) {
                        if (denom.item.equals(id)) {
                            inv += stack.method_7947() * denom.value;
                            break;
                        }
                    }
                }
            }
            // The result depends on the order in which the currency map yields its keys.
            hash = hash * 31L + (wh + inv);
        }
        return hash;
    }

    @Override
    public boolean method_7597(class_1657 player) {
        return true;
    }

    @Override
    public void method_7593(int slotId, int button, class_1713 clickType, class_1657 player) {
        // Prevent interacting with locked slots in warehouse slots
        if (slotId >= 0 && slotId < totalWarehouseSlots) {
            // For warehouse slots the slot id equals the container index, so it can be checked
            // directly against the lock table for the active tab; negative ids skip the check.
            if (DatabaseManager.isSlotLocked(targetUuid, activeTab, slotId)) {
                return;
            }
        }
        super.method_7593(slotId, button, clickType, player);
    }

    @Override
    public void method_7595(class_1657 player) {
        super.method_7595(player);
        // Persists the active tab before anything else so the last edits are stored.
        if (!player.method_37908().field_9236) {
            saveActiveTabToDatabase();

            // Drop leftover crafting items
            for (int i = 0; i < 9; i++) {
                // Each non-empty grid stack is handed to the player's drop call.
                class_1799 stack = craftingContainer.method_5438(i);
                if (!stack.method_7960()) {
                    player.method_7328(stack, false);
                }
            }
            // Clears the trash, which its set override already keeps empty.
            trashContainer.method_5448();
        }
    }

    /**
     * Writes every slot of the live container, empty ones included, under the current activeTab,
     * so it must run before activeTab changes.
     */
    public void saveActiveTabToDatabase() {
        if (this.playerInventory.field_7546.method_37908().field_9236) return;
        List<class_1799> items = new ArrayList<>();
        for (int i = 0; i < totalWarehouseSlots; i++) {
            items.add(warehouseContainer.method_5438(i));
        }
        DatabaseManager.saveItems(targetUuid, activeTab, items);
    }

    public void changeTabOnServer(int newTab) {
        if (this.playerInventory.field_7546.method_37908().field_9236) return;
        // Valid tabs are 0..unlockedTabs-1; with 3 unlocked, only 0, 1 and 2 pass.
        if (newTab < 0 || newTab >= unlockedTabs) return;

        // Saving first keeps the old tab's contents from being lost or stored under the new index.
        saveActiveTabToDatabase();
        activeTab = newTab;

        class_2371<class_1799> items = DatabaseManager.getItems(targetUuid, activeTab, totalWarehouseSlots);
        for (int i = 0; i < totalWarehouseSlots; i++) {
            warehouseContainer.method_5447(i, items.get(i));
        }

        if (autoSortEnabled) {
            sortActiveTab(SortMode.ALPHABETICAL);
        }
    }

    public void renameTabOnServer(int tabIndex, String newName) {
        if (this.playerInventory.field_7546.method_37908().field_9236) return;
        if (tabIndex < 0 || tabIndex >= unlockedTabs) return;
        // Blank names are rejected; longer ones keep only their first 32 characters, untrimmed.
        if (newName == null || newName.trim().isEmpty()) return;
        if (newName.length() > 32) newName = newName.substring(0, 32);
        tabNames[tabIndex] = newName;
        DatabaseManager.setTabName(targetUuid, tabIndex, newName);
    }

    public void setTabIconOnServer(int tabIndex, String iconId) {
        if (this.playerInventory.field_7546.method_37908().field_9236) return;
        if (tabIndex < 0 || tabIndex >= unlockedTabs) return;
        // Null becomes an empty icon; others are trimmed, then capped at 128 characters.
        String cleanIcon = iconId != null ? iconId.trim() : "";
        if (cleanIcon.length() > 128) cleanIcon = cleanIcon.substring(0, 128);
        tabIcons[tabIndex] = cleanIcon;
        DatabaseManager.setTabIcon(targetUuid, tabIndex, cleanIcon);
    }

    public void toggleAutoSortOnServer(boolean enabled) {
        if (this.playerInventory.field_7546.method_37908().field_9236) return;
        // The flag is stored even when turning it off; only turning it on sorts at once.
        this.autoSortEnabled = enabled;
        DatabaseManager.setAutoSort(targetUuid, enabled);
        if (enabled) {
            sortActiveTab(SortMode.ALPHABETICAL);
        }
    }

    public void changeThemeOnServer(String themeName) {
        if (this.playerInventory.field_7546.method_37908().field_9236) return;
        // The theme name is stored and echoed to the player without any check.
        this.theme = themeName;
        DatabaseManager.setPlayerTheme(targetUuid, themeName);
        ModPackets.sendSyncTheme((class_3222) this.playerInventory.field_7546, themeName);
    }

    /**
     * Locked slots keep their stacks and positions. Unlocked stacks are merged up to their max
     * size, sorted, and refilled from the lowest unlocked index, with leftover unlocked slots
     * emptied.
     */
    public void sortActiveTab(SortMode mode) {
        if (this.playerInventory.field_7546.method_37908().field_9236) return;

        // Collect all unlocked stacks
        List<class_1799> items = new ArrayList<>();
        // Locks are read once here so the refill skips the same slots.
        Set<Integer> lockedSlots = new HashSet<>();
        for (int i = 0; i < totalWarehouseSlots; i++) {
            if (DatabaseManager.isSlotLocked(targetUuid, activeTab, i)) {
                lockedSlots.add(i);
                continue;
            }
            class_1799 stack = warehouseContainer.method_5438(i);
            if (!stack.method_7960()) {
                items.add(stack.method_7972());
            }
        }

        // Stack items combining quantities
        List<class_1799> merged = new ArrayList<>();
        // Example with max size 64: stacks of 40, 40 and 10 of one item. The first is kept; the
        // second fills it to 64, leaving 16 as a new entry; the third tops that up to 26. The
        // result is 64 and 26.
        for (class_1799 stack : items) {
            boolean added = false;
            for (class_1799 m : merged) {
                // Tries every merged entry in turn, so a remainder can spill into later partial
                // stacks before a new entry is added.
                if (class_1799.method_31577(m, stack)) {
                    int maxSize = m.method_7914();
                    int remaining = maxSize - m.method_7947();
                    int amountToAdd = Math.min(stack.method_7947(), remaining);
                    if (amountToAdd > 0) {
                        m.method_7933(amountToAdd);
                        stack.method_7934(amountToAdd);
                    }
                    if (stack.method_7960()) {
                        added = true;
                        break;
                    }
                }
            }
            if (!added && !stack.method_7960()) {
                merged.add(stack);
            }
        }

        // Sort stack list according to the mode
        if (mode == SortMode.ALPHABETICAL) {
            // Case-insensitive display-name order; REVERSE swaps the operands.
            merged.sort((a, b) -> a.method_7964().getString().compareToIgnoreCase(b.method_7964().getString()));
        } else if (mode == SortMode.REVERSE_ALPHABETICAL) {
            merged.sort((a, b) -> b.method_7964().getString().compareToIgnoreCase(a.method_7964().getString()));
        } else if (mode == SortMode.MATERIAL) {
            // MATERIAL orders by the item's id string from class_7923.field_41178, ignoring case.
            merged.sort((a, b) -> {
                String idA = class_7923.field_41178.method_10221(a.method_7909()).toString();
                String idB = class_7923.field_41178.method_10221(b.method_7909()).toString();
                return idA.compareToIgnoreCase(idB);
            });
        }

        // Re-insert back into slots
        int mergedIndex = 0;
        // Sorted stacks fill unlocked slots in order; the rest are set empty so no stale stacks
        // remain.
        for (int i = 0; i < totalWarehouseSlots; i++) {
            if (lockedSlots.contains(i)) {
                continue;
            }
            
            if (mergedIndex < merged.size()) {
                warehouseContainer.method_5447(i, merged.get(mergedIndex));
                mergedIndex++;
            } else {
                warehouseContainer.method_5447(i, class_1799.field_8037);
            }
        }

        // Pushes the rearranged container to the client straight away.
        this.method_7623(); // Send to clients
    }

    /**
     * For each of the 36 player slots, first tops up the active tab if it already holds that item
     * type. Any remainder then goes to other unlocked tabs in ascending index order, but only tabs
     * already holding a matching stack. Changed tabs are saved afterwards.
     */
    public void quickDeposit() {
        if (this.playerInventory.field_7546.method_37908().field_9236) return;

        // 1. Collect item types present in the active tab
        List<class_1799> activeTabTypes = new ArrayList<>();
        // These are the live container stacks, so the type test sees the tab as it was before
        // deposits.
        for (int i = 0; i < totalWarehouseSlots; i++) {
            class_1799 stack = warehouseContainer.method_5438(i);
            if (!stack.method_7960()) {
                activeTabTypes.add(stack);
            }
        }

        // 2. Load all other tabs to check existing tabs
        Map<Integer, class_2371<class_1799>> otherTabs = new java.util.LinkedHashMap<>();
        // Only tabs marked here are saved, which avoids rewriting untouched tabs.
        Map<Integer, Boolean> otherTabModified = new HashMap<>();
        for (int t = 0; t < unlockedTabs; t++) {
            if (t == activeTab) continue;
            otherTabs.put(t, DatabaseManager.getItems(targetUuid, t, totalWarehouseSlots));
            otherTabModified.put(t, false);
        }

        // 3. Scan player inventory
        for (int i = 0; i < 36; i++) {
            // Player indices 0..35 cover the hotbar and the main inventory.
            class_1799 pStack = playerInventory.method_5438(i);
            if (pStack.method_7960()) continue;

            // Check active tab first
            boolean matchesActive = false;
            for (class_1799 wStack : activeTabTypes) {
                if (class_1799.method_31577(wStack, pStack)) {
                    matchesActive = true;
                    break;
                }
            }

            // The remainder is written back to the player slot before other tabs are tried.
            if (matchesActive) {
                pStack = insertIntoWarehouse(pStack);
                playerInventory.method_5447(i, pStack);
                if (pStack.method_7960()) continue;
            }

            // Check other unlocked tabs
            for (Map.Entry<Integer, class_2371<class_1799>> entry : otherTabs.entrySet()) {
                // The map keeps insertion order, so lower tab indices get items first.
                int tabIdx = entry.getKey();
                class_2371<class_1799> tabList = entry.getValue();

                boolean matchesTab = false;
                for (class_1799 wStack : tabList) {
                    if (!wStack.method_7960() && class_1799.method_31577(wStack, pStack)) {
                        matchesTab = true;
                        break;
                    }
                }

                if (matchesTab) {
                    // A one-element array serves as an out-parameter because the method already
                    // returns the remainder.
                    boolean[] modified = {false};
                    pStack = insertIntoTabList(pStack, tabIdx, tabList, modified);
                    if (modified[0]) {
                        otherTabModified.put(tabIdx, true);
                    }
                    playerInventory.method_5447(i, pStack);
                    // Stops scanning tabs once the player stack is fully placed.
                    if (pStack.method_7960()) break;
                }
            }
        }

        // 4. Save other modified tabs
        for (Map.Entry<Integer, Boolean> modEntry : otherTabModified.entrySet()) {
            // Saving after the scan means each changed tab is written once.
            if (modEntry.getValue()) {
                int tabIdx = modEntry.getKey();
                DatabaseManager.saveItems(targetUuid, tabIdx, otherTabs.get(tabIdx));
            }
        }

        // Sort and sync back
        if (autoSortEnabled) {
            // Sorting runs only when auto-sort is on; the sync call below runs either way.
            sortActiveTab(SortMode.ALPHABETICAL);
        }
        this.method_7623();
    }

    /**
     * Tops up matching unlocked partial stacks in slot order, then puts the whole remainder into
     * the first empty unlocked slot. Example with max 64: slots at 60 and 50 and a deposit of 30
     * give 4 and 14, and the last 12 go to an empty slot. Returns the empty stack when all fits,
     * otherwise what is left.
     */
    private class_1799 insertIntoTabList(class_1799 stack, int tabIdx, class_2371<class_1799> tabList, boolean[] modifiedOut) {
        class_1799 copy = stack.method_7972();
        for (int i = 0; i < totalWarehouseSlots; i++) {
            if (DatabaseManager.isSlotLocked(targetUuid, tabIdx, i)) continue;
            class_1799 wStack = tabList.get(i);
            if (!wStack.method_7960() && class_1799.method_31577(wStack, copy)) {
                int maxSize = wStack.method_7914();
                int remaining = maxSize - wStack.method_7947();
                int amountToAdd = Math.min(copy.method_7947(), remaining);
                if (amountToAdd > 0) {
                    wStack.method_7933(amountToAdd);
                    copy.method_7934(amountToAdd);
                    modifiedOut[0] = true;
                }
                if (copy.method_7960()) return class_1799.field_8037;
            }
        }

        // The remainder never exceeds one player stack, so a single empty slot takes all of it.
        for (int i = 0; i < totalWarehouseSlots; i++) {
            if (DatabaseManager.isSlotLocked(targetUuid, tabIdx, i)) continue;
            class_1799 wStack = tabList.get(i);
            if (wStack.method_7960()) {
                tabList.set(i, copy.method_7972());
                modifiedOut[0] = true;
                return class_1799.field_8037;
            }
        }
        return copy;
    }

    /**
     * Fills each partial player stack from matching unlocked stacks in the active tab, in slot
     * order, until it is full.
     */
    public void quickRestock() {
        if (this.playerInventory.field_7546.method_37908().field_9236) return;

        for (int i = 0; i < 36; i++) {
            class_1799 pStack = playerInventory.method_5438(i);
            // Empty and already-full player stacks are skipped.
            if (pStack.method_7960() || pStack.method_7947() >= pStack.method_7914()) continue;

            for (int w = 0; w < totalWarehouseSlots; w++) {
                if (DatabaseManager.isSlotLocked(targetUuid, activeTab, w)) continue;
                class_1799 wStack = warehouseContainer.method_5438(w);
                if (wStack.method_7960()) continue;

                if (class_1799.method_31577(pStack, wStack)) {
                    // Example: a player stack of 10 with max 64 needs 54. A warehouse stack of 20
                    // gives all 20 and its slot is set empty; the next stack of 64 gives 34 and
                    // keeps 30.
                    int needed = pStack.method_7914() - pStack.method_7947();
                    int toPull = Math.min(needed, wStack.method_7947());

                    pStack.method_7933(toPull);
                    wStack.method_7934(toPull);

                    // A drained warehouse slot is explicitly set to the empty stack.
                    if (wStack.method_7960()) {
                        warehouseContainer.method_5447(w, class_1799.field_8037);
                    }

                    // Moves on to the next player slot once this one is full.
                    if (pStack.method_7947() >= pStack.method_7914()) break;
                }
            }
        }
        this.method_7623();
    }

    /**
     * Does the same two passes as insertIntoTabList but on the live active-tab container, so
     * changes show at once and are saved with the tab.
     */
    private class_1799 insertIntoWarehouse(class_1799 stack) {
        class_1799 copy = stack.method_7972();

        // First combine with existing stacks
        for (int i = 0; i < totalWarehouseSlots; i++) {
            if (DatabaseManager.isSlotLocked(targetUuid, activeTab, i)) continue;
            class_1799 wStack = warehouseContainer.method_5438(i);
            if (!wStack.method_7960() && class_1799.method_31577(wStack, copy)) {
                int maxSize = wStack.method_7914();
                int remaining = maxSize - wStack.method_7947();
                int amountToAdd = Math.min(copy.method_7947(), remaining);

                if (amountToAdd > 0) {
                    wStack.method_7933(amountToAdd);
                    copy.method_7934(amountToAdd);
                }
                if (copy.method_7960()) return class_1799.field_8037;
            }
        }

        // Then put into empty slots
        for (int i = 0; i < totalWarehouseSlots; i++) {
            // The second pass runs only if the first pass left a remainder.
            if (DatabaseManager.isSlotLocked(targetUuid, activeTab, i)) continue;
            class_1799 wStack = warehouseContainer.method_5438(i);
            if (wStack.method_7960()) {
                warehouseContainer.method_5447(i, copy.method_7972());
                return class_1799.field_8037;
            }
        }
        return copy;
    }

    @Override
    public @NotNull class_1799 method_7601(class_1657 player, int slotIndex) {
        class_1799 itemStack = class_1799.field_8037;
        // Shift-click routing follows the index layout built in setupSlots.
        class_1735 slot = this.field_7761.get(slotIndex);

        if (slot != null && slot.method_7681()) {
            class_1799 slotStack = slot.method_7677();
            itemStack = slotStack.method_7972();

            // Warehouse and result stacks go to the player range with the fill-from-last flag set;
            // player stacks go to the warehouse range.
            if (slotIndex < totalWarehouseSlots) {
                // Transfer warehouse to player inventory + hotbar
                if (!this.method_7616(slotStack, totalWarehouseSlots, totalWarehouseSlots + 36, true)) {
                    return class_1799.field_8037;
                }
            } else if (slotIndex >= totalWarehouseSlots && slotIndex < totalWarehouseSlots + 36) {
                // Transfer player inventory + hotbar to warehouse slots
                if (!this.method_7616(slotStack, 0, totalWarehouseSlots, false)) {
                    return class_1799.field_8037;
                }
            } else if (slotIndex == totalWarehouseSlots + 36) {
                // From crafting result
                if (!this.method_7616(slotStack, totalWarehouseSlots, totalWarehouseSlots + 36, true)) {
                    return class_1799.field_8037;
                }
                // The result slot also gets the moved and original stacks, so crafting consumption
                // follows the transfer.
                slot.method_7670(slotStack, itemStack);
            } else if (slotIndex >= totalWarehouseSlots + 37 && slotIndex <= totalWarehouseSlots + 45) {
                // From crafting grid to player inventory
                if (!this.method_7616(slotStack, totalWarehouseSlots, totalWarehouseSlots + 36, true)) {
                    return class_1799.field_8037;
                }
            } else if (slotIndex == totalWarehouseSlots + 46) {
                // Shift-clicking the trash moves nothing.
                return class_1799.field_8037;
            }

            if (slotStack.method_7960()) {
                slot.method_53512(class_1799.field_8037);
            } else {
                slot.method_7668();
            }

            // Returning empty when nothing moved stops the caller from repeating the shift-click.
            if (slotStack.method_7947() == itemStack.method_7947()) {
                return class_1799.field_8037;
            }

            slot.method_7667(player, slotStack);
        }

        return itemStack;
    }

    /**
     * Ties one warehouse slot to the lock table for the menu's current activeTab, so a lock blocks
     * inserting, taking and merging into it.
     */
    public static class WarehouseSlot extends class_1735 {
        private final WarehouseMenu menu;
        private final int slotIndex;

        public WarehouseSlot(WarehouseMenu menu, class_1263 container, int index, int x, int y) {
            super(container, index, x, y);
            this.menu = menu;
            this.slotIndex = index;
        }

        @Override
        public boolean method_7680(@NotNull class_1799 stack) {
            // The lock is looked up on every call, so switching tabs changes which slots refuse
            // items without rebuilding the slots.
            if (menu.targetUuid != null && DatabaseManager.isSlotLocked(menu.targetUuid, menu.activeTab, slotIndex)) {
                return false;
            }
            return super.method_7680(stack);
        }

        @Override
        public boolean method_7674(class_1657 player) {
            // Taking from a locked slot is refused as well, so its stack cannot leave by click.
            if (menu.targetUuid != null && DatabaseManager.isSlotLocked(menu.targetUuid, menu.activeTab, slotIndex)) {
                return false;
            }
            return super.method_7674(player);
        }

        @Override
        public int method_7676(@NotNull class_1799 stack) {
            // A shift-click merges into a slot that holds the same item up to this limit, so a
            // locked slot takes none.
            if (menu.targetUuid != null && DatabaseManager.isSlotLocked(menu.targetUuid, menu.activeTab, slotIndex)) {
                return 0;
            }
            return super.method_7676(stack);
        }
    }
}
