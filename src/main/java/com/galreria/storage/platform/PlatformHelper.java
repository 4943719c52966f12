/*
 * Platform-neutral contract that common code calls for these jobs: registering blocks, items,
 * block entities and menu types by string id; setting up packet payload types and receivers;
 * sending packets in either direction; opening menus that carry extra buffer data; and hooking
 * player join and server start. The register methods return suppliers, not the built objects.
 */
package com.galreria.storage.platform;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2561;
import net.minecraft.class_2591;
import net.minecraft.class_3222;
import net.minecraft.class_3917;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.minecraft.server.MinecraftServer;

public interface PlatformHelper {

    <T extends class_2248> Supplier<T> registerBlock(String id, Supplier<T> blockSupplier);

    <T extends class_1792> Supplier<T> registerItem(String id, Supplier<T> itemSupplier);

    <T extends class_2591<?>> Supplier<T> registerBlockEntity(String id, Supplier<T> beSupplier);

    <T extends class_1703> Supplier<class_3917<T>> registerMenu(String id, MenuFactory<T> factory);

    <T extends class_8710> void registerServerReceiver(class_8710.class_9154<T> type, class_9139<class_9129, T> codec, NetworkHandler<T> handler);

    <T extends class_8710> void registerClientReceiver(class_8710.class_9154<T> type, class_9139<class_9129, T> codec, NetworkHandler<T> handler);

    <T extends class_8710> void registerS2CPayload(class_8710.class_9154<T> type, class_9139<class_9129, T> codec);

    <T extends class_8710> void registerC2SPayload(class_8710.class_9154<T> type, class_9139<class_9129, T> codec);

    void sendToPlayer(class_3222 player, class_8710 payload);

    void sendToServer(class_8710 payload);

    void openMenu(class_3222 player, MenuProvider provider);

    void registerPlayerJoin(Consumer<class_3222> listener);

    void registerServerStarting(Consumer<MinecraftServer> listener);

    /**
     * Builds a menu on the receiving side from the sync id, the inventory and the buffer that
     * MenuProvider.writeBuffer filled.
     */
    @FunctionalInterface
    interface MenuFactory<T extends class_1703> {
        T create(int syncId, class_1661 inventory, class_9129 buf);
    }

    /**
     * The player may be null: the Fabric implementation passes null for client-side packets whose
     * context player is not a class_3222.
     */
    @FunctionalInterface
    interface NetworkHandler<T> {
        void handle(T payload, class_3222 player);
    }

    /**
     * Describes a menu to open. writeBuffer fills the extra data that MenuFactory reads later, and
     * createMenu builds the menu for the opening player.
     */
    interface MenuProvider {
        class_3917<?> getMenuType();
        void writeBuffer(class_9129 buf);
        class_2561 getDisplayName();
        class_1703 createMenu(int syncId, class_1661 inventory);
    }
}
