// Stand-in for Minecraft's ClientboundContainerSetSlotPacket (class_2653): sets one slot of a client menu (-1: carried stack).
package net.minecraft;

public class class_2653 implements class_2596<Object> {
    public final int containerId;
    public final int slot;
    public final class_1799 stack;

    public class_2653(int containerId, int stateId, int slot, class_1799 stack) {
        this.containerId = containerId;
        this.slot = slot;
        this.stack = stack.method_7972();
    }
}
