// Stand-in for Minecraft's UseOnContext (class_1838): a player using an item on a block.
package net.minecraft;

public class class_1838 {
    private final class_1657 player;

    public class_1838(class_1657 player) {
        this.player = player;
    }

    public class_2350 method_8042() {
        return player.method_5735();
    }
}
