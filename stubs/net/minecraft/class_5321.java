// Stand-in for Minecraft's ResourceKey (class_5321): names a registry; class_7923.byKey finds the registry.
package net.minecraft;

public final class class_5321<T> {
}
