// Stand-in for Minecraft's LevelResource (class_5218): a folder inside the world save.
package net.minecraft;

public final class class_5218 {
    public static final class_5218 field_24188 = new class_5218(".");
    public final String id;

    private class_5218(String id) {
        this.id = id;
    }
}
