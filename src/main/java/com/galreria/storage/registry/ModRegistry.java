/*
 * Registers the warehouse chest block, its item, its block entity type and its menu type through
 * the platform layer, keeping each result as a supplier in a public static field. init must run
 * before any field is read, and the block must be registered first because the item and block
 * entity factories read WAREHOUSE_CHEST.
 */
package com.galreria.storage.registry;

import com.galreria.storage.block.WarehouseChestBlock;
import com.galreria.storage.block.entity.WarehouseChestBlockEntity;
import com.galreria.storage.inventory.WarehouseMenu;
import com.galreria.storage.platform.Platform;

import java.util.function.Supplier;

import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2591;
import net.minecraft.class_3620;
import net.minecraft.class_3917;
import net.minecraft.class_4970;

public class ModRegistry {
    /**
     * Each of these fields stays null until init has run.
     */
    public static Supplier<class_2248> WAREHOUSE_CHEST;
    public static Supplier<class_1792> WAREHOUSE_CHEST_ITEM;
    public static Supplier<class_2591<WarehouseChestBlockEntity>> WAREHOUSE_CHEST_ENTITY;
    public static Supplier<class_3917<WarehouseMenu>> WAREHOUSE_MENU;

    public static void init() {
        WAREHOUSE_CHEST = Platform.get().registerBlock("warehouse_chest", () -> new WarehouseChestBlock(class_4970.class_2251.method_9637()
            .method_31710(class_3620.field_15996)
            .method_9632(2.5f)
            .method_22488()));

        WAREHOUSE_CHEST_ITEM = Platform.get().registerItem("warehouse_chest", () -> new class_1747(WAREHOUSE_CHEST.get(), new class_1792.class_1793()));

        // Binds the block entity type to the chest block, so it shares the same ordering rule as
        // the item.
        WAREHOUSE_CHEST_ENTITY = Platform.get().registerBlockEntity("warehouse_chest", () -> 
            class_2591.class_2592.method_20528(WarehouseChestBlockEntity::new, WAREHOUSE_CHEST.get()).method_11034(null));

        // The factory passes the container id, player inventory and third argument straight into
        // WarehouseMenu.
        WAREHOUSE_MENU = Platform.get().registerMenu("warehouse_menu", (containerId, inventory, net) -> new WarehouseMenu(containerId, inventory, net));
    }
}
