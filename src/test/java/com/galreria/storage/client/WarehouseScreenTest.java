/*
 * Opens the warehouse for Steve and drives the screen with the launcher's click, key, type, give
 * and shift commands at window coordinates. Each test then checks the server and client menus, the
 * database and what the screen draws. Slot points come from the client menu through at, so they
 * follow the layout. Tab headers, buttons and overlay fields use fixed points. The average price
 * provider and the active theme are static and are reset after each test.
 */
package com.galreria.storage.client;

import static org.junit.jupiter.api.Assertions.*;

import com.galreria.storage.GalreRiaMod;
import com.galreria.storage.db.DatabaseManager;
import com.galreria.storage.inventory.WarehouseMenu;
import com.galreria.storage.network.ModPackets;
import host.Launcher;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_3222;
import net.minecraft.class_327;
import net.minecraft.class_7923;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The warehouse screen: clicks where it draws, keys and typed text.
class WarehouseScreenTest {
    // The 294x242 panel centred in the 640x360 window; buttons under the grid at y 187..199.
    static final int L = 173, T = 59, BTN_Y = 193, SEARCH = 190, G = 256, S = 272, D = 288, R = 304, AUTO = 328;
    @TempDir
    Path world;
    Launcher game;
    class_3222 steve;
    UUID id;

    @BeforeEach
    void start() throws Exception {
        // Alex is a second player; every action here is Steve's.
        game = Launcher.start(world, "Steve", "Alex");
        steve = game.players.get(0);
        id = steve.method_5667();
    }

    @AfterEach
    void stop() {
        GalreRiaMod.averagePriceProvider = null;
        WarehouseTheme.activeTheme = WarehouseTheme.VANILLA;
        game.stop();
    }

    void store(int tab, int slot, String item, int n) {
        DatabaseManager.setItemInSlot(id, tab, slot, new class_1799(class_7923.field_41178.method_10223(class_2960.method_60654("minecraft:" + item)), n));
    }

    void click(int x, int y, int button) {
        game.run("!click " + x + " " + y + " " + button);
    }

    void click(int x, int y) {
        click(x, y, 0);
    }

    /**
     * A point one pixel inside the slot's top-left corner, made by adding the panel origin L, T to
     * the slot's menu coordinates.
     */
    int[] at(int slot) {
        var s = client().field_7761.get(slot);
        return new int[] {L + s.field_7873 + 1, T + s.field_7872 + 1};
    }

    WarehouseMenu client() {
        return (WarehouseMenu) game.client.field_1724.field_7512;
    }

    WarehouseMenu server() {
        return (WarehouseMenu) steve.field_7512;
    }

    /**
     * Gives "count name": substring(10) drops the 10-character "minecraft:" prefix, so 3 apples
     * read "3 apple". An empty stack reads "".
     */
    static String s(class_1799 st) {
        return st.method_7960() ? "" : st.method_7947() + " " + class_7923.field_41178.method_10221(st.method_7909()).toString().substring(10);
    }

    // The slot as the server and the client menus hold it (they must agree).
    String slot(int i) {
        String sv = s(server().field_7761.get(i).method_7677());
        assertEquals(sv, s(client().field_7761.get(i).method_7677()), "client slot " + i);
        return sv;
    }

    /**
     * Draws the screen with the mouse at x, y into a fresh graphics object whose fills and tooltip
     * the tests inspect.
     */
    class_332 render(int x, int y) {
        class_332 g = new class_332();
        game.client.field_1755.method_25394(g, x, y, 0);
        return g;
    }

    // The label the open theme dropdown marks as the active theme.
    String markedTheme() {
        // Records every string drawn; the active theme's entry is the one drawn with a leading
        // bullet and space.
        List<String> texts = new ArrayList<>();
        game.client.field_1755.method_25394(new class_332() {
            @Override
            public int method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) {
                texts.add(text);
                return super.method_51433(font, text, x, y, color, shadow);
            }
        }, 0, 0, 0);
        return texts.stream().filter(t -> t.startsWith("\u2022 ")).findFirst().orElse("");
    }

    static List<String> lines(class_332 g) {
        return g.tooltip == null ? List.of() : g.tooltip.stream().map(class_2561::getString).toList();
    }

    @Test
    void tabClickSwitchesTabSavingTheCurrentOne() {
        DatabaseManager.setUnlockedTabs(id, 4);
        store(1, 4, "apple", 3);
        store(3, 0, "dirt", 2);
        game.run("rpg_warehouse open");
        game.run("!give stone 5");
        // Slot 81 lies outside the 54-slot grid and holds the given stone; this click and the next
        // move it into slot 0 of tab 0.
        click(at(81)[0], at(81)[1]);
        click(at(0)[0], at(0)[1]);
        // Tab headers sit 42 pixels apart at y 50: 215 is the first shown tab, 257 the second and
        // 299 the third.
        click(257, 50);
        assertEquals(1, server().activeTab);
        assertEquals(1, client().activeTab);
        assertEquals("3 apple", slot(4));
        assertEquals("", slot(0));
        // Switching away saved tab 0, so the database now holds the 5 stone.
        assertEquals("5 stone", s(DatabaseManager.getItems(id, 0, 54).get(0)));
        click(215, 50);
        assertEquals("5 stone", slot(0));
        // Three tabs show; ">" scrolls one on, so the third place is tab 4.
        click(455, 50);
        click(299, 50);
        assertEquals(3, client().activeTab);
        assertEquals("2 dirt", slot(0));
        // Only 4 tabs are unlocked (indices 0 to 3), so a request for index 4 must leave the
        // server on tab 3.
        ModPackets.sendChangeTab(4);
        assertEquals(3, server().activeTab);
    }

    @Test
    void renameOverlaySavesNameAndIconAndEscapeCancels() {
        game.run("!give diamond 1");
        game.run("rpg_warehouse open");
        // A right click (button 1) on the header opens the rename overlay; 5 backspaces (key 259)
        // clear the 5 characters of "Tab 1".
        click(215, 50, 1);
        for (int i = 0; i < 5; i++) game.run("!key 259");
        // Enter (key 257) with an empty name keeps the shown "Tab 1" and stores no name at all.
        game.run("!key 257");
        assertEquals("Tab 1", server().tabNames[0]);
        assertNull(DatabaseManager.getTabName(id, 0));

        click(215, 50, 1);
        for (int i = 0; i < 5; i++) game.run("!key 259");
        game.run("!type Ores and Gems from the Deep Underground");
        click(250, 181);
        // The icon field gets 1 + 7 + 125 = 133 characters. Keeping 128 leaves the space,
        // "custom:" and 120 o's, and trimming the space gives the stored value.
        game.run("!type  custom:" + "o".repeat(125));
        // A click outside the overlay also saves; the name is cut to its first 32 characters.
        click(10, 10);
        String name = "Ores and Gems from the Deep Unde";
        assertEquals(name, server().tabNames[0]);
        assertEquals(name, client().tabNames[0]);
        assertEquals(name, DatabaseManager.getTabName(id, 0));
        // The field keeps 128 characters; the icon is sent trimmed.
        assertEquals("custom:" + "o".repeat(120), DatabaseManager.getTabIcon(id, 0));

        click(215, 50, 1);
        click(341, 195);
        game.run("!key 257");
        assertEquals("minecraft:emerald", client().tabIcons[0]);
        click(215, 50, 1);
        click(360, 183);
        // Escape (key 256) cancels the overlay: the screen stays open and the stored icon is still
        // the emerald.
        game.run("!key 256");
        assertNotNull(game.client.field_1755);
        assertEquals("minecraft:emerald", DatabaseManager.getTabIcon(id, 0));
        click(215, 50, 1);
        click(360, 183);
        game.run("!key 257");
        assertEquals("minecraft:diamond", DatabaseManager.getTabIcon(id, 0));
        click(215, 50, 1);
        // This point clears the icon to "" while the saved name stays.
        click(390, 183);
        game.run("!key 257");
        assertEquals("", DatabaseManager.getTabIcon(id, 0));
        assertEquals(name, DatabaseManager.getTabName(id, 0));
    }

    @Test
    void sortButtonMergesAndSortsAroundLockedSlots() {
        store(0, 0, "stone", 40);
        store(0, 1, "dirt", 2);
        store(0, 3, "apple", 5);
        store(0, 5, "stone", 40);
        // Slot 1 is locked, so the dirt must stay put while sorting moves the other stacks around
        // it.
        DatabaseManager.lockSlot(id, 0, 1, "Listed");
        game.run("rpg_warehouse open");
        click(S, BTN_Y);
        // The two 40-stone stacks merge to 80 and split as 64 and 16. Apple sorts before stone,
        // and slots 4 and 5 end empty.
        assertEquals(List.of("5 apple", "2 dirt", "64 stone", "16 stone", "", ""),
            List.of(slot(0), slot(1), slot(2), slot(3), slot(4), slot(5)));
        click(S, BTN_Y); // the next mode: reverse alphabetical
        assertEquals(List.of("64 stone", "2 dirt", "16 stone", "5 apple"), List.of(slot(0), slot(1), slot(2), slot(3)));
    }

    @Test
    void quickDepositFillsActiveTabThenTabsHoldingTheItem() {
        DatabaseManager.setUnlockedTabs(id, 2);
        store(0, 0, "stone", 10);
        store(1, 4, "apple", 1);
        game.run("rpg_warehouse open");
        game.run("!give stone 20");
        game.run("!give apple 3");
        game.run("!give dirt 5");
        // Stone joins the stone in the active tab (10 + 20 = 30), and apple goes to tab 1, which
        // already holds apple (1 + 3 = 4). No tab holds dirt, so it stays in inventory slot 83.
        click(D, BTN_Y);
        assertEquals("30 stone", slot(0));
        assertEquals(List.of("", "", "5 dirt"), List.of(slot(81), slot(82), slot(83)));
        assertEquals("4 apple", s(DatabaseManager.getItems(id, 1, 54).get(4)));
    }

    @Test
    void quickRestockTopsUpPartialStacks() {
        store(0, 0, "stone", 60);
        game.run("rpg_warehouse open");
        game.run("!give stone 10");
        // Restock tops the inventory stack up to 64 from the warehouse: 10 + 54 = 64, leaving 60 -
        // 54 = 6 stored.
        click(R, BTN_Y);
        assertEquals("64 stone", slot(81));
        assertEquals("6 stone", slot(0));
    }

    @Test
    void autoSortToggleIsStoredAndSortsAtOnce() {
        store(0, 4, "stone", 3);
        store(0, 7, "apple", 1);
        game.run("rpg_warehouse open");
        // Turning auto sort on stores the flag and sorts at once, moving apple from slot 7 and
        // stone from slot 4 to the front.
        click(AUTO, BTN_Y);
        assertTrue(DatabaseManager.getAutoSort(id));
        assertTrue(client().autoSortEnabled);
        assertEquals(List.of("1 apple", "3 stone"), List.of(slot(0), slot(1)));
        click(AUTO, BTN_Y);
        assertFalse(DatabaseManager.getAutoSort(id));
        assertFalse(client().autoSortEnabled);
    }

    @Test
    void themeDropdownStoresSyncsAndRecolours() {
        game.run("rpg_warehouse open");
        // This point opens the theme dropdown, and the click at 400, 238 picks Nether from its
        // list.
        click(444, 160);
        assertEquals("\u2022 Vanilla", markedTheme());
        click(400, 238);
        click(444, 160);
        assertEquals("\u2022 Nether", markedTheme());
        assertEquals("NETHER", DatabaseManager.getPlayerTheme(id));
        assertEquals(WarehouseTheme.NETHER, WarehouseTheme.activeTheme);
        assertTrue(render(0, 0).fills.stream().anyMatch(f -> f[4] == WarehouseTheme.NETHER.panelBg));
        game.run("!key 256");
        // Resetting the active theme before reopening shows that the stored theme is loaded again
        // on open.
        WarehouseTheme.activeTheme = WarehouseTheme.VANILLA;
        game.run("rpg_warehouse open");
        assertEquals(WarehouseTheme.NETHER, WarehouseTheme.activeTheme);
    }

    @Test
    void searchFieldDimsNonMatchingSlots() {
        store(0, 0, "stone", 1);
        store(0, 1, "apple", 1);
        game.run("rpg_warehouse open");
        // This point focuses the search field, and the uppercase "STO" still matches stone.
        click(SEARCH, BTN_Y);
        game.run("!type STO");
        // The 54 grid slots minus the one stone slot matching "STO" give 53 dimmed slots, and none
        // of the dims covers slot 0.
        List<int[]> dim = render(0, 0).fills.stream().filter(f -> f[4] == 0xD0000000).toList();
        assertEquals(53, dim.size());
        assertTrue(dim.stream().noneMatch(f -> f[0] == at(0)[0] - 1 && f[1] == at(0)[1] - 1));
        // Escape while the search field has focus must not close the screen.
        game.run("!key 256");
        assertNotNull(game.client.field_1755);
    }

    @Test
    void globalSearchShowsOtherTabsAndClickSwitches() {
        DatabaseManager.setUnlockedTabs(id, 2);
        store(0, 0, "stone", 1);
        store(1, 4, "apple", 2);
        game.run("rpg_warehouse open");
        click(SEARCH, BTN_Y);
        game.run("!type apple");
        // The global search button is expected to fill clientGlobalItems with 2 entries. The first
        // shown slot's tooltip then names the tab its item lies in.
        click(G, BTN_Y);
        assertEquals(2, client().clientGlobalItems.size());
        assertTrue(lines(render(at(0)[0], at(0)[1])).contains("In tab: Tab 2"));
        // Clicking a global result switches the server to that tab, where the apple sits in slot
        // 4.
        click(at(0)[0], at(0)[1]);
        assertEquals(1, server().activeTab);
        assertEquals("2 apple", slot(4));
    }

    @Test
    void currencySideTabShowsWarehousePlusInventory() {
        store(0, 0, "emerald", 5);
        game.run("!give iron_ingot 3");
        game.run("rpg_warehouse open");
        // Hovering the side tab at 120, 90: 5 emeralds at 1 give 5 in the warehouse, and 3 iron
        // ingots at 100 give 300 in the inventory, 305 in all.
        assertEquals(List.of("Currency: C", "Warehouse: 5", "Inventory: 300", "Total: 305"), lines(render(120, 90)));
        var before = ClientCurrencyCache.getBalances().get("c");
        game.run("!shift true");
        // The shift click moves the ingots into the open tab. countCurrency reads that tab from
        // the menu's slots, so it already counts them: 5 + 300 = 305.
        click(at(81)[0], at(81)[1]);
        game.run("!shift false");
        assertEquals("3 iron_ingot", slot(1));
        assertEquals(305, GalreRiaMod.getAPI().countCurrency(id, "c"));
        // The cached balance entry is still the same object. The tooltip after 2 more emeralds
        // must still show warehouse 305, inventory 2 and 307 in all.
        assertSame(before, ClientCurrencyCache.getBalances().get("c"));
        game.run("!give emerald 2");
        assertEquals(List.of("Currency: C", "Warehouse: 305", "Inventory: 2", "Total: 307"), lines(render(120, 90)));
    }

    @Test
    void averagePricesReachTheTooltip() {
        // With the cache cleared, the expected line can only come from the prices the provider
        // hands over once the warehouse opens.
        ClientAveragePriceCache.setAveragePrices(null);
        GalreRiaMod.averagePriceProvider = () -> Map.of("minecraft:diamond", Map.of("c", 12.5));
        store(0, 0, "diamond", 1);
        game.run("rpg_warehouse open");
        // 12.5 is formatted with two decimals as 12.50, and the group name c is shown in upper
        // case.
        assertTrue(lines(render(at(0)[0], at(0)[1])).contains("Average price: 12.50 C"));
    }
}
