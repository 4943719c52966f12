/*
 * Drives the warehouse chest through the launcher's give, face, place, reload, use and break
 * commands and the admin create command. Each check pairs the chest's block state with the armor
 * stands found in the overworld. The stand carries the chest's hologram name.
 */
package com.galreria.storage.block;

import static org.junit.jupiter.api.Assertions.*;

import com.galreria.storage.client.WarehouseScreen;
import com.galreria.storage.db.DatabaseManager;
import com.galreria.storage.inventory.WarehouseMenu;
import host.Launcher;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.class_1531;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The warehouse chest placed, used and broken in the world, with its hologram armor stand.
class WarehouseChestBlockTest {
    @TempDir
    Path world;
    Launcher game;

    @AfterEach
    void stop() {
        if (game != null) game.stop();
    }

    /**
     * Lists every armor stand in the overworld; the tests expect exactly one while a chest stands
     * and none after it breaks.
     */
    private List<class_1531> stands() {
        return game.server.method_30002().entities.values().stream()
            .filter(e -> e instanceof class_1531).map(e -> (class_1531) e).toList();
    }

    @Test
    void placedChestFacesThePlayerKeepsOneHologramThroughAReloadOpensAndBreaks() throws Exception {
        game = Launcher.start(world, "Steve", "Alex");
        class_3218 level = game.server.method_30002();
        class_3222 steve = game.players.get(0);
        class_2338 pos = new class_2338(2, 64, 3);
        game.run("!give galreria:warehouse_chest");
        // Facing east while placing gives a chest facing WEST, toward the player.
        game.run("!face east");
        game.run("!place 2 64 3");

        assertEquals(class_2350.WEST, level.method_8320(pos).method_11654(WarehouseChestBlock.FACING));
        assertEquals(1, stands().size());
        class_1531 stand = stands().get(0);
        assertEquals("Warehouse", stand.customName.getString());
        assertTrue(stand.customNameVisible && stand.invisible && stand.noGravity);
        assertEquals((byte) 0x11, stand.method_5841().method_12789(class_1531.field_7107));
        // The hologram sits 0.5 in on x and z and 0.9 above the block: 2 + 0.5, 64 + 0.9, 3 + 0.5.
        assertEquals(List.of(2.5, 64.9, 3.5), List.of(stand.x, stand.y, stand.z));

        // The block entity saved and loaded into a new one, then the chest placed again by command.
        game.run("!reload 2 64 3");
        game.run("!tp 2 64 3");
        // Creating the chest again at the same spot turns it to EAST but keeps the very same
        // stand, so no second hologram appears.
        game.run("rpg_warehouse admin create-warehouse-chest");
        assertEquals(class_2350.EAST, level.method_8320(pos).method_11654(WarehouseChestBlock.FACING));
        assertEquals(List.of(stand), stands());

        game.run("!use 2 64 3");
        assertEquals("Steve", assertInstanceOf(WarehouseMenu.class, steve.field_7512).targetName);
        assertInstanceOf(WarehouseScreen.class, game.client.field_1755);

        game.run("!break 2 64 3");
        assertTrue(stand.removed);
        assertEquals(List.of(), stands());
    }

    @Test
    void aLostHologramIsSpawnedAgainAndUseWaitsForTheDatabase() throws Exception {
        game = Launcher.start(world, "Steve");
        class_3222 steve = game.players.get(0);
        game.run("!tp 0 70 0");
        game.run("rpg_warehouse admin create-warehouse-chest");
        class_1531 first = stands().get(0);
        // The first stand is removed while the chest stays. Creating the chest again at that spot
        // must spawn a new stand, and only one.
        first.method_31472();

        game.run("!face south");
        game.run("rpg_warehouse admin create-warehouse-chest");
        assertEquals(1, stands().size());
        assertNotSame(first, stands().get(0));

        // With the database closed, using the chest must open no menu and must ask the player to
        // try again.
        DatabaseManager.close();
        game.run("!use 0 70 0");
        assertNull(steve.field_7512);
        assertEquals("[Warehouse] Database is not ready yet. Please try again.",
            steve.messages.get(steve.messages.size() - 1).getString());
    }
}
