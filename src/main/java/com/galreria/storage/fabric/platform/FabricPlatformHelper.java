/*
 * Fabric implementation of PlatformHelper, built on Architectury. Registration calls split a
 * "namespace:path" id and send the entry to a DeferredRegister kept for each namespace and
 * registry kind, which is created and registered the first time it is used. Networking, menu
 * opening and the join and start hooks forward to Architectury's NetworkManager, MenuRegistry,
 * PlayerEvent and LifecycleEvent. Menu extra data always travels as a class_9129, wrapped with
 * method_56673 when needed.
 */
package com.galreria.storage.fabric.platform;

import com.galreria.storage.platform.PlatformHelper;

import dev.architectury.event.events.common.LifecycleEvent;
import dev.architectury.event.events.common.PlayerEvent;
import dev.architectury.networking.NetworkManager;
import dev.architectury.registry.menu.ExtendedMenuProvider;
import dev.architectury.registry.menu.MenuRegistry;
import dev.architectury.registry.registries.DeferredRegister;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2591;
import net.minecraft.class_3222;
import net.minecraft.class_3917;
import net.minecraft.class_7924;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.minecraft.server.MinecraftServer;

public class FabricPlatformHelper implements PlatformHelper {
    /**
     * Each map goes from namespace to register, one map per registry kind.
     * ConcurrentHashMap.computeIfAbsent builds each register at most once per namespace, even when
     * registrations race.
     */
    private static final Map<String, DeferredRegister<class_2248>> BLOCKS = new ConcurrentHashMap<>();
    private static final Map<String, DeferredRegister<class_1792>> ITEMS = new ConcurrentHashMap<>();
    private static final Map<String, DeferredRegister<class_2591<?>>> BLOCK_ENTITIES = new ConcurrentHashMap<>();
    private static final Map<String, DeferredRegister<class_3917<?>>> MENUS = new ConcurrentHashMap<>();

    public static void registerAll() {}

    /**
     * Splits at the first colon only: "galreria:box" gives ["galreria", "box"], "a:b:c"
     * gives ["a", "b:c"], and an id without a colon gets the galreria namespace.
     */
    private static String[] splitId(String id) {
        int idx = id.indexOf(':');
        return idx >= 0
                ? new String[]{id.substring(0, idx), id.substring(idx + 1)}
                : new String[]{"galreria", id};
    }

    /**
     * Returns the block register for ns and creates it on the first call for that namespace.
     * items, blockEntities and menus repeat this pattern with their own registry keys.
     */
    private static DeferredRegister<class_2248> blocks(String ns) {
        return BLOCKS.computeIfAbsent(ns, key -> {
            DeferredRegister<class_2248> dr = DeferredRegister.create(key, class_7924.field_41254);
            // register() runs once, when the register is created and before any entry is added.
            // Later calls for the same namespace get this instance back, so register() is never
            // run twice for it.
            dr.register();
            return dr;
        });
    }

    private static DeferredRegister<class_1792> items(String ns) {
        return ITEMS.computeIfAbsent(ns, key -> {
            DeferredRegister<class_1792> dr = DeferredRegister.create(key, class_7924.field_41197);
            dr.register();
            return dr;
        });
    }

    private static DeferredRegister<class_2591<?>> blockEntities(String ns) {
        return BLOCK_ENTITIES.computeIfAbsent(ns, key -> {
            DeferredRegister<class_2591<?>> dr = DeferredRegister.create(key, class_7924.field_41255);
            dr.register();
            return dr;
        });
    }

    private static DeferredRegister<class_3917<?>> menus(String ns) {
        return MENUS.computeIfAbsent(ns, key -> {
            DeferredRegister<class_3917<?>> dr = DeferredRegister.create(key, class_7924.field_41207);
            dr.register();
            return dr;
        });
    }

    @Override
    public <T extends class_2248> Supplier<T> registerBlock(String id, Supplier<T> blockSupplier) {
        // Example: "galreria:crate" goes into the galreria block register under "crate", and a
        // bare "crate" goes to the same place. The returned supplier is the one DeferredRegister
        // hands back, not a built block.
        String[] p = splitId(id);
        return blocks(p[0]).register(p[1], blockSupplier);
    }

    @Override
    public <T extends class_1792> Supplier<T> registerItem(String id, Supplier<T> itemSupplier) {
        String[] p = splitId(id);
        return items(p[0]).register(p[1], itemSupplier);
    }

    @Override
    public <T extends class_2591<?>> Supplier<T> registerBlockEntity(String id, Supplier<T> beSupplier) {
        String[] p = splitId(id);
        return blockEntities(p[0]).register(p[1], beSupplier);
    }

    /**
     * Each menu type is built with MenuRegistry.ofExtended, so opening it carries extra data. On
     * the receiving side the raw buffer is wrapped as a class_9129, using method_56673 of
     * inventory.field_7546, before factory.create reads it; this mirrors the wrapping that
     * openMenu does.
     */
    @Override
    public <T extends class_1703> Supplier<class_3917<T>> registerMenu(String id, MenuFactory<T> factory) {
        String[] p = splitId(id);
        return menus(p[0]).register(p[1],
                () -> MenuRegistry.ofExtended(
                        (syncId, inventory, buf) ->
                                factory.create(syncId, inventory, new class_9129(buf, inventory.field_7546.method_56673()))
                ));
    }

    @Override
    public <T extends class_8710> void registerServerReceiver(class_8710.class_9154<T> type, class_9139<class_9129, T> codec, NetworkHandler<T> handler) {
        // The context player is cast to class_3222 before the handler sees it.
        NetworkManager.registerReceiver(NetworkManager.c2s(), type, codec,
                (packet, context) -> handler.handle(packet, (class_3222) context.getPlayer()));
    }

    @Override
    public <T extends class_8710> void registerClientReceiver(class_8710.class_9154<T> type, class_9139<class_9129, T> codec, NetworkHandler<T> handler) {
        NetworkManager.registerReceiver(NetworkManager.s2c(), type, codec,
                (packet, context) -> {
                    class_1657 player = context.getPlayer();
                    // Handlers registered here get null as the player unless the context player is
                    // a class_3222, so they must not depend on it.
                    handler.handle(packet, player instanceof class_3222 sp ? sp : null);
                });
    }

    @Override
    public <T extends class_8710> void registerS2CPayload(class_8710.class_9154<T> type, class_9139<class_9129, T> codec) {
        // The payload type is registered only when Fabric reports a server environment. In a
        // client environment this call registers nothing.
        if (FabricLoader.getInstance().getEnvironmentType() == EnvType.SERVER) {
            NetworkManager.registerS2CPayloadType(type, codec);
        }
    }

    @Override
    public <T extends class_8710> void registerC2SPayload(class_8710.class_9154<T> type, class_9139<class_9129, T> codec) {
    }

    @Override
    public void sendToPlayer(class_3222 player, class_8710 payload) {
        NetworkManager.sendToPlayer(player, payload);
    }

    @Override
    public void sendToServer(class_8710 payload) {
        NetworkManager.sendToServer(payload);
    }

    @Override
    public void openMenu(class_3222 player, MenuProvider provider) {
        // Adapts the MenuProvider to Architectury's ExtendedMenuProvider, so the provider's
        // display name, menu and extra buffer data all go through MenuRegistry.openExtendedMenu.
        MenuRegistry.openExtendedMenu(player, new ExtendedMenuProvider() {
            @Override
            public void saveExtraData(class_2540 buf) {
                // Either branch hands writeBuffer a class_9129. An existing one is reused as it
                // is; otherwise the plain buffer is wrapped.
                if (buf instanceof class_9129 rBuf) {
                    provider.writeBuffer(rBuf);
                } else {
                    // Wrap the plain buffer with the player's registry access
                    class_9129 rBuf = new class_9129(
                            buf,
                            player.method_56673());
                    provider.writeBuffer(rBuf);
                }
            }

            @Override
            public class_2561 method_5476() {
                return provider.getDisplayName();
            }

            @Override
            public class_1703 createMenu(int syncId, class_1661 inv, class_1657 viewer) {
                // The viewer argument is dropped, and the menu is built from syncId and inv alone.
                return provider.createMenu(syncId, inv);
            }
        });
    }

    @Override
    public void registerPlayerJoin(Consumer<class_3222> listener) {
        // Each call adds a new listener to the event, so registering the same consumer twice runs
        // it twice per join.
        PlayerEvent.PLAYER_JOIN.register(player -> listener.accept(player));
    }

    @Override
    public void registerServerStarting(Consumer<MinecraftServer> listener) {
        // The listener runs alongside the SERVER_STARTING listeners that GalreRiaModFabric
        // registers.
        LifecycleEvent.SERVER_STARTING.register(server -> listener.accept(server));
    }
}
