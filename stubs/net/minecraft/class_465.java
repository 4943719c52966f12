// Stand-in for Minecraft's AbstractContainerScreen (class_465): panel position, hovered slot, slot clicks sent to the server menu.
package net.minecraft;

import java.util.List;

public abstract class class_465<T extends class_1703> extends class_437 {
    protected int field_2792 = 176;
    protected int field_2779 = 166;
    protected int field_2776;
    protected int field_2800;
    protected final T field_2797;
    protected class_1735 field_2787;

    public class_465(T menu, class_1661 inventory, class_2561 title) {
        this.field_2797 = menu;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        field_2776 = (field_22789 - field_2792) / 2;
        field_2800 = (field_22790 - field_2779) / 2;
    }

    protected abstract void method_2389(class_332 g, float partialTick, int mouseX, int mouseY);

    protected void method_2388(class_332 g, int mouseX, int mouseY) {
    }

    @Override
    public void method_25420(class_332 g, int mouseX, int mouseY, float partialTick) {
        super.method_25420(g, mouseX, mouseY, partialTick);
        method_2389(g, partialTick, mouseX, mouseY);
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partialTick) {
        field_2787 = slotAt(mouseX, mouseY);
        super.method_25394(g, mouseX, mouseY, partialTick);
        g.method_51448().method_22903();
        g.method_51448().method_46416(field_2776, field_2800, 0);
        method_2388(g, mouseX, mouseY);
        g.method_51448().method_22909();
        method_2380(g, mouseX, mouseY);
    }

    protected void method_2380(class_332 g, int mouseX, int mouseY) {
        if (field_2787 != null && field_2787.method_7681() && field_2797.method_34255().method_7960()) {
            g.method_51434(field_22793, method_51454(field_2787.method_7677()), mouseX, mouseY);
        }
    }

    protected List<class_2561> method_51454(class_1799 stack) {
        return List.of(stack.method_7964());
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        field_2787 = slotAt(mouseX, mouseY);
        if (super.method_25402(mouseX, mouseY, button)) return true;
        class_1735 slot = field_2787;
        // A click off every slot does nothing here, whereas Minecraft drops a carried stack when
        // the click lands outside the panel.
        if (slot == null) return false;
        class_3244 conn = class_310.method_1551().connection;
        class_3222 sp = conn == null ? null : conn.player;
        // The click runs on the server menu; its broadcast brings the result back to this menu.
        if (sp != null && sp.field_7512 != null && sp.field_7512.field_7763 == field_2797.field_7763) {
            sp.field_7512.method_7593(slot.field_7874, button, method_25442() ? class_1713.QUICK_MOVE : class_1713.PICKUP, sp);
            sp.field_7512.method_7623();
        }
        return true;
    }

    @Override
    public void method_25419() {
        class_310 client = class_310.method_1551();
        if (client.field_1724 != null) client.field_1724.method_7346();
        super.method_25419();
    }

    private class_1735 slotAt(double mouseX, double mouseY) {
        for (class_1735 s : field_2797.field_7761) {
            int x = field_2776 + s.field_7873;
            int y = field_2800 + s.field_7872;
            // An exact 16-pixel box with no active check; Minecraft widens the hover box by one
            // pixel on each side and skips inactive slots.
            if (mouseX >= x && mouseX < x + 16 && mouseY >= y && mouseY < y + 16) return s;
        }
        return null;
    }
}
