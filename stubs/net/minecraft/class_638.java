// Stand-in for Minecraft's ClientLevel (class_638): the client's copy of the level.
package net.minecraft;

public class class_638 extends class_1937 {
    private final class_5455 registries = new class_5455.class_6890() {};

    public class_638() {
        super(true);
    }

    @Override
    public class_5455 method_30349() {
        return registries;
    }
}
