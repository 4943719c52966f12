// Stand-in for Minecraft's BlockPlaceContext (class_1750): a player placing a block item.
package net.minecraft;

public class class_1750 extends class_1838 {
    public class_1750(class_1657 player) {
        super(player);
    }
}
