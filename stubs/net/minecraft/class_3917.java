// Stand-in for Minecraft's MenuType (class_3917): identity of a kind of menu (the factory lives in MenuRegistry).
package net.minecraft;

public class class_3917<T extends class_1703> {
}
