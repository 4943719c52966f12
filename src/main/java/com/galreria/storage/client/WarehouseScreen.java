package com.galreria.storage.client;

import com.galreria.storage.inventory.WarehouseMenu;
import com.galreria.storage.network.ModPackets;
import com.galreria.storage.utils.SearchUtils;

import ddraig.net.azureframelib.client.CustomIconHelper;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.class_156;
import net.minecraft.class_1661;
import net.minecraft.class_1735;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_465;
import net.minecraft.class_7919;
import net.minecraft.class_7923;

import org.jetbrains.annotations.NotNull;

public class WarehouseScreen extends class_465<WarehouseMenu> {

    /**
     * Item ids offered as one-click icons in the rename overlay. renderRenameOverlay draws entry i
     * at x + 10 + i * 20, and method_25402 tests the same positions. The eight entries end at
     * pixel 168 of the 180-wide overlay, so a ninth entry would end at 188 and run past the panel.
     */
    private static final String[] PRESET_ICONS = {
        "minecraft:diamond_sword",
        "minecraft:bow",
        "minecraft:diamond_chestplate",
        "minecraft:golden_apple",
        "minecraft:potion",
        "minecraft:emerald",
        "minecraft:enchanted_book",
        "minecraft:chest"
    };

    private final class_1661 playerInventory;

    /**
     * Only searchField is registered with method_37063. renameField and iconField go through
     * method_25429, and renderRenameOverlay moves and draws them on each frame the overlay is
     * shown. They stay hidden with method_1862(false) at other times.
     */
    private class_342 searchField;
    private class_342 renameField;
    private class_342 iconField;

    private class_4185 btnGlobalSearch;
    private class_4185 btnSort;
    private class_4185 btnDeposit;
    private class_4185 btnRestock;
    private class_4185 btnAutoSort;

    /**
     * When this is true and the query is not blank, the warehouse grid shows matches from
     * clientGlobalItems across all tabs instead of the active tab's slots. A click on one of those
     * slots then switches to the tab that holds the match.
     */
    private boolean globalSearchEnabled = false;
    /**
     * Index of the first tab shown in the strip. The arrow clicks keep it between 0 and
     * unlockedTabs - maxVisibleTabs. When fewer tabs are unlocked than fit, it stays at 0.
     */
    private int tabScrollOffset = 0;
    /**
     * Fixed in the constructor from the grid width, so the number of visible tabs never changes
     * while the screen is open.
     */
    private final int maxVisibleTabs;

    /**
     * -1 means no rename overlay is open. Otherwise it holds the index of the tab being edited,
     * and every input handler sends input to the overlay before anything else.
     */
    private int renamingTabIndex = -1;
    private boolean themeDropdownOpen = false;
    // The sort button steps through the modes, from ALPHABETICAL on the first click.
    private int sortModeIndex = -1;

    /**
     * Sizes the panel from the menu grid. For example, 9 columns give a 162-pixel grid, so 162 /
     * 42 = 3 tabs at a 42-pixel pitch fit (never fewer than 3). The width is then 8 + 162 + 8 =
     * 178, or 294 with the 116-pixel crafting panel, and 6 rows give a height of 134 + 108 = 242.
     */
    public WarehouseScreen(WarehouseMenu menu, class_1661 playerInventory, class_2561 title) {
        super(menu, playerInventory, title);
        this.playerInventory = playerInventory;

        int gridWidth = menu.columns * 18;
        this.maxVisibleTabs = Math.max(3, gridWidth / 42);

        this.field_2792 = 8 + menu.columns * 18 + 8 + (menu.enableCraftingGrid ? 116 : 0);
        this.field_2779 = 134 + (menu.rows * 18);
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        
        // Width reserved on the right for the crafting panel. The search row must not extend into
        // it.
        int rightPanelWidth = this.field_2797.enableCraftingGrid ? 116 : 0;

        class_2561 gLabel = class_2561.method_43471("galreria.gui.global_search_btn");
        class_2561 sLabel = class_2561.method_43471("galreria.gui.sort_btn");
        class_2561 dLabel = class_2561.method_43471("galreria.gui.deposit_btn");
        class_2561 rLabel = class_2561.method_43471("galreria.gui.restock_btn");
        class_2561 aLabel = class_2561.method_43471("galreria.gui.autosort_btn");

        // Each button takes its label width plus 6 pixels of padding, with a floor of 14 pixels,
        // or 26 for the auto-sort button.
        int wG = Math.max(14, this.field_22793.method_27525(gLabel) + 6);
        int wS = Math.max(14, this.field_22793.method_27525(sLabel) + 6);
        int wD = Math.max(14, this.field_22793.method_27525(dLabel) + 6);
        int wR = Math.max(14, this.field_22793.method_27525(rLabel) + 6);
        int wA = Math.max(26, this.field_22793.method_27525(aLabel) + 6);

        int totalBtnsW = wG + wS + wD + wR + wA + 8; // 2px adjacent margin * 4

        // Space left for the search row inside the 8-pixel margins, excluding the crafting panel.
        int availRowW = this.field_2792 - 16 - rightPanelWidth;
        
        // If the buttons would leave less than 44 pixels for the search field, all of them drop to
        // their floors, 90 pixels in total with gaps. With 9 columns and no crafting panel,
        // availRowW is 178 - 16 = 162, so the field gets 162 - 90 - 4 = 68 pixels.
        if (totalBtnsW + 44 > availRowW) {
            wG = 14;
            wS = 14;
            wD = 14;
            wR = 14;
            wA = 26;
            totalBtnsW = wG + wS + wD + wR + wA + 8;
        }

        // The search field keeps at least 40 pixels even if that pushes the buttons past availRowW
        // on a very narrow grid.
        int searchWidth = Math.max(40, availRowW - totalBtnsW - 4);
        // The row sits 2 pixels below the grid: the panel top plus the 18-pixel title band plus
        // rows * 18.
        this.searchField = new class_342(this.field_22793,
                this.field_2776 + 8,
                this.field_2800 + 18 + this.field_2797.rows * 18 + 2,
                searchWidth,
                12,
                class_2561.method_43471("galreria.gui.search_placeholder"));
        this.searchField.method_1880(32);
        this.searchField.method_1858(true);
        this.searchField.method_1852("");
        this.searchField.method_1868(0xFFFFFF);
        // The field starts unfocused, so keys go to the inherited handling until the user clicks
        // into it (see method_25404).
        this.searchField.method_25365(false);
        this.method_37063(this.searchField);

        // Buttons are laid out left to right after the field. Each one advances curBtnX by its
        // width plus a 2-pixel gap.
        int curBtnX = this.field_2776 + 8 + searchWidth + 4;
        int btnY = this.field_2800 + 18 + this.field_2797.rows * 18 + 2;

        this.btnGlobalSearch = class_4185.method_46430(gLabel, b -> {
            this.toggleGlobalSearch();
        }).method_46434(curBtnX, btnY, wG, 12).method_46436(class_7919.method_47407(class_2561.method_43471("galreria.gui.global_search_tooltip"))).method_46431();
        this.method_37063(this.btnGlobalSearch);
        curBtnX += wG + 2;

        this.btnSort = class_4185.method_46430(sLabel, b -> {
            this.cycleSort();
        }).method_46434(curBtnX, btnY, wS, 12).method_46436(class_7919.method_47407(class_2561.method_43471("galreria.gui.sort_tooltip"))).method_46431();
        this.method_37063(this.btnSort);
        curBtnX += wS + 2;

        // Deposit and restock only send a request packet. The screen changes nothing locally and
        // shows whatever the menu syncs back.
        this.btnDeposit = class_4185.method_46430(dLabel, b -> {
            ModPackets.sendQuickDeposit();
        }).method_46434(curBtnX, btnY, wD, 12).method_46436(class_7919.method_47407(class_2561.method_43471("galreria.gui.deposit_tooltip"))).method_46431();
        this.method_37063(this.btnDeposit);
        curBtnX += wD + 2;

        this.btnRestock = class_4185.method_46430(rLabel, b -> {
            ModPackets.sendQuickRestock();
        }).method_46434(curBtnX, btnY, wR, 12).method_46436(class_7919.method_47407(class_2561.method_43471("galreria.gui.restock_tooltip"))).method_46431();
        this.method_37063(this.btnRestock);
        curBtnX += wR + 2;

        this.btnAutoSort = class_4185.method_46430(aLabel, b -> {
            this.toggleAutoSort();
        }).method_46434(curBtnX, btnY, wA, 12).method_46436(class_7919.method_47407(class_2561.method_43471("galreria.gui.autosort_tooltip"))).method_46431();
        this.method_37063(this.btnAutoSort);

        // The starting position does not matter, because renderRenameOverlay repositions and
        // resizes the field every frame it is visible.
        this.renameField = new class_342(this.field_22793, this.field_2776 + this.field_2792 / 2 - 60, this.field_2800 + 4, 80, 12,
                class_2561.method_43471("galreria.gui.rename_tab_placeholder"));
        this.renameField.method_1880(32);
        this.renameField.method_1858(true);
        this.renameField.method_1862(false);
        this.method_25429(this.renameField);

        this.iconField = new class_342(this.field_22793, this.field_2776 + this.field_2792 / 2 - 60, this.field_2800 + 20, 80, 12,
                class_2561.method_43471("galreria.gui.icon_tab_placeholder"));
        // The icon field allows 128 characters, against 32 for names, to fit namespaced item ids
        // and custom: names.
        this.iconField.method_1880(128);
        this.iconField.method_1858(true);
        this.iconField.method_1862(false);
        this.method_25429(this.iconField);
    }

    /**
     * Turning the mode on asks the server for the cross-tab list, and turning it off sends
     * nothing. The button text becomes a literal G, formatted while on, in place of the translated
     * label set in method_25426.
     */
    private void toggleGlobalSearch() {
        this.globalSearchEnabled = !this.globalSearchEnabled;
        this.btnGlobalSearch.method_25355(class_2561.method_43470(this.globalSearchEnabled ? "§aG" : "G"));
        if (this.globalSearchEnabled) {
            ModPackets.sendRequestGlobalSearch();
        }
    }

    /**
     * Builds the matches in clientGlobalItems order. A null or blank query returns an empty list,
     * so callers draw and select nothing. The list is rebuilt on every call, and the render,
     * tooltip and click paths each call it per event.
     */
    private List<WarehouseMenu.GlobalSearchEntry> getFilteredGlobalResults(String query) {
        List<WarehouseMenu.GlobalSearchEntry> results = new ArrayList<>();
        if (query == null || query.trim().isEmpty()) return results;

        for (WarehouseMenu.GlobalSearchEntry entry : this.field_2797.clientGlobalItems) {
            if (SearchUtils.matchesSearch(entry.stack, query)) {
                results.add(entry);
            }
        }
        return results;
    }

    private void cycleSort() {
        // (-1 + 1) % 3 = 0 on the first click, then 1, 2 and back to 0, so only the first three
        // SortMode constants are ever sent. The counter belongs to the screen instance, so a newly
        // opened screen starts from index 0 again.
        sortModeIndex = (sortModeIndex + 1) % 3;
        WarehouseMenu.SortMode mode = WarehouseMenu.SortMode.values()[sortModeIndex];
        ModPackets.sendSortTab(mode);
    }

    /**
     * Sends the inverse of the client menu's current autoSortEnabled. The screen keeps no copy of
     * its own, so the request always depends on that field.
     */
    private void toggleAutoSort() {
        ModPackets.sendToggleAutoSort(!this.field_2797.autoSortEnabled);
    }

    @Override
    public void method_25394(@NotNull class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The background comes first and super draws the slots and items. Everything after super
        // in this method draws over the items.
        this.method_25420(guiGraphics, mouseX, mouseY, partialTick);
        super.method_25394(guiGraphics, mouseX, mouseY, partialTick);

        String query = this.searchField.method_1882();
        boolean hasQuery = query != null && !query.trim().isEmpty();

        // Cross-tab view, used only when global mode is on and the query is not blank. With a
        // blank query the normal branch runs even while global mode is on.
        if (this.globalSearchEnabled && hasQuery) {
            List<WarehouseMenu.GlobalSearchEntry> globalResults = getFilteredGlobalResults(query);
            // Every warehouse slot position gets a fresh slot frame drawn over what super drew.
            // The i-th match fills the i-th entry of field_7761, and matches beyond
            // totalWarehouseSlots are not shown. With 54 slots and 10 matches, the first 10 slots
            // show results and the other 44 show empty frames.
            for (int i = 0; i < this.field_2797.totalWarehouseSlots; i++) {
                class_1735 slot = this.field_2797.field_7761.get(i);
                int sx = this.field_2776 + slot.field_7873;
                int sy = this.field_2800 + slot.field_7872;

                drawMinecraftSlot(guiGraphics, sx - 1, sy - 1);

                if (i < globalResults.size()) {
                    WarehouseMenu.GlobalSearchEntry entry = globalResults.get(i);
                    guiGraphics.method_51445(entry.stack, sx, sy);
                    guiGraphics.method_51431(this.field_22793, entry.stack, sx, sy);
                    // The tab label is moved 300 forward on z so it lands above the item, then
                    // drawn at half scale. Its coordinates are doubled (sx * 2 + 1) because the
                    // 0.5 scale halves them, which puts the text half a pixel inside the slot
                    // corner. Tab numbers are shown 1-based.
                    guiGraphics.method_51448().method_22903();
                    guiGraphics.method_51448().method_46416(0f, 0f, 300f);
                    guiGraphics.method_51448().method_22905(0.5f, 0.5f, 1.0f);
                    guiGraphics.method_51433(this.field_22793, "§eT" + (entry.tabIndex + 1), sx * 2 + 1, sy * 2 + 1, 0xFFFF55, true);
                    guiGraphics.method_51448().method_22909();
                }
            }
        } else {
            if (hasQuery) {
                for (class_1735 slot : this.field_2797.field_7761) {
                    // Only warehouse slots are dimmed. Player inventory slots look the same
                    // whatever the query.
                    if (slot.field_7874 >= this.field_2797.totalWarehouseSlots) continue;
                    class_1799 stack = slot.method_7677();
                    boolean matches = SearchUtils.matchesSearch(stack, query);
                    if (!matches) {
                        int sx = this.field_2776 + slot.field_7873;
                        int sy = this.field_2800 + slot.field_7872;
                        // A dark translucent square covers each non-matching item, so matches
                        // stand out without changing the slot contents.
                        guiGraphics.method_25294(sx, sy, sx + 16, sy + 16, 0xD0000000);
                    }
                }
            }

            for (class_1735 slot : this.field_2797.field_7761) {
                if (slot.field_7874 >= this.field_2797.totalWarehouseSlots) continue;
                // Locks are keyed by active tab and slot index, so tab 2, slot 17 is "2:17" and
                // the same index can be locked on one tab but free on another. Lock marks are not
                // drawn in the cross-tab view.
                String key = this.field_2797.activeTab + ":" + slot.field_7874;
                if (this.field_2797.clientLockedSlots.containsKey(key)) {
                    int sx = this.field_2776 + slot.field_7873;
                    int sy = this.field_2800 + slot.field_7872;
                    guiGraphics.method_25294(sx, sy, sx + 16, sy + 16, 0x90000000);
                    guiGraphics.method_51433(this.field_22793, "🔒", sx + 4, sy + 4, 0xFFFFFFFF, true);
                }
            }
        }

        // The dropdown is drawn before the tooltips and the rename overlay last, so the overlay
        // covers everything else.
        if (this.themeDropdownOpen) {
            renderThemeDropdown(guiGraphics, mouseX, mouseY);
        }

        this.method_2380(guiGraphics, mouseX, mouseY);

        if (this.renamingTabIndex != -1) {
            renderRenameOverlay(guiGraphics, mouseX, mouseY, partialTick);
        }
    }

    @Override
    protected void method_2380(@NotNull class_332 guiGraphics, int mouseX, int mouseY) {
        // Tooltip sources are checked in order and the first match returns. The order is the theme
        // button, currency rows, cross-tab results, an occupied slot, an empty locked warehouse
        // slot, and finally the inherited method. The theme button rectangle repeats
        // renderThemeSelectorButton: with 9 columns it is 18 pixels square at left + 262, top +
        // 92.
        int rightPanelX = this.field_2776 + 8 + this.field_2797.columns * 18 + 8;
        int rightPanelY = this.field_2800 + 18;
        int resultOffsetX = 84;
        int btnX = rightPanelX + resultOffsetX;
        int btnY = rightPanelY + 74;

        if (mouseX >= btnX && mouseX <= btnX + 18 && mouseY >= btnY && mouseY <= btnY + 18) {
            List<class_2561> tooltip = new ArrayList<>();
            tooltip.add(class_2561.method_43471("galreria.gui.theme.tooltip"));
            tooltip.add(class_2561.method_43470("§7" + WarehouseTheme.activeTheme.getDisplayName().getString()));
            guiGraphics.method_51434(this.field_22793, tooltip, mouseX, mouseY);
            return;
        }

        int x = this.field_2776;
        int y = this.field_2800;
        // Currency rows are matched by walking the balances map in the same order
        // renderSideCurrencyTab draws it, 26 pixels per row starting at tabY + 4. Entries without
        // an icon still take a row index in both places, so hover rows stay aligned with the drawn
        // rows.
        Map<String, ClientCurrencyCache.Entry> balances = ClientCurrencyCache.getBalances();

        int tabWidth = 75;
        int rowHeight = 26;
        int tabX = x - tabWidth;
        int tabY = y + 16;

        int idx = 0;
        for (Map.Entry<String, ClientCurrencyCache.Entry> entry : balances.entrySet()) {
            String groupName = entry.getKey();
            ClientCurrencyCache.Entry bal = entry.getValue();

            int iy = tabY + 4 + idx * rowHeight;
            if (mouseX >= tabX && mouseX <= x && mouseY >= iy && mouseY <= iy + rowHeight) {
                List<class_2561> tooltip = new ArrayList<>();
                // The tooltip shows the group name in upper case with full grouped amounts, while
                // the panel itself shows abbreviated totals.
                tooltip.add(class_2561.method_43469("galreria.gui.currency_group", groupName.toUpperCase()));
                tooltip.add(class_2561.method_43469("galreria.gui.warehouse", formatFullBalance(bal.warehouse)));
                tooltip.add(class_2561.method_43469("galreria.gui.inventory", formatFullBalance(bal.inventory)));
                tooltip.add(class_2561.method_43469("galreria.gui.total", formatFullBalance(bal.total())));
                guiGraphics.method_51434(this.field_22793, tooltip, mouseX, mouseY);
                return;
            }
            idx++;
        }

        String query = this.searchField != null ? this.searchField.method_1882() : "";
        // In the cross-tab view a warehouse slot shows the matched item's tooltip plus its tab,
        // picked by the slot's index field. A slot past the last match shows nothing, and
        // returning here keeps the ordinary tooltip of the hidden real item from appearing.
        if (this.globalSearchEnabled && query != null && !query.trim().isEmpty() && this.field_2787 != null && this.field_2787.field_7874 < this.field_2797.totalWarehouseSlots) {
            List<WarehouseMenu.GlobalSearchEntry> globalResults = getFilteredGlobalResults(query);
            if (this.field_2787.field_7874 < globalResults.size()) {
                WarehouseMenu.GlobalSearchEntry entry = globalResults.get(this.field_2787.field_7874);
                List<class_2561> tooltip = new ArrayList<>(this.method_51454(entry.stack));
                String tabName = this.field_2797.tabNames[entry.tabIndex];
                // An unnamed tab is shown as the literal "Tab N", with N = tabIndex + 1. This is
                // not the translated default used by the tab strip.
                if (tabName == null || tabName.isEmpty()) {
                    tabName = "Tab " + (entry.tabIndex + 1);
                }
                tooltip.add(class_2561.method_43469("galreria.gui.global_search_tab_hint", tabName));
                ClientAveragePriceCache.appendAveragePriceTooltip(entry.stack, tooltip);
                guiGraphics.method_51434(this.field_22793, tooltip, mouseX, mouseY);
            }
            return;
        }

        // Occupied slot: the item's own lines come first. A listing reason follows if the
        // warehouse slot is locked on the active tab, and average price lines are appended last.
        if (this.field_2787 != null && this.field_2787.method_7681()) {
            class_1799 stack = this.field_2787.method_7677();
            List<class_2561> tooltip = new ArrayList<>(this.method_51454(stack));
            if (this.field_2787.field_7874 < this.field_2797.totalWarehouseSlots) {
                String key = this.field_2797.activeTab + ":" + this.field_2787.field_7874;
                if (this.field_2797.clientLockedSlots.containsKey(key)) {
                    String reason = this.field_2797.clientLockedSlots.get(key);
                    tooltip.add(class_2561.method_43469("galreria.gui.listed", reason));
                }
            }
            ClientAveragePriceCache.appendAveragePriceTooltip(stack, tooltip);
            guiGraphics.method_51434(this.field_22793, tooltip, mouseX, mouseY);
        } else if (this.field_2787 != null && this.field_2787.field_7874 < this.field_2797.totalWarehouseSlots) {
            String key = this.field_2797.activeTab + ":" + this.field_2787.field_7874;
            if (this.field_2797.clientLockedSlots.containsKey(key)) {
                String reason = this.field_2797.clientLockedSlots.get(key);
                List<class_2561> tooltip = new ArrayList<>();
                tooltip.add(class_2561.method_43471("galreria.gui.slot_locked"));
                tooltip.add(class_2561.method_43469("galreria.gui.lock_reason", reason));
                guiGraphics.method_51434(this.field_22793, tooltip, mouseX, mouseY);
            }
        } else {
            super.method_2380(guiGraphics, mouseX, mouseY);
        }
    }

    /**
     * Centres a 180 by 92 panel on the screen panel. From top to bottom it holds the title, the
     * name field at y + 16, the icon field at y + 42 with a 30-wide hand button and a 14-wide
     * clear button beside it, the preset row at y + 57 and a hint at y + 79. method_25402 tests
     * each of these rectangles with the same offsets, so layout changes must be made in both.
     */
    private void renderRenameOverlay(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        int x = this.field_2776 + this.field_2792 / 2 - 90;
        int y = this.field_2800 + this.field_2779 / 2 - 45;

        drawMinecraftPanel(guiGraphics, x, y, 180, 92);
        guiGraphics.method_27534(this.field_22793, class_2561.method_43471("galreria.gui.rename_tab_title"), x + 90, y + 5, 0x404040);

        this.renameField.method_46421(x + 10);
        this.renameField.method_46419(y + 16);
        this.renameField.method_25358(160);
        // The field is made visible here as well as in startRenaming, so it shows even if its
        // visibility was reset elsewhere while the overlay is open.
        this.renameField.method_1862(true);
        this.renameField.method_25394(guiGraphics, mouseX, mouseY, partialTick);

        guiGraphics.method_51439(this.field_22793, class_2561.method_43471("galreria.gui.tab_icon_label"), x + 10, y + 32, 0x404040, false);
        this.iconField.method_46421(x + 10);
        this.iconField.method_46419(y + 42);
        this.iconField.method_25358(112);
        this.iconField.method_1862(true);
        this.iconField.method_25394(guiGraphics, mouseX, mouseY, partialTick);

        drawMinecraftButton(guiGraphics, x + 124, y + 42, 30, 12, true);
        drawScrollingButtonString(guiGraphics, class_2561.method_43471("galreria.gui.icon_hand_btn").getString(), x + 124, y + 42, 30, y + 44, 0xFFFFFF);

        drawMinecraftButton(guiGraphics, x + 156, y + 42, 14, 12, true);
        guiGraphics.method_25300(this.field_22793, "X", x + 163, y + 44, 0xFF5555);

        // Preset buttons are 18 pixels square at a 20-pixel pitch, with the icon drawn 1 pixel
        // inside at full 16-pixel size.
        for (int i = 0; i < PRESET_ICONS.length; i++) {
            int ix = x + 10 + i * 20;
            int iy = y + 57;
            drawMinecraftButton(guiGraphics, ix, iy, 18, 18, true);
            renderTabIconGraphic(guiGraphics, PRESET_ICONS[i], ix + 1, iy + 1, 16);
        }

        guiGraphics.method_51439(this.field_22793, class_2561.method_43471("galreria.gui.rename_tab_hint"), x + 10, y + 79, 0x555555, false);
    }

    /**
     * Draws a tab icon from an id, and a null or blank id draws nothing. A "custom:" id first asks
     * CustomIconHelper for a texture, passing the parsed name as the second argument, and draws it
     * stretched to size by size. If that returns null, the whole string, prefix included, is tried
     * as an item id.
     */
    private void renderTabIconGraphic(class_332 guiGraphics, String iconId, int x, int y, int size) {
        if (iconId == null || iconId.trim().isEmpty()) return;
        String clean = iconId.trim();

        if (clean.startsWith("custom:")) {
            String customName = clean.substring("custom:".length());
            class_2960 customLoc = CustomIconHelper.getIcon(customName, class_2960.method_12829(customName));
            if (customLoc != null) {
                guiGraphics.method_25290(customLoc, x, y, 0, 0, size, size, size, size);
                return;
            }
        }

        class_2960 itemLoc = class_2960.method_12829(clean);
        // Unparsable ids, unregistered items and field_8162 draw nothing. A mistyped icon id
        // therefore leaves the tab without an icon and raises no error.
        if (itemLoc != null && class_7923.field_41178.method_10250(itemLoc)) {
            class_1792 item = class_7923.field_41178.method_10223(itemLoc);
            if (item != class_1802.field_8162) {
                if (size == 16) {
                    guiGraphics.method_51445(new class_1799(item), x, y);
                } else {
                    // Other sizes scale the 16-pixel item render. For example, size 10 gives scale
                    // 0.625. The code translates to x, y first and draws at 0, 0, so the scaling
                    // does not move the icon's corner.
                    float scale = size / 16.0f;
                    guiGraphics.method_51448().method_22903();
                    guiGraphics.method_51448().method_46416(x, y, 0f);
                    guiGraphics.method_51448().method_22905(scale, scale, 1.0f);
                    guiGraphics.method_51445(new class_1799(item), 0, 0);
                    guiGraphics.method_51448().method_22909();
                }
            }
        }
    }

    @Override
    protected void method_2389(@NotNull class_332 guiGraphics, float partialTick, int mouseX, int mouseY) {
        int x = this.field_2776;
        int y = this.field_2800;

        drawMinecraftPanel(guiGraphics, x, y, this.field_2792, this.field_2779);

        for (class_1735 slot : this.field_2797.field_7761) {
            // Frames are 18 pixels and start 1 pixel up and to the left of the slot offset, so
            // they surround the 16-pixel item area.
            int sx = x + slot.field_7873 - 1;
            int sy = y + slot.field_7872 - 1;
            if (slot.field_7874 < this.field_2797.totalWarehouseSlots) {
                drawMinecraftSlot(guiGraphics, sx, sy);
            } else if (slot.field_7874 >= this.field_2797.totalWarehouseSlots && slot.field_7874 < this.field_2797.totalWarehouseSlots + 36) {
                drawMinecraftSlot(guiGraphics, sx, sy);
            } else if (slot.field_7874 >= this.field_2797.totalWarehouseSlots + 37 && slot.field_7874 <= this.field_2797.totalWarehouseSlots + 45) {
                drawMinecraftSlot(guiGraphics, sx, sy);
            } else if (slot.field_7874 == this.field_2797.totalWarehouseSlots + 46) {
                drawMinecraftSlot(guiGraphics, sx, sy);
                if (slot.method_7677().method_7960()) {
                    guiGraphics.method_51433(this.field_22793, "X", sx + 6, sy + 5, 0xFFFF5555, false);
                }
            }
        }

        if (this.field_2797.enableCraftingGrid) {
            int rightPanelX = x + 8 + this.field_2797.columns * 18 + 8;
            int rightPanelY = y + 18;
            int resultOffsetX = 84;
            // Two regions of the crafting table texture are copied next to the grid. The second is
            // placed 5 pixels up and left of the result offset, so it frames the result position.
            guiGraphics.method_25302(class_2960.method_60654("textures/gui/container/crafting_table.png"), rightPanelX + 56, rightPanelY + 20, 90, 35, 22, 15);
            guiGraphics.method_25302(class_2960.method_60654("textures/gui/container/crafting_table.png"), rightPanelX + resultOffsetX - 5, rightPanelY + 18 - 5, 119, 30, 26, 26);
        }

        renderTabStrip(guiGraphics, mouseX, mouseY);
        renderSideCurrencyTab(guiGraphics, mouseX, mouseY);
        renderThemeSelectorButton(guiGraphics, mouseX, mouseY);
    }

    /**
     * The tabs sit 14 pixels above the panel and start at left + 22 with a 42-pixel pitch and
     * 40-pixel width, between a left arrow at left + 6 and a right arrow 18 pixels from the right
     * edge. method_25402 uses the same numbers for clicks.
     */
    private void renderTabStrip(class_332 guiGraphics, int mouseX, int mouseY) {
        WarehouseTheme theme = WarehouseTheme.activeTheme;
        int tabStartX = this.field_2776 + 22;
        int tabY = this.field_2800 - 14;

        boolean canScrollLeft = tabScrollOffset > 0;
        drawMinecraftButton(guiGraphics, this.field_2776 + 6, tabY, 12, 12, canScrollLeft);
        guiGraphics.method_25300(this.field_22793, "<", this.field_2776 + 12, tabY + 2, canScrollLeft ? theme.textActiveColor : theme.textInactiveColor);

        // For example, 7 unlocked tabs, offset 5 and 3 visible gives min(2, 3) = 2 tabs drawn.
        int visibleCount = Math.min((this.field_2797.unlockedTabs - tabScrollOffset), maxVisibleTabs);

        for (int i = 0; i < visibleCount; i++) {
            int tIndex = tabScrollOffset + i;
            int tx = tabStartX + i * 42;
            boolean active = (tIndex == this.field_2797.activeTab);

            drawMinecraftTab(guiGraphics, tx, tabY, 40, 14, active);

            String iconId = this.field_2797.tabIcons[tIndex];
            boolean hasIcon = iconId != null && !iconId.trim().isEmpty();
            String name = this.field_2797.tabNames[tIndex];
            // A null name falls back to the translated default with a 1-based number. An empty
            // string is shown as it is.
            if (name == null) name = class_2561.method_43469("galreria.gui.tab_default", tIndex + 1).getString();

            // With an icon, the 10-pixel icon takes the left of the tab and the label scrolls in
            // the remaining 28 pixels from tx + 12. The active tab's contents sit higher because
            // its body starts 2 pixels higher.
            if (hasIcon) {
                renderTabIconGraphic(guiGraphics, iconId, tx + 2, tabY + (active ? 2 : 3), 10);
                drawScrollingButtonString(guiGraphics, name, tx + 12, tabY, 28, tabY + (active ? 3 : 5), active ? theme.textActiveColor : theme.textInactiveColor);
            } else {
                drawScrollingButtonString(guiGraphics, name, tx, tabY, 40, tabY + (active ? 3 : 5), active ? theme.textActiveColor : theme.textInactiveColor);
            }
        }

        int rightArrowX = this.field_2776 + this.field_2792 - 18;
        // This uses the same condition as the right-arrow click, so the arrow looks enabled
        // exactly when a click on it would scroll.
        boolean canScrollRight = (tabScrollOffset + maxVisibleTabs) < this.field_2797.unlockedTabs;
        drawMinecraftButton(guiGraphics, rightArrowX, tabY, 12, 12, canScrollRight);
        guiGraphics.method_25300(this.field_22793, ">", rightArrowX + 6, tabY + 2, canScrollRight ? theme.textActiveColor : theme.textInactiveColor);
    }

    @Override
    protected void method_2388(@NotNull class_332 guiGraphics, int mouseX, int mouseY) {
        WarehouseTheme theme = WarehouseTheme.activeTheme;
        guiGraphics.method_51439(this.field_22793, class_2561.method_43469("galreria.gui.title", this.field_2797.targetName), 8, 6, theme.textColor, false);
        if (this.field_2797.enableCraftingGrid) {
            int rightPanelX = 8 + this.field_2797.columns * 18 + 8;
            guiGraphics.method_51439(this.field_22793, class_2561.method_43471("galreria.gui.crafting"), rightPanelX, 6, theme.textColor, false);
        }
    }

    /**
     * Raised bevel: a 1-pixel border, then a highlight on the inner top and left edges and a
     * shadow on the inner bottom and right edges.
     */
    private void drawMinecraftPanel(class_332 graphics, int x, int y, int w, int h) {
        WarehouseTheme theme = WarehouseTheme.activeTheme;
        graphics.method_25294(x, y, x + w, y + h, theme.panelBg);
        drawOutline(graphics, x, y, w, h, theme.panelBorder);
        graphics.method_25294(x + 1, y + 1, x + w - 1, y + 2, theme.panelHighlight);
        graphics.method_25294(x + 1, y + 1, x + 2, y + h - 1, theme.panelHighlight);
        graphics.method_25294(x + 1, y + h - 2, x + w - 1, y + h - 1, theme.panelShadow);
        graphics.method_25294(x + w - 2, y + 1, x + w - 1, y + h - 1, theme.panelShadow);
    }

    /**
     * The slot uses the opposite bevel, with shadow at the top and left and highlight at the
     * bottom and right, so it reads as sunken. Callers pass the corner 1 pixel outside the item.
     */
    private void drawMinecraftSlot(class_332 graphics, int x, int y) {
        WarehouseTheme theme = WarehouseTheme.activeTheme;
        graphics.method_25294(x, y, x + 18, y + 18, theme.slotBg);
        graphics.method_25294(x, y, x + 18, y + 1, theme.slotShadow);
        graphics.method_25294(x, y + 1, x + 1, y + 18, theme.slotShadow);
        graphics.method_25294(x, y + 17, x + 18, y + 18, theme.slotHighlight);
        graphics.method_25294(x + 17, y, x + 18, y + 18, theme.slotHighlight);
    }

    /**
     * A disabled button swaps highlight and shadow so it looks pressed in. The tab scroll arrows
     * use this to show when they cannot scroll.
     */
    private void drawMinecraftButton(class_332 graphics, int x, int y, int w, int h, boolean enabled) {
        WarehouseTheme theme = WarehouseTheme.activeTheme;
        graphics.method_25294(x, y, x + w, y + h, enabled ? theme.buttonBg : theme.buttonDisabledBg);
        drawOutline(graphics, x, y, w, h, theme.panelBorder);
        if (enabled) {
            graphics.method_25294(x + 1, y + 1, x + w - 1, y + 2, theme.panelHighlight);
            graphics.method_25294(x + 1, y + 1, x + 2, y + h - 1, theme.panelHighlight);
            graphics.method_25294(x + 1, y + h - 2, x + w - 1, y + h - 1, theme.panelShadow);
            graphics.method_25294(x + w - 2, y + 1, x + w - 1, y + h - 1, theme.panelShadow);
        } else {
            graphics.method_25294(x + 1, y + 1, x + w - 1, y + 2, theme.panelShadow);
            graphics.method_25294(x + 1, y + 1, x + 2, y + h - 1, theme.panelShadow);
            graphics.method_25294(x + 1, y + h - 2, x + w - 1, y + h - 1, theme.panelHighlight);
            graphics.method_25294(x + w - 2, y + 1, x + w - 1, y + h - 1, theme.panelHighlight);
        }
    }

    /**
     * The active tab extends its fill 2 pixels down from y + h - 1, over the panel's top border,
     * so the tab joins the panel. Inactive tabs start 2 pixels lower with sunken edges and a
     * disabled fill.
     */
    private void drawMinecraftTab(class_332 graphics, int x, int y, int w, int h, boolean active) {
        WarehouseTheme theme = WarehouseTheme.activeTheme;
        if (active) {
            graphics.method_25294(x, y, x + w, y + h, theme.panelBg);
            drawOutline(graphics, x, y, w, h, theme.panelBorder);
            graphics.method_25294(x + 1, y + 1, x + w - 1, y + 2, theme.panelHighlight);
            graphics.method_25294(x + 1, y + 1, x + 2, y + h - 1, theme.panelHighlight);
            graphics.method_25294(x + w - 2, y + 1, x + w - 1, y + h - 1, theme.panelShadow);
            graphics.method_25294(x + 1, y + h - 1, x + w - 1, y + h + 1, theme.panelBg);
        } else {
            graphics.method_25294(x, y + 2, x + w, y + h, theme.buttonDisabledBg);
            drawOutline(graphics, x, y + 2, w, h - 2, theme.panelBorder);
            graphics.method_25294(x + 1, y + 3, x + w - 1, y + 4, theme.slotShadow);
            graphics.method_25294(x + 1, y + 3, x + 2, y + h - 1, theme.slotShadow);
            graphics.method_25294(x + 1, y + h - 2, x + w - 1, y + h - 1, theme.panelHighlight);
            graphics.method_25294(x + w - 2, y + 3, x + w - 1, y + h - 1, theme.panelHighlight);
        }
    }

    /**
     * The top and bottom lines span the full width, and the side lines skip the corner rows those
     * already cover.
     */
    private void drawOutline(class_332 graphics, int x, int y, int w, int h, int color) {
        graphics.method_25294(x, y, x + w, y + 1, color);
        graphics.method_25294(x, y + h - 1, x + w, y + h, color);
        graphics.method_25294(x, y + 1, x + 1, y + h - 1, color);
        graphics.method_25294(x + w - 1, y + 1, x + w, y + h - 1, color);
    }

    /**
     * Text that fits is centred. Longer text slides back and forth inside the button, clipped to 2
     * pixels inside each edge.
     */
    private void drawScrollingButtonString(class_332 guiGraphics, String text, int btnX, int btnY, int btnW, int textY, int color) {
        int minX = btnX + 2;
        int maxX = btnX + btnW - 2;
        int availW = maxX - minX;
        int textW = this.field_22793.method_1727(text);

        // The slide cycle lasts half a second per overflowing pixel, with a minimum of 3 seconds.
        // The nested sine and cosine give a value from 0 to 1 that lingers at both ends. For
        // example, 20 pixels of overflow give a 10-second cycle and offsets from 0 to 20. Buttons
        // with 4 or fewer usable pixels just centre the text.
        if (textW > availW && availW > 4) {
            int overflow = textW - availW;
            double seconds = class_156.method_658() / 1000.0;
            double period = Math.max(overflow * 0.5, 3.0);
            double wave = Math.sin(Math.PI / 2 * Math.cos(2 * Math.PI * seconds / period)) / 2.0 + 0.5;
            int offset = (int) Math.round(wave * overflow);
            
            // Drawing is limited to the button interior until method_44380, so the shifted text
            // cannot spill onto neighbouring tabs.
            guiGraphics.method_44379(minX, btnY + 1, maxX, textY + 11);
            guiGraphics.method_51433(this.field_22793, text, minX - offset, textY, color, true);
            guiGraphics.method_44380();
        } else {
            guiGraphics.method_25300(this.field_22793, text, btnX + btnW / 2, textY, color);
        }
    }

    /**
     * A normal 18-pixel button with three 3-pixel coloured bars as its icon. It is drawn whether
     * or not the crafting panel is enabled.
     */
    private void renderThemeSelectorButton(class_332 guiGraphics, int mouseX, int mouseY) {
        int rightPanelX = this.field_2776 + 8 + this.field_2797.columns * 18 + 8;
        int rightPanelY = this.field_2800 + 18;
        int resultOffsetX = 84;
        int btnX = rightPanelX + resultOffsetX;
        int btnY = rightPanelY + 74;

        drawMinecraftButton(guiGraphics, btnX, btnY, 18, 18, true);

        guiGraphics.method_25294(btnX + 4, btnY + 4, btnX + 7, btnY + 14, 0xFFFF5555);
        guiGraphics.method_25294(btnX + 8, btnY + 4, btnX + 11, btnY + 14, 0xFF55FF55);
        guiGraphics.method_25294(btnX + 12, btnY + 4, btnX + 15, btnY + 14, 0xFF5555FF);
    }

    /**
     * The list's right edge lines up with the theme button's, and the list opens 2 pixels below
     * it. Each theme row is 12 pixels tall with 2 pixels of padding top and bottom, so 5 themes
     * would give 64 pixels. The hovered row is shaded, and the active theme is marked with a
     * bullet.
     */
    private void renderThemeDropdown(class_332 guiGraphics, int mouseX, int mouseY) {
        int rightPanelX = this.field_2776 + 8 + this.field_2797.columns * 18 + 8;
        int rightPanelY = this.field_2800 + 18;
        int resultOffsetX = 84;
        int btnX = rightPanelX + resultOffsetX;
        int btnY = rightPanelY + 74;

        WarehouseTheme theme = WarehouseTheme.activeTheme;
        WarehouseTheme[] themes = WarehouseTheme.values();
        int dropdownWidth = 80;
        int itemHeight = 12;
        int dropdownX = btnX + 18 - dropdownWidth;
        int dropdownY = btnY + 20;
        int dropdownHeight = themes.length * itemHeight + 4;

        drawMinecraftPanel(guiGraphics, dropdownX, dropdownY, dropdownWidth, dropdownHeight);

        for (int i = 0; i < themes.length; i++) {
            WarehouseTheme t = themes[i];
            int itemY = dropdownY + 2 + i * itemHeight;
            boolean hovered = mouseX >= dropdownX && mouseX <= dropdownX + dropdownWidth && mouseY >= itemY && mouseY <= itemY + itemHeight;

            if (hovered) {
                guiGraphics.method_25294(dropdownX + 2, itemY, dropdownX + dropdownWidth - 2, itemY + itemHeight, theme.panelShadow);
            }

            int textColor = hovered ? theme.textActiveColor : theme.textColor;
            // The mark follows the theme the server synced. Themes are identified by enum constant
            // name in the change packet sent on click, so renaming a constant changes the value on
            // the wire.
            boolean isActive = t == theme;
            String label = (isActive ? "• " : "  ") + t.getDisplayName().getString();

            guiGraphics.method_51433(this.field_22793, label, dropdownX + 4, itemY + 2, textColor, false);
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (this.renamingTabIndex != -1) {
            int rx = this.field_2776 + this.field_2792 / 2 - 90;
            int ry = this.field_2800 + this.field_2779 / 2 - 45;

            if (this.renameField.method_25402(mouseX, mouseY, button)) {
                this.renameField.method_25365(true);
                this.iconField.method_25365(false);
                return true;
            }

            if (this.iconField.method_25402(mouseX, mouseY, button)) {
                this.iconField.method_25365(true);
                this.renameField.method_25365(false);
                return true;
            }

            // The hand button fills the icon field with the registry id of the stack returned by
            // method_6047 on the client player. An empty stack leaves the field unchanged.
            if (mouseX >= rx + 124 && mouseX <= rx + 154 && mouseY >= ry + 42 && mouseY <= ry + 54) {
                if (class_310.method_1551().field_1724 != null) {
                    class_1799 held = class_310.method_1551().field_1724.method_6047();
                    if (!held.method_7960()) {
                        this.iconField.method_1852(class_7923.field_41178.method_10221(held.method_7909()).toString());
                    }
                }
                return true;
            }

            if (mouseX >= rx + 156 && mouseX <= rx + 170 && mouseY >= ry + 42 && mouseY <= ry + 54) {
                this.iconField.method_1852("");
                return true;
            }

            // The presets use the same 20-pixel pitch and 18-pixel buttons as renderRenameOverlay.
            // The first hit writes that id into the icon field.
            for (int i = 0; i < PRESET_ICONS.length; i++) {
                int ix = rx + 10 + i * 20;
                int iy = ry + 57;
                if (mouseX >= ix && mouseX <= ix + 18 && mouseY >= iy && mouseY <= iy + 18) {
                    this.iconField.method_1852(PRESET_ICONS[i]);
                    return true;
                }
            }

            // A click outside the 180 by 92 panel saves the edit and closes the overlay. A click
            // on a blank spot inside it does nothing.
            if (mouseX < rx || mouseX > rx + 180 || mouseY < ry || mouseY > ry + 92) {
                this.saveRenaming();
            }
            return true;
        }

        // The geometry repeats renderThemeDropdown. A click on a row sends the theme's enum name
        // and closes the list. A click outside only closes it, and the click then goes on to the
        // checks below, so it can still hit a slot or tab. Row edges are shared, and the earlier
        // row wins. A click in the 2-pixel padding inside the list falls through without closing
        // it.
        if (this.themeDropdownOpen) {
            int rightPanelX = this.field_2776 + 8 + this.field_2797.columns * 18 + 8;
            int rightPanelY = this.field_2800 + 18;
            int resultOffsetX = 84;
            int btnX = rightPanelX + resultOffsetX;
            int btnY = rightPanelY + 74;
            WarehouseTheme[] themes = WarehouseTheme.values();
            int dropdownWidth = 80;
            int itemHeight = 12;
            int dropdownX = btnX + 18 - dropdownWidth;
            int dropdownY = btnY + 20;
            int dropdownHeight = themes.length * itemHeight + 4;

            if (mouseX >= dropdownX && mouseX <= dropdownX + dropdownWidth && mouseY >= dropdownY && mouseY <= dropdownY + dropdownHeight) {
                for (int i = 0; i < themes.length; i++) {
                    int itemY = dropdownY + 2 + i * itemHeight;
                    if (mouseY >= itemY && mouseY <= itemY + itemHeight) {
                        WarehouseTheme clickedTheme = themes[i];
                        ModPackets.sendChangeTheme(clickedTheme.name());
                        this.themeDropdownOpen = false;
                        return true;
                    }
                }
            } else {
                this.themeDropdownOpen = false;
            }
        }

        int rightPanelX = this.field_2776 + 8 + this.field_2797.columns * 18 + 8;
        int rightPanelY = this.field_2800 + 18;
        int resultOffsetX = 84;
        int btnX = rightPanelX + resultOffsetX;
        int btnY = rightPanelY + 74;
        // The theme button toggles the list open or closed and consumes the click.
        if (mouseX >= btnX && mouseX <= btnX + 18 && mouseY >= btnY && mouseY <= btnY + 18) {
            this.themeDropdownOpen = !this.themeDropdownOpen;
            return true;
        }

        // A click in the search field focuses it, and any other click unfocuses it before the
        // remaining checks run.
        if (this.searchField.method_25402(mouseX, mouseY, button)) {
            this.searchField.method_25365(true);
            return true;
        }
        this.searchField.method_25365(false);

        String query = this.searchField.method_1882();
        // In the cross-tab view, a click on a listed match turns global mode off, resets the
        // button text and switches to that match's tab. A click on any other warehouse slot is
        // consumed too, so no slot click reaches the menu while results are shown.
        if (this.globalSearchEnabled && query != null && !query.trim().isEmpty() && this.field_2787 != null && this.field_2787.field_7874 < this.field_2797.totalWarehouseSlots) {
            List<WarehouseMenu.GlobalSearchEntry> globalResults = getFilteredGlobalResults(query);
            if (this.field_2787.field_7874 < globalResults.size()) {
                WarehouseMenu.GlobalSearchEntry entry = globalResults.get(this.field_2787.field_7874);
                this.globalSearchEnabled = false;
                this.btnGlobalSearch.method_25355(class_2561.method_43470("G"));
                ModPackets.sendChangeTab(entry.tabIndex);
                return true;
            }
            return true;
        }

        int tabY = this.field_2800 - 14;
        // The tab strip is hit-tested over the 14-pixel band above the panel. The arrows are 12
        // pixels wide, and the 2-pixel gaps between tabs fall through to the inherited handling.
        if (mouseY >= tabY && mouseY <= tabY + 14) {
            if (mouseX >= this.field_2776 + 6 && mouseX <= this.field_2776 + 18) {
                if (tabScrollOffset > 0) tabScrollOffset--;
                return true;
            }
            int rightArrowX = this.field_2776 + this.field_2792 - 18;
            if (mouseX >= rightArrowX && mouseX <= rightArrowX + 12) {
                if ((tabScrollOffset + maxVisibleTabs) < this.field_2797.unlockedTabs) tabScrollOffset++;
                return true;
            }

            int tabStartX = this.field_2776 + 22;
            int visibleCount = Math.min((this.field_2797.unlockedTabs - tabScrollOffset), maxVisibleTabs);
            for (int i = 0; i < visibleCount; i++) {
                int tx = tabStartX + i * 42;
                if (mouseX >= tx && mouseX <= tx + 40) {
                    int clickedTab = tabScrollOffset + i;
                    // Button 0 asks the server to switch tabs, button 1 opens the rename overlay,
                    // and other buttons on a tab are consumed with no action.
                    if (button == 0) {
                        ModPackets.sendChangeTab(clickedTab);
                    } else if (button == 1) {
                        this.startRenaming(clickedTab);
                    }
                    return true;
                }
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    /**
     * The name field is pre-filled with the current name, or the translated default when it is
     * null. Saving without edits therefore sends that default text as the tab's name. The name
     * field takes focus so typing starts there.
     */
    private void startRenaming(int tabIndex) {
        this.renamingTabIndex = tabIndex;
        String currentName = this.field_2797.tabNames[tabIndex];
        if (currentName == null) currentName = class_2561.method_43469("galreria.gui.tab_default", tabIndex + 1).getString();
        this.renameField.method_1852(currentName);
        this.renameField.method_1862(true);
        this.renameField.method_25365(true);

        String currentIcon = this.field_2797.tabIcons[tabIndex];
        this.iconField.method_1852(currentIcon != null ? currentIcon : "");
        this.iconField.method_1862(true);
        this.iconField.method_25365(false);
    }

    /**
     * A blank name is not sent, so the tab keeps its name. The icon is sent even when blank, and
     * in every case the overlay closes afterwards.
     */
    private void saveRenaming() {
        if (this.renamingTabIndex != -1) {
            String val = this.renameField.method_1882().trim();
            if (!val.isEmpty()) {
                ModPackets.sendRenameTab(this.renamingTabIndex, val);
            }
            String iconVal = this.iconField.method_1882().trim();
            ModPackets.sendSetTabIcon(this.renamingTabIndex, iconVal);
            this.cancelRenaming();
        }
    }

    /**
     * Resets the index to -1, which routes input away from the overlay again, then hides and
     * unfocuses both fields.
     */
    private void cancelRenaming() {
        this.renamingTabIndex = -1;
        this.renameField.method_1862(false);
        this.renameField.method_25365(false);
        if (this.iconField != null) {
            this.iconField.method_1862(false);
            this.iconField.method_25365(false);
        }
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (this.renamingTabIndex != -1) {
            if (keyCode == 256) {
                this.cancelRenaming();
                return true;
            }
            if (keyCode == 257 || keyCode == 335) {
                this.saveRenaming();
                return true;
            }
            if (this.renameField.method_25370() && this.renameField.method_25404(keyCode, scanCode, modifiers)) {
                return true;
            }
            if (this.iconField.method_25370() && this.iconField.method_25404(keyCode, scanCode, modifiers)) {
                return true;
            }
            return true;
        }

        // While the search field is focused, every key is consumed so typing does not reach the
        // inherited handler. Key 256 only unfocuses the field and does not close the screen.
        if (this.searchField.method_25370()) {
            if (keyCode == 256) {
                this.searchField.method_25365(false);
                return true;
            }
            if (this.searchField.method_25404(keyCode, scanCode, modifiers)) return true;
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25400(char codePoint, int modifiers) {
        // Characters go to whichever overlay field is focused. With neither focused they are
        // dropped, returning false without calling super.
        if (this.renamingTabIndex != -1) {
            if (this.renameField.method_25370()) {
                return this.renameField.method_25400(codePoint, modifiers);
            }
            if (this.iconField.method_25370()) {
                return this.iconField.method_25400(codePoint, modifiers);
            }
            return false;
        }
        if (this.searchField.method_25370()) {
            return this.searchField.method_25400(codePoint, modifiers);
        }
        return super.method_25400(codePoint, modifiers);
    }

    /**
     * Draws nothing when there are no balances. Otherwise it draws a 75-pixel panel flush against
     * the main panel's left edge, 8 + 26 pixels per group tall, so 3 groups give 86 pixels.
     */
    private void renderSideCurrencyTab(class_332 guiGraphics, int mouseX, int mouseY) {
        int x = this.field_2776;
        int y = this.field_2800;
        Map<String, ClientCurrencyCache.Entry> balances = ClientCurrencyCache.getBalances();
        if (balances.isEmpty()) return;

        WarehouseTheme theme = WarehouseTheme.activeTheme;
        int tabWidth = 75;
        int rowHeight = 26;
        int tabHeight = 8 + balances.size() * rowHeight;
        int tabX = x - tabWidth;
        int tabY = y + 16;

        drawMinecraftPanel(guiGraphics, tabX, tabY, tabWidth, tabHeight);
        // Repaints the side panel's rightmost column in panel colour so the side panel and main
        // panel read as one shape.
        guiGraphics.method_25294(x - 1, tabY + 1, x, tabY + tabHeight - 1, theme.panelBg);

        int idx = 0;
        for (Map.Entry<String, ClientCurrencyCache.Entry> entry : balances.entrySet()) {
            String groupName = entry.getKey();
            ClientCurrencyCache.Entry bal = entry.getValue();
            // Entries without an icon still advance idx, so their empty row stays in place and the
            // hover rows in method_2380 stay aligned.
            if (bal.iconItem == null || bal.iconItem.isEmpty()) {
                idx++;
                continue;
            }

            class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(bal.iconItem));
            // Items that are unknown or equal to field_8162 skip drawing for that row, including
            // its name and balance.
            if (item != null && item != class_1802.field_8162) {
                class_1799 iconStack = new class_1799(item);
                int iy = tabY + 4 + idx * rowHeight;
                guiGraphics.method_51445(iconStack, tabX + 4, iy + 4);
                guiGraphics.method_51433(this.field_22793, "§7" + groupName.toUpperCase(), tabX + 24, iy + 3, theme.textColor, false);
                
                String balText = formatBalance(bal.total());
                guiGraphics.method_51433(this.field_22793, balText, tabX + 24, iy + 13, theme.textActiveColor, false);
            }
            idx++;
        }
    }

    /**
     * Abbreviates with one decimal place: 1_234_567 gives "1.2M", 1_500 gives "1.5k" and 999 stays
     * "999". String.format uses the default locale, so the decimal separator can be a comma.
     * Amounts below 1_000, including negative ones, are printed as they are.
     */
    private String formatBalance(long amount) {
        if (amount >= 1_000_000_000) return String.format("%.1fB", amount / 1_000_000_000.0);
        if (amount >= 1_000_000) return String.format("%.1fM", amount / 1_000_000.0);
        if (amount >= 1_000) return String.format("%.1fk", amount / 1_000.0);
        return String.valueOf(amount);
    }

    /**
     * Full amount with the default locale's grouping, for example "1,234,567" in an English
     * locale. A new formatter is created on each call.
     */
    private String formatFullBalance(long amount) {
        NumberFormat formatter = NumberFormat.getInstance();
        return formatter.format(amount);
    }
}
