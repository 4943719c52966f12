/*
 * Registers the rpg_warehouse command tree and implements each of its subcommands. Every
 * subcommand resolves its inputs from the Brigadier context, calls DatabaseManager or ModConfig,
 * and then reports through the command source. It returns 1 on success and 0 on failure. The admin
 * actions record an audit entry after the change itself succeeds. Tab changes are also pushed to
 * any menu the target player has open. Currency edits change the shared ModConfig in memory, save
 * it, and then push balances and config to every listed player.
 */
package com.galreria.storage.command;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.galreria.storage.block.WarehouseChestBlock;
import com.galreria.storage.config.ModConfig;
import com.galreria.storage.db.DatabaseManager;
import com.galreria.storage.inventory.WarehouseMenu;
import com.galreria.storage.network.ModPackets;
import com.galreria.storage.registry.ModRegistry;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2191;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

public class WarehouseCommands {
    /**
     * Only the single literal rpg_warehouse is registered; every subcommand hangs off the node
     * built below.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(buildWarehouseCommand("rpg_warehouse"));
    }

    /**
     * Builds the tree from the given literal, with open at the top level and everything else under
     * admin. Player arguments use class_2191.method_9329 and are read back by the name target.
     * audit-log has two executes: without a page it calls adminAuditLog with 1, and with a page it
     * passes the parsed integer. import-player and force-import-player share one handler and
     * differ only in the force flag. currency add needs a type string and a value of at least 1,
     * while currency remove takes no arguments.
     */
    private static LiteralArgumentBuilder<class_2168> buildWarehouseCommand(String literal) {
        LiteralArgumentBuilder<class_2168> node = class_2170.method_9247(literal);
        
        node.then(class_2170.method_9247("open")
            .executes(WarehouseCommands::openSelfWarehouse));

        // The requires predicate method_9259(2) guards the whole admin branch, so when it is false
        // none of the nested subcommands can run from that source.
        node.then(class_2170.method_9247("admin").requires(src -> src.method_9259(2))
            .then(class_2170.method_9247("check-player").then(class_2170.method_9244("target", class_2191.method_9329()).executes(WarehouseCommands::adminCheckPlayer)))
            .then(class_2170.method_9247("tab-count").then(class_2170.method_9244("target", class_2191.method_9329()).executes(WarehouseCommands::adminTabCount)))
            .then(class_2170.method_9247("add-tab").then(class_2170.method_9244("target", class_2191.method_9329()).executes(WarehouseCommands::adminAddTab)))
            .then(class_2170.method_9247("remove-tab").then(class_2170.method_9244("target", class_2191.method_9329()).executes(WarehouseCommands::adminRemoveTab)))
            .then(class_2170.method_9247("create-warehouse-chest").executes(WarehouseCommands::adminCreateChest))
            .then(class_2170.method_9247("audit-log")
                .executes(ctx -> adminAuditLog(ctx, 1))
                .then(class_2170.method_9244("page", IntegerArgumentType.integer(1)).executes(ctx -> adminAuditLog(ctx, IntegerArgumentType.getInteger(ctx, "page")))))
            .then(class_2170.method_9247("backup-complete-warehouse").executes(WarehouseCommands::adminBackupComplete))
            .then(class_2170.method_9247("backup-player").then(class_2170.method_9244("target", class_2191.method_9329()).executes(WarehouseCommands::adminBackupPlayer)))
            .then(class_2170.method_9247("import-player").then(class_2170.method_9244("target", class_2191.method_9329()).then(class_2170.method_9244("backup_file", StringArgumentType.string()).executes(ctx -> adminImportPlayer(ctx, false)))))
            .then(class_2170.method_9247("force-import-player").then(class_2170.method_9244("target", class_2191.method_9329()).then(class_2170.method_9244("backup_file", StringArgumentType.string()).executes(ctx -> adminImportPlayer(ctx, true)))))
            .then(class_2170.method_9247("remove-default-currency").executes(WarehouseCommands::adminRemoveDefaultCurrency))
            .then(class_2170.method_9247("reload-config").executes(WarehouseCommands::adminReloadConfig))
            .then(class_2170.method_9247("currency")
                .then(class_2170.method_9247("add")
                    .then(class_2170.method_9244("type", StringArgumentType.string())
                        .then(class_2170.method_9244("value", IntegerArgumentType.integer(1)).executes(WarehouseCommands::adminAddCurrency))))
                .then(class_2170.method_9247("remove").executes(WarehouseCommands::adminRemoveCurrency))));

        return node;
    }

    /**
     * Opens the caller's own warehouse, keyed by the caller's own UUID and name, and returns 1
     * only when WarehouseMenu.open completes without throwing.
     */
    private static int openSelfWarehouse(CommandContext<class_2168> context) {
        class_3222 player;
        // If method_9207 throws, the source is treated as a non-player and gets the only_players
        // message instead of a generic error.
        try {
            player = context.getSource().method_9207();
        } catch (Exception e) {
            context.getSource().method_9213(class_2561.method_43471("galreria.msg.only_players"));
            return 0;
        }

        // Checked before opening, so nothing is read from the database while DatabaseManager
        // reports that it is not ready.
        if (!DatabaseManager.isReady()) {
            context.getSource().method_9213(class_2561.method_43471("galreria.msg.db_not_ready"));
            return 0;
        }
        
        try {
            WarehouseMenu.open(player, player.method_5667(), player.method_5820());
            return 1;
        } catch (Exception e) {
            context.getSource().method_9213(class_2561.method_43469("galreria.msg.open_fail", e.getMessage()));
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Opens the target player's warehouse in the admin's own view. method_9207 is called inside
     * the outer try, so a non-player source falls into the generic error_occurred message rather
     * than only_players.
     */
    private static int adminCheckPlayer(CommandContext<class_2168> context) {
        try {
            class_3222 admin = context.getSource().method_9207();
            Collection<GameProfile> profiles = class_2191.method_9330(context, "target");
            if (profiles.isEmpty()) {
                context.getSource().method_9213(class_2561.method_43471("galreria.msg.player_not_found"));
                return 0;
            }

            // A selector can resolve to several profiles; only the first one returned by the
            // iterator is used, and the rest are ignored.
            GameProfile targetProfile = profiles.iterator().next();
            UUID targetUuid = targetProfile.getId();
            String targetName = targetProfile.getName();

            WarehouseMenu.open(admin, targetUuid, targetName);
            // Logged only after open returns, so a failed open leaves no audit entry. The admin
            // name here comes from the player rather than from method_9228.
            DatabaseManager.logAudit(admin.method_5820(), targetName, "Checked/Edited Warehouse");
            
            context.getSource().method_9226(() -> class_2561.method_43469("galreria.msg.admin_check_success", targetName), true);
            return 1;
        } catch (Exception e) {
            context.getSource().method_9213(class_2561.method_43469("galreria.msg.error_occurred", e.getMessage()));
            return 0;
        }
    }

    /**
     * Reads the target's unlocked tab count from the database and shows it. It works for offline
     * players, since only the profile UUID is needed.
     */
    private static int adminTabCount(CommandContext<class_2168> context) {
        try {
            Collection<GameProfile> profiles = class_2191.method_9330(context, "target");
            if (profiles.isEmpty()) {
                context.getSource().method_9213(class_2561.method_43471("galreria.msg.player_not_found"));
                return 0;
            }
            GameProfile targetProfile = profiles.iterator().next();
            UUID targetUuid = targetProfile.getId();
            String targetName = targetProfile.getName();
            int count = DatabaseManager.getUnlockedTabs(targetUuid);
            context.getSource().method_9226(() -> class_2561.method_43469("galreria.msg.tab_count", targetName, count), true);
            // When method_9228 returns null, for example when the command is run without an entity
            // behind it, the audit entry is attributed to Server. The same fallback recurs in the
            // other admin handlers.
            String adminName = context.getSource().method_9228() != null ? context.getSource().method_9228().method_5820() : "Server";
            DatabaseManager.logAudit(adminName, targetName, "Queried tab count (Total: " + count + ")");
            return 1;
        } catch (Exception e) {
            context.getSource().method_9213(class_2561.method_43469("galreria.msg.error_occurred", e.getMessage()));
            return 0;
        }
    }

    /**
     * Raises the target's unlocked tab count by one, capped at ModConfig maxTabs. It then
     * refreshes any matching menu the target has open, and finally writes the audit entry.
     */
    private static int adminAddTab(CommandContext<class_2168> context) {
        try {
            Collection<GameProfile> profiles = class_2191.method_9330(context, "target");
            if (profiles.isEmpty()) {
                context.getSource().method_9213(class_2561.method_43471("galreria.msg.player_not_found"));
                return 0;
            }
            GameProfile targetProfile = profiles.iterator().next();
            UUID targetUuid = targetProfile.getId();
            String targetName = targetProfile.getName();
            int current = DatabaseManager.getUnlockedTabs(targetUuid);
            int max = ModConfig.get().maxTabs;
            // The cap is checked against the stored value. With maxTabs 5, a stored count of 4
            // becomes 5, while a stored count of 5 is rejected with max_tabs and nothing is
            // written.
            if (current >= max) {
                context.getSource().method_9213(class_2561.method_43469("galreria.msg.max_tabs", targetName, max));
                return 0;
            }
            // The database is written first. The in-menu value and packet below only mirror this
            // new total, so a target who is offline still gets the change.
            DatabaseManager.setUnlockedTabs(targetUuid, current + 1);
            context.getSource().method_9226(() -> class_2561.method_43469("galreria.msg.add_tab_success", targetName, current + 1), true);

            // method_14602 is looked up by UUID; a null result skips the live refresh entirely
            // while the database change still stands.
            class_3222 targetPlayer = context.getSource().method_9211().method_3760().method_14602(targetUuid);
            if (targetPlayer != null) {
                // When the open menu is this mod's WarehouseMenu, its unlockedTabs field is set
                // directly and an update packet is sent so the client sees the new count.
                if (targetPlayer.field_7512 instanceof WarehouseMenu menu) {
                    menu.unlockedTabs = current + 1;
                    ModPackets.sendUpdateWarehouse(targetPlayer, menu);
                } else if (targetPlayer.field_7512 != null) {
                    // Menus of other mods are updated through reflection
                    String className = targetPlayer.field_7512.getClass().getName();
                    // Other menus are matched by exact class name, so subclasses or renamed
                    // classes fall through with no refresh. Any reflection failure is printed and
                    // swallowed, which means the database change and the audit entry below still
                    // happen.
                    if (className.equals("com.rpgauctionhouse.inventory.AuctionHouseMenu")) {
                        try {
                            // getField finds only public fields, so the other menu class must
                            // expose a public unlockedTabs for this to work.
                            Field field = targetPlayer.field_7512.getClass().getField("unlockedTabs");
                            field.set(targetPlayer.field_7512, current + 1);
                            // The static sender is looked up with the menu's runtime class as its
                            // exact second parameter type and invoked with a null receiver. A
                            // signature declared with a supertype would not be found, and the call
                            // would end in the printed exception.
                            Method method = Class.forName("com.rpgauctionhouse.network.AHPackets").getMethod("sendUpdateAHWarehouse", class_3222.class, targetPlayer.field_7512.getClass());
                            method.invoke(null, targetPlayer, targetPlayer.field_7512);
                        } catch (Exception e) { e.printStackTrace(); }
                    } else if (className.equals("com.rpgmarketplace.inventory.MarketplaceShopMenu")) {
                        try {
                            Field field = targetPlayer.field_7512.getClass().getField("unlockedTabs");
                            field.set(targetPlayer.field_7512, current + 1);
                            Method method = Class.forName("com.rpgmarketplace.network.MarketplacePackets").getMethod("sendUpdateMarketplaceWarehouse", class_3222.class, targetPlayer.field_7512.getClass());
                            method.invoke(null, targetPlayer, targetPlayer.field_7512);
                        } catch (Exception e) { e.printStackTrace(); }
                    }
                }
            }
            // The audit text records the new total, for example "Added 1 tab (New total: 4)" when
            // the stored count was 3.
            String adminName = context.getSource().method_9228() != null ? context.getSource().method_9228().method_5820() : "Server";
            DatabaseManager.logAudit(adminName, targetName, "Added 1 tab (New total: " + (current + 1) + ")");
            return 1;
        } catch (Exception e) {
            context.getSource().method_9213(class_2561.method_43469("galreria.msg.error_occurred", e.getMessage()));
            return 0;
        }
    }

    /**
     * Mirrors adminAddTab in the other direction, with a floor of one tab instead of the
     * configured cap, and with the same live refresh of open menus.
     */
    private static int adminRemoveTab(CommandContext<class_2168> context) {
        try {
            Collection<GameProfile> profiles = class_2191.method_9330(context, "target");
            if (profiles.isEmpty()) {
                context.getSource().method_9213(class_2561.method_43471("galreria.msg.player_not_found"));
                return 0;
            }
            GameProfile targetProfile = profiles.iterator().next();
            UUID targetUuid = targetProfile.getId();
            String targetName = targetProfile.getName();
            int current = DatabaseManager.getUnlockedTabs(targetUuid);
            // A stored count of 2 becomes 1, while a stored count of 1 or less is rejected with
            // min_tabs and left unchanged.
            if (current <= 1) {
                context.getSource().method_9213(class_2561.method_43469("galreria.msg.min_tabs", targetName));
                return 0;
            }
            DatabaseManager.setUnlockedTabs(targetUuid, current - 1);
            context.getSource().method_9226(() -> class_2561.method_43469("galreria.msg.remove_tab_success", targetName, current - 1), true);
            
            // The target is looked up only after the database write, so the refreshed menu value
            // always equals the count just stored.
            class_3222 targetPlayer = context.getSource().method_9211().method_3760().method_14602(targetUuid);
            if (targetPlayer != null) {
                if (targetPlayer.field_7512 instanceof WarehouseMenu menu) {
                    menu.unlockedTabs = current - 1;
                    ModPackets.sendUpdateWarehouse(targetPlayer, menu);
                } else if (targetPlayer.field_7512 != null) {
                    // Menus of other mods are updated through reflection
                    String className = targetPlayer.field_7512.getClass().getName();
                    if (className.equals("com.rpgauctionhouse.inventory.AuctionHouseMenu")) {
                        try {
                            Field field = targetPlayer.field_7512.getClass().getField("unlockedTabs");
                            field.set(targetPlayer.field_7512, current - 1);
                            Method method = Class.forName("com.rpgauctionhouse.network.AHPackets").getMethod("sendUpdateAHWarehouse", class_3222.class, targetPlayer.field_7512.getClass());
                            method.invoke(null, targetPlayer, targetPlayer.field_7512);
                        } catch (Exception e) { e.printStackTrace(); }
                    } else if (className.equals("com.rpgmarketplace.inventory.MarketplaceShopMenu")) {
                        try {
                            Field field = targetPlayer.field_7512.getClass().getField("unlockedTabs");
                            field.set(targetPlayer.field_7512, current - 1);
                            Method method = Class.forName("com.rpgmarketplace.network.MarketplacePackets").getMethod("sendUpdateMarketplaceWarehouse", class_3222.class, targetPlayer.field_7512.getClass());
                            method.invoke(null, targetPlayer, targetPlayer.field_7512);
                        } catch (Exception e) { e.printStackTrace(); }
                    }
                }
            }
            String adminName = context.getSource().method_9228() != null ? context.getSource().method_9228().method_5820() : "Server";
            DatabaseManager.logAudit(adminName, targetName, "Removed 1 tab (New total: " + (current - 1) + ")");
            return 1;
        } catch (Exception e) {
            context.getSource().method_9213(class_2561.method_43469("galreria.msg.error_occurred", e.getMessage()));
            return 0;
        }
    }

    /**
     * Places a warehouse chest block at the admin's method_24515 position, facing along
     * method_5735. This needs a player source, and a non-player gets only_players.
     */
    private static int adminCreateChest(CommandContext<class_2168> context) {
        class_3222 admin;
        try {
            admin = context.getSource().method_9207();
        } catch (Exception e) {
            context.getSource().method_9213(class_2561.method_43471("galreria.msg.only_players"));
            return 0;
        }

        try {
            class_2338 pos = admin.method_24515();
            class_2350 facing = admin.method_5735();
            
            // The block's default state has its FACING property set, so the chest is oriented to
            // match the admin's method_5735 value.
            class_2680 state = ModRegistry.WAREHOUSE_CHEST.get().method_9564()
                .method_11657(WarehouseChestBlock.FACING, facing);
                
            // Replaces whatever block is at pos in the admin's current world, method_37908, using
            // flag 3.
            admin.method_37908().method_8652(pos, state, 3);
            
            context.getSource().method_9226(() -> class_2561.method_43469("galreria.msg.chest_create_success", pos.method_10263(), pos.method_10264(), pos.method_10260(), facing.name()), true);
            String adminName = admin.method_5820();
            // The target is recorded as N/A because no player is involved, and the coordinates are
            // stored as plain text in the audit entry.
            DatabaseManager.logAudit(adminName, "N/A", "Created Warehouse Chest at " + pos.method_10263() + ", " + pos.method_10264() + ", " + pos.method_10260());
            return 1;
        } catch (Exception e) {
            context.getSource().method_9213(class_2561.method_43469("galreria.msg.chest_create_fail", e.getMessage()));
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Shows one page of up to ten audit entries. page is at least 1 because of the argument
     * bounds, or exactly 1 when omitted. An empty page still returns 1, so asking past the last
     * page is reported as no logs rather than as a failure.
     */
    private static int adminAuditLog(CommandContext<class_2168> context, int page) {
        List<String> logs = DatabaseManager.getAuditLogs(page, 10);
        if (logs.isEmpty()) {
            context.getSource().method_9226(() -> class_2561.method_43469("galreria.msg.audit_no_logs", page), false);
            return 1;
        }
        context.getSource().method_9226(() -> class_2561.method_43469("galreria.msg.audit_header", page), false);
        for (String log : logs) {
            // Each stored entry is sent as literal text through method_43470, as is, with no
            // translation key.
            context.getSource().method_9226(() -> class_2561.method_43470(log), false);
        }
        return 1;
    }

    /**
     * Backs up the whole database, labelled with the server's local time, and writes an audit
     * entry only when DatabaseManager reports success.
     */
    private static int adminBackupComplete(CommandContext<class_2168> context) {
        // The label is the date as yyyyMMdd, a dash, and the time as HHmmss, for 15 characters in
        // all, so labels made in the same second are identical.
        String serverTime = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());
        boolean success = DatabaseManager.backupCompleteDatabase(serverTime);
        if (success) {
            context.getSource().method_9226(() -> class_2561.method_43471("galreria.msg.backup_db_success"), true);
            String adminName = context.getSource().method_9228() != null ? context.getSource().method_9228().method_5820() : "Server";
            DatabaseManager.logAudit(adminName, "SYSTEM", "Backup Complete Database");
            return 1;
        } else {
            context.getSource().method_9213(class_2561.method_43471("galreria.msg.backup_db_fail"));
            return 0;
        }
    }

    /**
     * Backs up a single player's warehouse, identified by the first resolved profile. The UUID,
     * name and a timestamp are passed on so the backup can be labelled.
     */
    private static int adminBackupPlayer(CommandContext<class_2168> context) {
        try {
            Collection<GameProfile> profiles = class_2191.method_9330(context, "target");
            if (profiles.isEmpty()) {
                context.getSource().method_9213(class_2561.method_43471("galreria.msg.player_not_found"));
                return 0;
            }
            GameProfile targetProfile = profiles.iterator().next();
            UUID targetUuid = targetProfile.getId();
            String targetName = targetProfile.getName();

            String serverTime = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());
            boolean success = DatabaseManager.backupPlayerWarehouse(targetUuid, targetName, serverTime);
            if (success) {
                context.getSource().method_9226(() -> class_2561.method_43469("galreria.msg.backup_player_success", targetName), true);
                String adminName = context.getSource().method_9228() != null ? context.getSource().method_9228().method_5820() : "Server";
                DatabaseManager.logAudit(adminName, targetName, "Backup Player Warehouse");
                return 1;
            } else {
                context.getSource().method_9213(class_2561.method_43471("galreria.msg.backup_player_fail"));
                return 0;
            }
        } catch (Exception e) {
            context.getSource().method_9213(class_2561.method_43469("galreria.msg.error_occurred", e.getMessage()));
            return 0;
        }
    }

    /**
     * Restores a player's warehouse from a named file in the Player Warehouse Backups directory.
     * force comes from which literal was used, and it is also recorded as FORCED or NORMAL in the
     * audit entry.
     */
    private static int adminImportPlayer(CommandContext<class_2168> context, boolean force) {
        try {
            Collection<GameProfile> profiles = class_2191.method_9330(context, "target");
            if (profiles.isEmpty()) {
                context.getSource().method_9213(class_2561.method_43471("galreria.msg.player_not_found"));
                return 0;
            }
            GameProfile targetProfile = profiles.iterator().next();
            UUID targetUuid = targetProfile.getId();
            String targetName = targetProfile.getName();

            // StringArgumentType.string accepts a single word or a quoted string, so file names
            // containing spaces must be quoted.
            String fileName = StringArgumentType.getString(context, "backup_file");
            // The directory name is relative, so it resolves against the server's working
            // directory.
            File backupDir = new File("Player Warehouse Backups");
            // Canonical paths resolve ".." and similar segments. A name like ../other.json
            // resolves outside the directory and is rejected. The name "." resolves to the
            // directory itself, which lacks the trailing separator, so it is rejected too.
            File backupFile = new File(backupDir, fileName);

            // Only files inside the backup directory may be imported
            if (!backupFile.getCanonicalPath().startsWith(backupDir.getCanonicalPath() + File.separator)) {
                context.getSource().method_9213(class_2561.method_43469("galreria.msg.import_player_fail", "Invalid backup file"));
                return 0;
            }

            // Two result strings are recognised, SUCCESS and UUID_MISMATCH. Any other string is
            // shown to the admin as the failure reason.
            String result = DatabaseManager.importPlayerWarehouse(targetUuid, backupFile, force);
            if (result.equals("SUCCESS")) {
                context.getSource().method_9226(() -> class_2561.method_43469("galreria.msg.import_player_success", targetName), true);
                String adminName = context.getSource().method_9228() != null ? context.getSource().method_9228().method_5820() : "Server";
                DatabaseManager.logAudit(adminName, targetName, "Import Player Warehouse (" + (force ? "FORCED" : "NORMAL") + ")");
                return 1;
            } else if (result.equals("UUID_MISMATCH")) {
                context.getSource().method_9213(class_2561.method_43471("galreria.msg.uuid_mismatch"));
                return 0;
            } else {
                context.getSource().method_9213(class_2561.method_43469("galreria.msg.import_player_fail", result));
                return 0;
            }
        } catch (Exception e) {
            context.getSource().method_9213(class_2561.method_43469("galreria.msg.error_occurred", e.getMessage()));
            return 0;
        }
    }

    /**
     * Turns off useDefaultCurrencies and strips nine listed items from groups c, m and e. It then
     * saves and resyncs. No player source is needed, and the command always reports success.
     */
    private static int adminRemoveDefaultCurrency(CommandContext<class_2168> context) {
        ModConfig config = ModConfig.get();
        config.useDefaultCurrencies = false;

        // Each call is independent, so a group or item that is already absent is simply skipped,
        // and running the command twice gives the same result.
        removeDenom(config, "c", "minecraft:emerald");
        removeDenom(config, "c", "minecraft:copper_ingot");
        removeDenom(config, "c", "minecraft:iron_ingot");
        removeDenom(config, "c", "minecraft:gold_ingot");
        removeDenom(config, "c", "minecraft:diamond");
        removeDenom(config, "c", "minecraft:netherite_scrap");
        removeDenom(config, "c", "minecraft:netherite_ingot");
        removeDenom(config, "m", "minecraft:lapis_lazuli");
        removeDenom(config, "e", "minecraft:redstone");

        // Saved before the sync, so the file on disk already holds the new state when players are
        // updated.
        ModConfig.save();
        syncCurrenciesToAll(context);

        context.getSource().method_9226(() -> class_2561.method_43471("galreria.msg.remove_default_currency_success"), true);
        return 1;
    }

    /**
     * Removes every denomination of itemId from the named group. If that leaves the group empty,
     * the group is dropped from currencyGroups as well. A group name that does not exist does
     * nothing.
     */
    private static void removeDenom(ModConfig config, String groupName, String itemId) {
        ModConfig.CurrencyGroup group = config.currencyGroups.get(groupName);
        if (group != null) {
            group.denominations.removeIf(denom -> denom.item.equals(itemId));
            if (group.denominations.isEmpty()) {
                config.currencyGroups.remove(groupName);
            }
        }
    }

    /**
     * Makes the item in the admin's method_6047 slot a currency denomination of the given type and
     * value. Any earlier listing of that item is replaced.
     */
    private static int adminAddCurrency(CommandContext<class_2168> context) {
        try {
            class_3222 admin = context.getSource().method_9207();
            class_1799 stack = admin.method_6047();
            
            // When method_7960 reports the stack as empty, the command stops before the config is
            // touched.
            if (stack.method_7960()) {
                context.getSource().method_9213(class_2561.method_43471("galreria.msg.must_hold_item_add"));
                return 0;
            }

            String type = StringArgumentType.getString(context, "type");
            int value = IntegerArgumentType.getInteger(context, "value");

            // The item is identified by its registry id string from class_7923.field_41178, so the
            // stack's count and other data do not matter.
            String itemId = class_7923.field_41178.method_10221(stack.method_7909()).toString();

            ModConfig config = ModConfig.get();
            // The item is first removed from every group, so after this command it appears in
            // exactly one group. For example, an item listed in c and then added as m with value 5
            // ends up only in m with value 5.
            for (ModConfig.CurrencyGroup group : config.currencyGroups.values()) {
                group.denominations.removeIf(denom -> denom.item.equals(itemId));
            }

            // A new, empty group is created when the type name is not yet present, so the type
            // argument can introduce new groups.
            ModConfig.CurrencyGroup group = config.currencyGroups.computeIfAbsent(type, k -> new ModConfig.CurrencyGroup());
            group.denominations.add(new ModConfig.CurrencyDenomination(itemId, value));

            // Saved and synced only after both the removal and the insert, so players never get a
            // state where the item is missing from every group.
            ModConfig.save();
            syncCurrenciesToAll(context);

            context.getSource().method_9226(() -> class_2561.method_43469("galreria.msg.add_currency_success", stack.method_7964(), type, value), true);
            return 1;
        } catch (Exception e) {
            context.getSource().method_9213(class_2561.method_43469("galreria.msg.error_occurred", e.getMessage()));
            return 0;
        }
    }

    /**
     * Removes the held item from every currency group it appears in, dropping groups it leaves
     * empty. It saves and resyncs only if something was actually removed.
     */
    private static int adminRemoveCurrency(CommandContext<class_2168> context) {
        try {
            class_3222 admin = context.getSource().method_9207();
            class_1799 stack = admin.method_6047();
            
            if (stack.method_7960()) {
                context.getSource().method_9213(class_2561.method_43471("galreria.msg.must_hold_item_remove"));
                return 0;
            }

            String itemId = class_7923.field_41178.method_10221(stack.method_7909()).toString();

            ModConfig config = ModConfig.get();
            boolean removed = false;
            
            // Iterates over a copy of the entry set so that currencyGroups.remove inside the loop
            // does not invalidate the iteration.
            for (Map.Entry<String, ModConfig.CurrencyGroup> entry : new HashSet<>(config.currencyGroups.entrySet())) {
                ModConfig.CurrencyGroup group = entry.getValue();
                // removeIf returns true when at least one denomination matched, which feeds both
                // the removed flag and the empty-group check.
                boolean matches = group.denominations.removeIf(denom -> denom.item.equals(itemId));
                if (matches) {
                    removed = true;
                    // Only groups that matched are dropped when empty; groups that were already
                    // empty and did not contain the item are left alone.
                    if (group.denominations.isEmpty()) {
                        config.currencyGroups.remove(entry.getKey());
                    }
                }
            }

            if (removed) {
                ModConfig.save();
                syncCurrenciesToAll(context);
                context.getSource().method_9226(() -> class_2561.method_43469("galreria.msg.remove_currency_success", stack.method_7964()), true);
                return 1;
            } else {
                // Nothing is saved or synced when no group contained the item.
                context.getSource().method_9213(class_2561.method_43471("galreria.msg.item_not_currency"));
                return 0;
            }
        } catch (Exception e) {
            context.getSource().method_9213(class_2561.method_43469("galreria.msg.error_occurred", e.getMessage()));
            return 0;
        }
    }

    /**
     * Pushes currency balances and the config to each player in method_14571, in list order. Any
     * exception ends the loop for the remaining players and is discarded, so callers still report
     * success.
     */
    private static void syncCurrenciesToAll(CommandContext<class_2168> context) {
        try {
            for (class_3222 player : context.getSource().method_9211().method_3760().method_14571()) {
                ModPackets.sendCurrencyBalances(player);
                ModPackets.sendConfigSync(player);
            }
        } catch (Exception e) { }
    }

    /**
     * Rereads the config with ModConfig.load and then resyncs every listed player. Unlike the
     * other handlers, it reports with literal text instead of translation keys.
     */
    private static int adminReloadConfig(CommandContext<class_2168> context) {
        try {
            // If load throws, the sync is skipped and the exception message is shown to the
            // caller.
            ModConfig.load();
            syncCurrenciesToAll(context);
            
            context.getSource().method_9226(() -> class_2561.method_43470("§aConfig reloaded successfully and currencies synced to all players!"), true);
            return 1;
        } catch (Exception e) {
            context.getSource().method_9213(class_2561.method_43470("§cFailed to reload config: " + e.getMessage()));
            return 0;
        }
    }
}
