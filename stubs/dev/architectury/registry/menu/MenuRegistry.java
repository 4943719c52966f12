// Stand-in for Architectury's MenuRegistry: extended menu types and opening a menu on both sides.
package dev.architectury.registry.menu;

import java.util.IdentityHashMap;
import java.util.Map;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3917;
import net.minecraft.class_3929;

public final class MenuRegistry {
    @FunctionalInterface
    public interface ExtendedMenuTypeFactory<T extends class_1703> {
        T create(int id, class_1661 inventory, class_2540 buf);
    }

    private static final Map<class_3917<?>, ExtendedMenuTypeFactory<?>> FACTORIES = new IdentityHashMap<>();
    private static int lastSyncId;

    public static <T extends class_1703> class_3917<T> ofExtended(ExtendedMenuTypeFactory<T> factory) {
        class_3917<T> type = new class_3917<>();
        FACTORIES.put(type, factory);
        return type;
    }

    @SuppressWarnings("unchecked")
    public static void openExtendedMenu(class_3222 player, ExtendedMenuProvider provider) {
        if (player.field_7512 != null) player.method_7346();
        // One counter serves all players here, cycling 1 to 100, whereas the game keeps this
        // counter on each player.
        int syncId = lastSyncId = lastSyncId % 100 + 1;
        class_1703 menu = provider.createMenu(syncId, player.method_31548(), player);
        class_2540 buf = new class_2540();
        provider.saveExtraData(buf);
        class_3244 connection = player.field_13987;
        if (connection != null && connection.client != null) {
            class_3917<class_1703> type = (class_3917<class_1703>) menu.method_17358();
            ExtendedMenuTypeFactory<class_1703> factory = (ExtendedMenuTypeFactory<class_1703>) FACTORIES.get(type);
            if (factory == null) throw new IllegalStateException("Menu type was not made by MenuRegistry.ofExtended");
            class_1703 clientMenu = factory.create(syncId, connection.client.field_1724.method_31548(), new class_2540(buf.toByteArray()));
            class_3929.openScreen(type, clientMenu, provider.method_5476());
        }
        menu.syncedTo = player;
        menu.method_34252();
        player.field_7512 = menu;
    }
}
