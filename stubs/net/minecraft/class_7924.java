// Stand-in for Minecraft's Registries (class_7924): the keys of the built-in registries the mod registers into.
package net.minecraft;

public class class_7924 {
    public static final class_5321<class_2378<class_2248>> field_41254 = new class_5321<>();
    public static final class_5321<class_2378<class_1792>> field_41197 = new class_5321<>();
    public static final class_5321<class_2378<class_2591<?>>> field_41255 = new class_5321<>();
    public static final class_5321<class_2378<class_3917<?>>> field_41207 = new class_5321<>();
}
