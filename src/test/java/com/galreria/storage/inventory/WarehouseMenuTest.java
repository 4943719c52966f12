/*
 * Opens Steve's warehouse and works it through the client. Each click is turned into a screen
 * point from the slot's own position and sent by the harness. The server menu handles the click,
 * and every slot read is then compared between the server and client menus. Items are set up
 * directly through the DatabaseManager or the player inventory, and starting a new Launcher on the
 * same world checks what persisted. Stacks are compared as text of count and item path.
 */
package com.galreria.storage.inventory;

import static org.junit.jupiter.api.Assertions.*;

import com.galreria.storage.db.DatabaseManager;
import host.Launcher;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.class_9279;
import net.minecraft.class_9334;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Warehouse slots clicked on the screen, the click run by the server menu and synced back.
class WarehouseMenuTest {
    /**
     * Offsets added to a slot's own coordinates to reach its point on the screen; the extra 1 in
     * click keeps that point inside the slot.
     */
    static final int L = 173, T = 59;
    @TempDir
    Path world;
    Launcher game;
    UUID id;

    @BeforeEach
    void start() throws Exception {
        game = Launcher.start(world, "Steve", "Alex");
        // The first player is Steve, and his menu is the one every helper reads.
        id = game.players.get(0).method_5667();
    }

    @AfterEach
    void stop() {
        // Releases shift in case a failed test left it held.
        game.run("!shift false");
        game.stop();
    }

    static class_1799 item(String name, int n) {
        return new class_1799(class_7923.field_41178.method_10223(class_2960.method_60654("minecraft:" + name)), n);
    }

    WarehouseMenu client() {
        return (WarehouseMenu) game.client.field_1724.field_7512;
    }

    WarehouseMenu server() {
        return (WarehouseMenu) game.players.get(0).field_7512;
    }

    void click(int slot) {
        var s = client().field_7761.get(slot);
        game.run("!click " + (L + s.field_7873 + 1) + " " + (T + s.field_7872 + 1));
    }

    void shiftClick(int slot) {
        game.run("!shift true");
        click(slot);
        game.run("!shift false");
    }

    static String s(class_1799 st) {
        // Strips the 10-character "minecraft:" prefix, so seven stone read "7 stone"; an empty
        // stack gives the empty string.
        return st.method_7960() ? "" : st.method_7947() + " " + class_7923.field_41178.method_10221(st.method_7909()).toString().substring(10);
    }

    String slot(int i) {
        // Returns the server's view but fails if the client disagrees, so each slot check also
        // proves the sync.
        String sv = s(server().field_7761.get(i).method_7677());
        assertEquals(sv, s(client().field_7761.get(i).method_7677()), "client slot " + i);
        return sv;
    }

    class_332 renderAt(int slot) {
        var s = client().field_7761.get(slot);
        class_332 g = new class_332();
        // Draws the screen with the mouse over the slot, collecting the tooltip and fills that
        // tests inspect.
        game.client.field_1755.method_25394(g, L + s.field_7873 + 1, T + s.field_7872 + 1, 0);
        return g;
    }

    List<String> tooltipAt(int slot) {
        return renderAt(slot).tooltip.stream().map(class_2561::getString).toList();
    }

    @Test
    void storagePersistsPerTabAcrossCloseAndRestart() throws Exception {
        // Two tabs, so the tab switch below has somewhere to go.
        DatabaseManager.setUnlockedTabs(id, 2);
        game.run("rpg_warehouse open");
        class_1799 sword = item("diamond_sword", 1);
        class_2487 tag = new class_2487();
        tag.putString("owner", "Steve");
        // Custom data on the sword makes the restart check compare components, not just the item
        // type.
        sword.method_57379(class_9334.field_49628, class_9279.method_57456(tag));
        game.players.get(0).method_31548().method_5447(0, sword.method_7972());
        game.run("!give stone 7");
        // Slot 81 shows the first inventory slot, where the sword was put; slot 2 is in the
        // warehouse.
        click(81);
        click(2);
        // This fixed point switches tabs: after the restart, slot 0 is empty before it and shows
        // the stone after it.
        game.run("!click 257 50");
        click(82);
        click(0);
        game.run("!key 256");
        assertNull(game.players.get(0).field_7512);
        assertNull(game.client.field_1755);

        // A new Launcher on the same world directory must read everything back from the database.
        game.stop();
        game = Launcher.start(world, "Steve", "Alex");
        game.run("rpg_warehouse open");
        // Full stack equality, custom data included.
        assertTrue(class_1799.method_31577(sword, client().field_7761.get(2).method_7677()));
        assertEquals("", slot(0));
        game.run("!click 257 50");
        assertEquals("7 stone", slot(0));
        assertEquals("", slot(2));
    }

    @Test
    void shiftClicksTrashCraftingAndGridDropOnClose() {
        // The stand-in recipe manager holds the game's recipe: one oak log alone in the grid makes 4 planks.
        game.run("rpg_warehouse open");
        game.run("!give stone 10");
        game.run("!give oak_log 3");
        // Stone from the first inventory slot goes to warehouse slot 0; shift-clicking it back
        // lands it in slot 89.
        shiftClick(81);
        assertEquals("10 stone", slot(0));
        shiftClick(0);
        assertEquals("10 stone", slot(89));
        click(82);
        // Slot 95 is a grid cell and 90 the result: one log shows 4 planks, while cell 91 stays
        // empty.
        click(95);
        assertEquals(List.of("4 oak_planks", ""), List.of(slot(90), slot(91)));
        // Shift-click returns all 3 logs from the grid to player slot 88.
        shiftClick(95);
        assertEquals("3 oak_log", slot(88));
        click(88);
        click(95);
        // Taking the result uses one log: the cursor holds 4 planks and the grid keeps 2.
        click(90);
        assertEquals("4 oak_planks", s(server().method_34255()));
        assertEquals("2 oak_log", slot(95));
        click(54);
        // Shift-clicking the result crafts until the logs run out: 2 logs give 8 more planks,
        // merged with the 4 in slot 54 to make 12.
        shiftClick(90);
        assertEquals("", slot(95));
        assertEquals("", slot(90));
        assertEquals("12 oak_planks", slot(54));
        click(89);
        // Slot 100 destroys what is put into it, leaving both it and the cursor empty.
        click(100);
        assertTrue(server().method_34255().method_7960());
        assertEquals("", slot(100));
        click(54);
        // Planks left in grid cell 91 when the screen closes drop into the world as one item
        // entity.
        click(91);
        game.run("!key 256");
        var drops = game.server.method_30002().entities.values().stream()
            .filter(e -> e instanceof class_1542).map(e -> s(((class_1542) e).stack)).toList();
        assertEquals(List.of("12 oak_planks"), drops);
        var inv = game.players.get(0).method_31548();
        // No stone came back into any of the 36 inventory slots, so the trashed stack is gone.
        for (int i = 0; i < 36; i++) assertFalse(s(inv.method_5438(i)).endsWith("stone"), "slot " + i);
    }

    @Test
    void lockedSlotRefusesClicksAndShowsTheReason() {
        DatabaseManager.setItemInSlot(id, 0, 1, item("diamond", 1));
        // Slot 0 is empty and locked; slot 1 holds a diamond and is locked with another reason.
        DatabaseManager.lockSlot(id, 0, 0, "Reserved");
        DatabaseManager.lockSlot(id, 0, 1, "Listed on the market");
        game.run("rpg_warehouse open");
        game.run("!give stone 4");
        click(1);
        // Neither a click nor a shift-click takes the diamond, and the cursor stays empty.
        shiftClick(1);
        assertEquals("1 diamond", slot(1));
        assertTrue(server().method_34255().method_7960());
        // Shift-moved stone skips locked slot 0 and filled slot 1, landing in slot 2.
        shiftClick(81);
        assertEquals(List.of("", "1 diamond", "4 stone"), List.of(slot(0), slot(1), slot(2)));
        game.run("!give diamond 5");
        // Matching diamonds do not merge into locked slot 1 either; they take slot 3.
        shiftClick(81);
        assertEquals(List.of("1 diamond", "5 diamond"), List.of(slot(1), slot(3)));
        click(2);
        // Placing into the empty locked slot is refused, so the stone stays on the cursor.
        click(0);
        assertEquals("", slot(0));
        assertEquals("4 stone", s(server().method_34255()));
        // An occupied locked slot keeps its item tooltip and adds a listing line; the empty one
        // shows only the two lock lines.
        assertTrue(tooltipAt(1).contains("Listed: Listed on the market"));
        assertEquals(List.of("Slot locked", "Reason: Reserved"), tooltipAt(0));
        assertEquals(2, renderAt(0).fills.stream().filter(f -> f[4] == 0x90000000).count());
        DatabaseManager.unlockSlot(id, 0, 0);
        // Once unlocked, the same click places the held stone.
        click(0);
        assertEquals("4 stone", slot(0));
    }
}
