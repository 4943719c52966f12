/*
 * Exercises the warehouse calls other mods make. It covers slot reads and writes through
 * DatabaseManager, checked against the SQLite table on disk, and the custom-data tag helpers in
 * NBTUtils. It also covers theme lookup by name and the config sync payload with its codec. Tests
 * that need a running game start one with Launcher in a temporary world folder, and the AfterEach
 * stops it; the tag and theme tests run without a game.
 */
package com.galreria.storage;

import static org.junit.jupiter.api.Assertions.*;

import com.galreria.storage.client.WarehouseTheme;
import com.galreria.storage.config.ModConfig;
import com.galreria.storage.db.DatabaseManager;
import com.galreria.storage.network.ModPackets.SyncConfigPayload;
import com.galreria.storage.platform.Platform;
import com.galreria.storage.utils.NBTUtils;
import ddraig.net.azureframelib.client.theme.AzureTheme;
import host.Launcher;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_9129;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The calls other mods make into the warehouse.
class PublicApiTest {
    @TempDir
    Path world;
    Launcher game;

    @AfterEach
    void stop() {
        // game stays null in tests that never start one, hence the check.
        if (game != null) game.stop();
    }

    private static class_1799 stack(String id, int count) {
        return new class_1799(class_7923.field_41178.method_10223(class_2960.method_60654(id)), count);
    }

    /**
     * Counts the player's rows straight from the database file under the world folder, bypassing
     * DatabaseManager and any cached tab, so it shows what was really written to the table.
     */
    private int rows(UUID id) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + world.resolve("rpg_warehouse/warehouse_db.db"));
             ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM warehouse_items WHERE player_uuid = '" + id + "'")) {
            return rs.getInt(1);
        }
    }

    @Test
    void slotAccessWritesTheTableAndKeepsTheCachedTabInStep() throws Exception {
        game = Launcher.start(world, "Steve");
        UUID steve = game.players.get(0).method_5667();
        UUID owner = UUID.randomUUID();
        // The Owner UUID in the custom-data tag lets the read-back prove that the tag survives the
        // trip through the table, not only the count.
        class_1799 tagged = stack("minecraft:diamond", 3);
        class_2487 tag = new class_2487();
        tag.method_25927("Owner", owner);
        NBTUtils.setTag(tagged, tag);

        // Tab not cached: the row is written and read back from the table.
        DatabaseManager.setItemInSlot(steve, 0, 5, tagged);
        class_1799 read = DatabaseManager.getItemInSlot(steve, 0, 5);
        assertEquals(3, read.method_7947());
        assertEquals(owner, NBTUtils.getTag(read).method_25926("Owner"));
        // One stored stack gives exactly one row for the player.
        assertEquals(1, rows(steve));

        // Tab cached: later writes reach both the table and the cache.
        DatabaseManager.getItems(steve, 0, 54);
        // Reading tab 0 with 54 slots (the default 9 by 6 grid) just before has loaded that tab
        // into the cache, so this write must reach both the table and the cache.
        DatabaseManager.setItemInSlot(steve, 0, 5, stack("minecraft:stone", 7));
        assertEquals(7, DatabaseManager.getItemInSlot(steve, 0, 5).method_7947());
        // The whole-tab read gives the same count 7 as the single-slot read, so the cached copy
        // was updated too.
        assertEquals(7, DatabaseManager.getItems(steve, 0, 54).get(5).method_7947());
        // Changing the stack that getItemInSlot returned must not change the stored slot: the next
        // read still gives 7.
        DatabaseManager.getItemInSlot(steve, 0, 5).method_7934(7);
        assertEquals(7, DatabaseManager.getItemInSlot(steve, 0, 5).method_7947());

        // Writing the empty stack clears the slot in the cache and deletes the row, leaving 0 rows
        // for the player.
        DatabaseManager.setItemInSlot(steve, 0, 5, class_1799.field_8037);
        assertTrue(DatabaseManager.getItemInSlot(steve, 0, 5).method_7960());
        assertTrue(DatabaseManager.getItems(steve, 0, 54).get(5).method_7960());
        assertEquals(0, rows(steve));
        // Slot 99 lies past the 54-slot tab; the read is expected to give an empty stack rather
        // than fail.
        assertTrue(DatabaseManager.getItemInSlot(steve, 0, 99).method_7960());
    }

    @Test
    void customDataTagIsReadSetRemovedAndCreatedOnAStack() {
        class_1799 stack = stack("minecraft:diamond", 1);
        assertFalse(NBTUtils.hasTag(stack));
        // getOrCreateTag on an untagged stack hands back an empty tag without attaching it, so
        // hasTag stays false until setTag is called.
        assertTrue(NBTUtils.getOrCreateTag(stack).method_33133());
        assertFalse(NBTUtils.hasTag(stack));

        UUID id = UUID.randomUUID();
        class_2487 tag = NBTUtils.getOrCreateTag(stack);
        tag.method_25927("Id", id);
        NBTUtils.setTag(stack, tag);
        assertTrue(NBTUtils.hasTag(stack));
        assertEquals(id, NBTUtils.getTag(stack).method_25926("Id"));

        // Setting an empty tag counts as removing the tag.
        NBTUtils.setTag(stack, new class_2487());
        assertFalse(NBTUtils.hasTag(stack));
        // The shared empty stack ignores setTag, and getTag on it still gives an empty tag.
        NBTUtils.setTag(class_1799.field_8037, tag);
        assertFalse(NBTUtils.hasTag(class_1799.field_8037));
        assertTrue(NBTUtils.getTag(class_1799.field_8037).method_33133());
    }

    @Test
    void themesResolveByNameAndAzureTheme() {
        assertEquals(WarehouseTheme.FROST, WarehouseTheme.byName("frost"));
        // Names match in any letter case; an unknown name or null falls back to VANILLA.
        assertEquals(WarehouseTheme.NETHER, WarehouseTheme.byName("NeThEr"));
        assertEquals(WarehouseTheme.VANILLA, WarehouseTheme.byName("rainbow"));
        assertEquals(WarehouseTheme.VANILLA, WarehouseTheme.byName(null));
        assertEquals(WarehouseTheme.END, WarehouseTheme.fromAzureTheme(AzureTheme.END));
        assertEquals(WarehouseTheme.VANILLA, WarehouseTheme.fromAzureTheme(null));
    }

    @Test
    void configSentToTheClientIsAppliedAndAShortBufferKeepsServerOrdersHidden() throws Exception {
        game = Launcher.start(world, "Steve");
        // Every argument differs from the defaults in ModConfig, for example 11 columns instead of
        // 9 and a single group "gems" instead of c, m and e. Each assertion below can therefore
        // only pass if the payload's value was applied.
        SyncConfigPayload sent = new SyncConfigPayload(11, 4, 20, "ITEM", "minecraft:gold_ingot", false, true, 128,
            false, 25, 1.5, 3, 7, false, Map.of("gems", List.of(new SyncConfigPayload.DenomEntry("minecraft:emerald", 9))),
            2, true, false, 45, 15, false, false);
        try {
            // The test expects this send to leave the payload's values in ModConfig.get(), field
            // by field as updateFromSync assigns them.
            Platform.get().sendToPlayer(game.players.get(0), sent);
            ModConfig c = ModConfig.get();
            assertEquals(List.of(11, 4, 20, 128, 25, 3, 7, 2, 45, 15), List.of(c.columns, c.rows, c.maxTabs,
                c.maxSlotStackSize, c.minBidIncrement, c.maxMarketplaceListingsPerShop, c.maxAuctionHouseListings,
                c.maxMarketplacesPerPlayer, c.antiSnipeWindowSeconds, c.antiSnipeExtendSeconds));
            assertEquals(List.of("ITEM", "minecraft:gold_ingot"), List.of(c.lockMethod, c.unlockItem));
            assertEquals(List.of(false, true, false, false, true, false, false, false), List.of(c.enableCraftingGrid,
                c.enableTrashSlot, c.auctionsEnabled, c.useDefaultCurrencies, c.allowAnonymousAuctions,
                c.antiSnipeEnabled, c.allowAuctionBuyout, c.restrictServerOrdersFromBrowse));
            assertEquals(1.5, c.listingFeePerHour);
            assertEquals(List.of("gems"), List.copyOf(c.currencyGroups.keySet()));
            assertEquals("minecraft:emerald", c.currencyGroups.get("gems").denominations.get(0).item);
            assertEquals(9, c.currencyGroups.get("gems").denominations.get(0).value);
        } finally {
            // Re-reading config/rpg_warehouse.json puts the file's values back even when an
            // assertion fails, so later tests do not start from the synced ones.
            ModConfig.load();
        }

        // An older sender that stops before the last flag: it reads as true.
        class_9129 buf = new class_9129(new class_2540(), null);
        SyncConfigPayload.CODEC.encode(buf, sent);
        byte[] bytes = buf.toByteArray();
        // Dropping only the final byte of the encoded payload removes the last flag. The fields
        // before it must still decode, here antiSnipeExt 15 and allowBuyout false.
        SyncConfigPayload shortRead = SyncConfigPayload.CODEC.decode(
            new class_9129(new class_2540(Arrays.copyOf(bytes, bytes.length - 1)), null));
        assertTrue(shortRead.restrictServerOrders());
        assertEquals(15, shortRead.antiSnipeExt());
        assertFalse(shortRead.allowBuyout());
    }
}
