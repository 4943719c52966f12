// Stand-in for Minecraft's RecipeHolder (class_8786): a recipe with its id.
package net.minecraft;

public record class_8786<T extends class_1860<?>>(class_2960 id, T comp_1933) {
}
