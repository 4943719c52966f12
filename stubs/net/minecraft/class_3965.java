// Stand-in for Minecraft's BlockHitResult (class_3965): where a block was clicked (only passed along).
package net.minecraft;

public class class_3965 {
}
