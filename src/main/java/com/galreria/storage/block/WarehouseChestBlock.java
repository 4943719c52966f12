/*
 * Defines the warehouse chest block, a block with a facing property that is backed by
 * WarehouseChestBlockEntity. Using the block on the server opens the player's WarehouseMenu once
 * the database reports ready, and any error is sent back as a chat message. Placing the block asks
 * its block entity to spawn a floating label. Replacing it with a different block removes that
 * label before the parent removal logic runs.
 */
package com.galreria.storage.block;

import com.mojang.serialization.MapCodec;
import com.galreria.storage.block.entity.WarehouseChestBlockEntity;
import com.galreria.storage.db.DatabaseManager;
import com.galreria.storage.inventory.WarehouseMenu;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2464;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2753;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

import org.jetbrains.annotations.Nullable;

public class WarehouseChestBlock extends class_2237 {

    /**
     * The only block-state property, registered in the state definition at the end of the class
     * and given a default in the constructor.
     */
    public static final class_2753 FACING = class_2741.field_12481;
    /**
     * Codec built from the properties constructor and returned by the codec override.
     */
    public static final MapCodec<WarehouseChestBlock> CODEC = method_54094(WarehouseChestBlock::new);

    public WarehouseChestBlock(class_4970.class_2251 properties) {
        super(properties);
        this.method_9590(this.field_10647.method_11664().method_11657(FACING, class_2350.field_11043));
    }

    @Override
    protected MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    @Override
    @Nullable
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new WarehouseChestBlockEntity(pos, state);
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    @Override
    public class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hitResult) {
        // Only the server side with a server player does the work; the client falls through to the
        // shared return at the end.
        if (!level.field_9236 && player instanceof class_3222 serverPlayer) {
            // Stops before touching the menu when the database is not ready, and returns the same
            // result used for the error case.
            if (!DatabaseManager.isReady()) {
                serverPlayer.method_43496(class_2561.method_43470("[Warehouse] Database is not ready yet. Please try again."));
                return class_1269.field_5814;
            }
            try {
                // The menu is keyed by the player's UUID and also receives the player's name.
                WarehouseMenu.open(serverPlayer, serverPlayer.method_5667(), serverPlayer.method_5820());
            } catch (Exception e) {
                serverPlayer.method_43496(class_2561.method_43470("[Warehouse] Error opening warehouse: " + e.getMessage()));
                e.printStackTrace();
                return class_1269.field_5814;
            }
        }
        // Reached on the client and after a successful open on the server; the result is chosen
        // from the level's client flag.
        return class_1269.method_29236(level.field_9236);
    }

    @Override
    public void method_9615(class_2680 state, class_1937 level, class_2338 pos, class_2680 oldState, boolean isMoving) {
        super.method_9615(state, level, pos, oldState, isMoving);
        if (!level.field_9236) {
            class_2586 be = level.method_8321(pos);
            if (be instanceof WarehouseChestBlockEntity chestBe) {
                // Only server-side placement spawns the label, and the block entity itself skips
                // spawning if its stand is still alive.
                chestBe.spawnHologram();
            }
        }
    }

    @Override
    public void method_9536(class_2680 oldState, class_1937 level, class_2338 pos, class_2680 newState, boolean isMoving) {
        // Only clean up the hologram when the block is actually replaced, not during state changes
        if (oldState.method_26204() != newState.method_26204()) {
            if (!level.field_9236) {
                class_2586 be = level.method_8321(pos);
                if (be instanceof WarehouseChestBlockEntity chestBe) {
                    chestBe.removeHologram();
                }
            }
            // super runs only inside this branch, so a state change that keeps the same block
            // skips both the label cleanup and the parent removal logic.
            super.method_9536(oldState, level, pos, newState, isMoving);
        }
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        // Faces the placed block opposite the direction the placement context reports, so a
        // context direction of north gives a block facing south.
        return this.method_9564().method_11657(FACING, context.method_8042().method_10153());
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING);
    }
}
