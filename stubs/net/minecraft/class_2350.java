// Stand-in for Minecraft's Direction (class_2350): the horizontal directions, named as in the game.
package net.minecraft;

public enum class_2350 {
    NORTH, SOUTH, WEST, EAST;

    public static final class_2350 field_11043 = NORTH;

    public class_2350 method_10153() {
        return values()[ordinal() ^ 1];
    }
}
