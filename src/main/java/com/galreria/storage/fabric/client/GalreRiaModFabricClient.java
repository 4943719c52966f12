/*
 * Pairs the warehouse menu type with a factory that builds a WarehouseScreen from the menu,
 * inventory and title, then registers client packet handling through ModPacketsClient.
 */
package com.galreria.storage.fabric.client;

import com.galreria.storage.client.ModPacketsClient;
import com.galreria.storage.client.WarehouseScreen;
import com.galreria.storage.registry.ModRegistry;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.class_3929;

public class GalreRiaModFabricClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        class_3929.method_17542(
            ModRegistry.WAREHOUSE_MENU.get(),
            (menu, inventory, title) -> new WarehouseScreen(menu, inventory, title)
        );

        ModPacketsClient.registerClient();
    }
}
