// Stand-in for Minecraft's AbstractContainerMenu (class_1703): slots, clicks, shift-click and slot sync to the viewer.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.Nullable;

public abstract class class_1703 {
    public final class_2371<class_1735> field_7761 = class_2371.method_10211();
    public final int field_7763;
    // Host: the player a server menu syncs to (null on the client).
    public class_3222 syncedTo;
    private final class_3917<?> type;
    private final List<class_1799> sent = new ArrayList<>();
    private class_1799 sentCarried = class_1799.field_8037;
    private class_1799 carried = class_1799.field_8037;
    private int stateId;

    protected class_1703(@Nullable class_3917<?> type, int containerId) {
        this.type = type;
        this.field_7763 = containerId;
    }

    public class_3917<?> method_17358() {
        return type;
    }

    protected class_1735 method_7621(class_1735 slot) {
        slot.field_7874 = field_7761.size();
        field_7761.add(slot);
        sent.add(class_1799.field_8037);
        return slot;
    }

    public class_1735 method_7611(int i) {
        return field_7761.get(i);
    }

    public class_1799 method_34255() {
        return carried;
    }

    public void method_34254(class_1799 stack) {
        carried = stack;
    }

    public int method_37422() {
        stateId = (stateId + 1) & 32767;
        return stateId;
    }

    public void method_7609(class_1263 container) {
        method_7623();
    }

    public abstract boolean method_7597(class_1657 player);

    public abstract class_1799 method_7601(class_1657 player, int slotIndex);

    /**
     * Every slot and then the carried stack go out as one slot packet each; Minecraft's menu sends
     * them together in one content packet.
     */
    public void method_34252() {
        for (int i = 0; i < field_7761.size(); i++) {
            sent.set(i, field_7761.get(i).method_7677().method_7972());
            send(i, sent.get(i));
        }
        sentCarried = carried.method_7972();
        send(-1, sentCarried);
    }

    public void method_7623() {
        sendChanges();
    }

    /**
     * Only slots and the carried stack are compared; the data slots that Minecraft's menu also
     * syncs are not kept here.
     */
    private void sendChanges() {
        if (syncedTo == null) return;
        for (int i = 0; i < field_7761.size(); i++) {
            class_1799 s = field_7761.get(i).method_7677();
            if (!matches(sent.get(i), s)) {
                sent.set(i, s.method_7972());
                send(i, s);
            }
        }
        if (!matches(sentCarried, carried)) {
            sentCarried = carried.method_7972();
            send(-1, carried);
        }
    }

    private void send(int slot, class_1799 stack) {
        if (syncedTo != null && syncedTo.field_13987 != null) {
            syncedTo.field_13987.method_14364(new class_2653(slot < 0 ? -1 : field_7763, method_37422(), slot, stack));
        }
    }

    private static boolean matches(class_1799 a, class_1799 b) {
        if (a.method_7960() || b.method_7960()) return a.method_7960() == b.method_7960();
        return a.method_7947() == b.method_7947() && class_1799.method_31577(a, b);
    }

    protected boolean method_7616(class_1799 stack, int start, int end, boolean reverse) {
        boolean moved = false;
        int step = reverse ? -1 : 1;
        for (int i = reverse ? end - 1 : start; !stack.method_7960() && i >= start && i < end; i += step) {
            class_1735 slot = field_7761.get(i);
            class_1799 s = slot.method_7677();
            if (!s.method_7960() && class_1799.method_31577(stack, s)) {
                int n = Math.min(stack.method_7947(), slot.method_7676(s) - s.method_7947());
                if (n > 0) {
                    stack.method_7934(n);
                    s.method_7933(n);
                    slot.method_7668();
                    moved = true;
                }
            }
        }
        for (int i = reverse ? end - 1 : start; !stack.method_7960() && i >= start && i < end; i += step) {
            class_1735 slot = field_7761.get(i);
            if (slot.method_7677().method_7960() && slot.method_7680(stack)) {
                slot.method_53512(class_1735.split(stack, Math.min(stack.method_7947(), slot.method_7676(stack))));
                slot.method_7668();
                return true;
            }
        }
        return moved;
    }

    // Handles left/right PICKUP and QUICK_MOVE (shift-click).
    public void method_7593(int slotId, int button, class_1713 clickType, class_1657 player) {
        // Only buttons 0 and 1 with PICKUP and QUICK_MOVE do anything; drags and the other click
        // types, which Minecraft's menu handles, are ignored here.
        if (button != 0 && button != 1) return;
        boolean left = button == 0;
        if (slotId == -999) {
            if (!carried.method_7960()) {
                player.method_7328(left ? carried : class_1735.split(carried, 1), true);
                if (left) carried = class_1799.field_8037;
            }
            return;
        }
        if (slotId < 0 || slotId >= field_7761.size()) return;
        class_1735 slot = field_7761.get(slotId);
        if (clickType == class_1713.QUICK_MOVE) {
            if (!slot.method_7674(player)) return;
            class_1799 moved = method_7601(player, slotId);
            while (!moved.method_7960() && moved.method_7909() == slot.method_7677().method_7909()) {
                moved = method_7601(player, slotId);
            }
            return;
        }
        class_1799 inSlot = slot.method_7677();
        class_1799 held = carried;
        if (inSlot.method_7960()) {
            if (!held.method_7960()) carried = slot.safeInsert(held, left ? held.method_7947() : 1);
        } else if (slot.method_7674(player)) {
            if (held.method_7960()) {
                class_1799 taken = slot.tryRemove(left ? inSlot.method_7947() : (inSlot.method_7947() + 1) / 2, Integer.MAX_VALUE, player);
                if (!taken.method_7960()) {
                    carried = taken;
                    slot.method_7667(player, taken);
                }
            } else if (slot.method_7680(held)) {
                if (class_1799.method_31577(inSlot, held)) {
                    carried = slot.safeInsert(held, left ? held.method_7947() : 1);
                } else if (held.method_7947() <= slot.method_7676(held)) {
                    carried = inSlot;
                    slot.method_53512(held);
                }
            } else if (class_1799.method_31577(inSlot, held)) {
                class_1799 taken = slot.tryRemove(inSlot.method_7947(), held.method_7914() - held.method_7947(), player);
                if (!taken.method_7960()) {
                    held.method_7933(taken.method_7947());
                    slot.method_7667(player, taken);
                }
            }
        }
        slot.method_7668();
    }

    // Server side: the carried stack goes back into the inventory (the rest is dropped) and the
    // viewer's still-open client menu is brought up to date.
    public void method_7595(class_1657 player) {
        if (!(player instanceof class_3222) || carried.method_7960()) return;
        class_1799 stack = carried;
        carried = class_1799.field_8037;
        player.method_31548().method_7394(stack);
        if (!stack.method_7960()) player.method_7328(stack, false);
        sendChanges();
    }
}
