/*
 * Fabric server-side entry point. It installs FabricPlatformHelper into Platform first, so the
 * helper is in place before GalreRiaMod.init and every later registration runs. It then ties the
 * database to server start and stop, drops a player's cached data when they quit, and registers
 * the warehouse commands.
 */
package com.galreria.storage.fabric;

import com.galreria.storage.GalreRiaMod;
import com.galreria.storage.command.WarehouseCommands;
import com.galreria.storage.db.DatabaseManager;
import com.galreria.storage.fabric.platform.FabricPlatformHelper;
import com.galreria.storage.platform.Platform;

import dev.architectury.event.events.common.CommandRegistrationEvent;
import dev.architectury.event.events.common.LifecycleEvent;
import dev.architectury.event.events.common.PlayerEvent;

import net.fabricmc.api.ModInitializer;
import net.minecraft.class_5218;

public class GalreRiaModFabric implements ModInitializer {

    @Override
    public void onInitialize() {
        Platform.set(new FabricPlatformHelper());

        FabricPlatformHelper.registerAll();
        GalreRiaMod.init();

        LifecycleEvent.SERVER_STARTING.register(server -> {
            // currentServer is set before the database opens, and it is cleared before the
            // database closes on stop.
            GalreRiaMod.currentServer = server;
            DatabaseManager.init(server.method_27050(class_5218.field_24188));
        });

        LifecycleEvent.SERVER_STOPPING.register(server -> {
            GalreRiaMod.currentServer = null;
            DatabaseManager.close();
        });

        PlayerEvent.PLAYER_QUIT.register(player -> {
            // The cache is keyed by the value of the player's method_5667.
            DatabaseManager.clearCache(player.method_5667());
        });

        CommandRegistrationEvent.EVENT.register((dispatcher, registryAccess, selection) -> {
            WarehouseCommands.register(dispatcher);
        });
    }
}
