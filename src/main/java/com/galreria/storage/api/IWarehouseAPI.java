package com.galreria.storage.api;

import java.util.UUID;

/**
 * Read access to player warehouses for this mod and its companion mods.
 */
public interface IWarehouseAPI {
    /**
     * The value of the group's currency items held in the player's warehouse, over all unlocked
     * tabs; 0 for an unknown group.
     */
    long countCurrency(UUID player, String groupName);
}
