// Stand-in for Minecraft's ServerGamePacketListenerImpl (class_3244): a server player's connection, delivering to the client at once.
package net.minecraft;

public class class_3244 {
    public final class_3222 player;
    public final class_310 client;

    public class_3244(class_3222 player, class_310 client) {
        this.player = player;
        this.client = client;
    }

    public void method_14364(class_2596<?> packet) {
        // Drops every packet but set-slot, unlike Minecraft, which sends all of them.
        if (client == null || client.field_1724 == null || !(packet instanceof class_2653 p)) return;
        class_1703 menu = client.field_1724.field_7512;
        if (menu == null) return;
        if (p.containerId == -1) {
            menu.method_34254(p.stack.method_7972());
        } else if (menu.field_7763 == p.containerId && p.slot >= 0 && p.slot < menu.field_7761.size()) {
            menu.method_7611(p.slot).method_7673(p.stack.method_7972());
        }
    }
}
