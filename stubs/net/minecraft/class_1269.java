// Stand-in for Minecraft's InteractionResult (class_1269): outcome of a use action.
package net.minecraft;

public enum class_1269 {
    SUCCESS, CONSUME, PASS, FAIL;

    public static final class_1269 field_5814 = FAIL;

    public static class_1269 method_29236(boolean isClientSide) {
        return isClientSide ? SUCCESS : CONSUME;
    }
}
