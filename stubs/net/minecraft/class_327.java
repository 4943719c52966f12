// Stand-in for Minecraft's Font (class_327): 6 px per character, formatting codes take no room.
package net.minecraft;

public class class_327 {
    public int method_27525(class_2561 text) {
        return method_1727(text.getString());
    }

    public int method_1727(String text) {
        return text.replaceAll("§.", "").length() * 6;
    }
}
