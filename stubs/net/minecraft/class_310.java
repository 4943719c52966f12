// Stand-in for Minecraft's client (class_310): singleton with the local player, level, screen and connection; runs tasks at once.
package net.minecraft;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();
    private final class_327 font = new class_327();
    public class_746 field_1724;
    public class_638 field_1687;
    public class_437 field_1755;
    public class_3244 connection;

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) {
            screen.field_22789 = 640;
            screen.field_22790 = 360;
            screen.field_22793 = font;
            screen.method_25426();
        }
    }

    public void execute(Runnable task) {
        task.run();
    }
}
