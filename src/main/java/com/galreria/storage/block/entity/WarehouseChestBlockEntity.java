/*
 * Links a warehouse chest to its floating label, a named armor stand in the server level.
 * spawnHologram creates the stand above the centre of the block unless the saved UUID still points
 * to a living entity. removeHologram discards the stand and clears the UUID. The UUID is written
 * to and read from the block entity's saved tag, so the link survives reloads.
 */
package com.galreria.storage.block.entity;

import com.galreria.storage.registry.ModRegistry;

import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1531;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_7225;

public class WarehouseChestBlockEntity extends class_2586 {

    /**
     * UUID of the linked stand, or null when there is none; each change marks the block entity as
     * changed so the new value is saved.
     */
    private UUID hologramUuid;

    public WarehouseChestBlockEntity(class_2338 pos, class_2680 state) {
        super(ModRegistry.WAREHOUSE_CHEST_ENTITY.get(), pos, state);
    }

    public void spawnHologram() {
        if (field_11863 == null || field_11863.field_9236) return;
        class_3218 serverLevel = (class_3218) field_11863;

        // A stored UUID that still resolves to a living entity means nothing is spawned; a stale
        // or unresolved UUID falls through and a new stand replaces the link.
        if (hologramUuid != null) {
            class_1297 existing = serverLevel.method_14190(hologramUuid);
            if (existing != null && existing.method_5805()) {
                return; // Already spawned
            }
        }

        // The stand is centred on the block horizontally and raised 0.9 above its base, so a chest
        // at 10, 64, -3 gives 10.5, 64.9, -2.5.
        double x = field_11867.method_10263() + 0.5;
        double y = field_11867.method_10264() + 0.9;
        double z = field_11867.method_10260() + 0.5;

        class_1531 armorStand = new class_1531(serverLevel, x, y, z);
        armorStand.method_5665(class_2561.method_43471("galreria.hologram.warehouse"));
        armorStand.method_5880(true);
        armorStand.method_5648(true);
        armorStand.method_5875(true);
        // Both bits are OR-ed into the stand's synced flag byte through the helper.
        setArmorStandFlag(armorStand, 0x01, true);
        setArmorStandFlag(armorStand, 0x10, true);
        // The UUID is stored only when the level accepts the entity.
        if (serverLevel.method_8649(armorStand)) {
            hologramUuid = armorStand.method_5667();
            this.method_5431();
        }
    }

    /**
     * Read-modify-write on one byte: setting ORs the bit in and clearing ANDs with its complement,
     * so byte 0x04 with flag 0x01 set becomes 0x05.
     */
    private void setArmorStandFlag(class_1531 stand, int flag, boolean val) {
        byte b = stand.method_5841().method_12789(class_1531.field_7107);
        if (val) b |= flag;
        else b &= ~flag;
        stand.method_5841().method_12778(class_1531.field_7107, b);
    }

    public void removeHologram() {
        if (field_11863 == null || field_11863.field_9236) return;
        if (hologramUuid == null) return;
        class_3218 serverLevel = (class_3218) field_11863;
        class_1297 existing = serverLevel.method_14190(hologramUuid);
        if (existing != null) {
            // Discards the stand only if it can still be found, and the UUID is cleared either
            // way.
            existing.method_31472();
        }
        hologramUuid = null;
        this.method_5431();
    }

    @Override
    public void method_11014(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11014(tag, registries);
        // The field is only overwritten when the tag has the key, so an absent key leaves the
        // current value unchanged.
        if (tag.method_25928("HologramUUID")) {
            hologramUuid = tag.method_25926("HologramUUID");
        }
    }

    @Override
    protected void method_11007(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11007(tag, registries);
        if (hologramUuid != null) {
            tag.method_25927("HologramUUID", hologramUuid);
        }
    }
}
