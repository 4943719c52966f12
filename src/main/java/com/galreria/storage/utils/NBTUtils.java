package com.galreria.storage.utils;

import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

public class NBTUtils {
    /**
     * Gets a copy of the CompoundTag in an ItemStack's CUSTOM_DATA component.
     * If the component doesn't exist, returns a new empty CompoundTag (mutable).
     * To save changes, use setTag(stack, tag).
     */
    public static class_2487 getTag(class_1799 stack) {
        // An empty stack gets a detached tag, and setTag ignores empty stacks, so edits to this
        // tag can never be saved.
        if (stack.method_7960()) {
            return new class_2487();
        }
        // The empty default means data is never null when the component is absent.
        class_9279 data = stack.method_57825(class_9334.field_49628, class_9279.field_49302);
        return data.method_57461();
    }

    /**
     * Sets a CompoundTag to an ItemStack's CUSTOM_DATA component.
     * If the tag is empty or null, the component is removed.
     */
    public static void setTag(class_1799 stack, class_2487 tag) {
        if (stack.method_7960()) return;
        // An empty tag removes the component instead of storing an empty one, so hasTag returns
        // false afterwards.
        if (tag == null || tag.method_33133()) {
            stack.method_57381(class_9334.field_49628);
        } else {
            stack.method_57379(class_9334.field_49628, class_9279.method_57456(tag));
        }
    }

    /**
     * Checks if an ItemStack has a CUSTOM_DATA component.
     * 
     * @return true if the component exists
     */
    public static boolean hasTag(class_1799 stack) {
        if (stack.method_7960()) return false;
        return stack.method_57826(class_9334.field_49628);
    }

    /**
     * Gets a copy of the CompoundTag in an ItemStack's CUSTOM_DATA component,
     * or a new empty CompoundTag if there is none. The stack is not modified.
     * This is safe to call on any ItemStack.
     */
    public static class_2487 getOrCreateTag(class_1799 stack) {
        // This gives the same result as getTag for every stack, empty or not.
        if (stack.method_7960()) {
            return new class_2487();
        }
        return getTag(stack);
    }
}
