// Stand-in for Minecraft's Entity (class_1297): an entity with UUID, level, position, facing, name and flags.
package net.minecraft;

import java.util.UUID;

public abstract class class_1297 {
    protected UUID uuid = UUID.randomUUID();
    private final class_1937 level;
    private final class_2945 entityData = new class_2945();
    public double x, y, z;
    public class_2350 facing = class_2350.field_11043;
    public class_2561 customName;
    public boolean customNameVisible, invisible, noGravity, removed;

    protected class_1297(class_1937 level) {
        this.level = level;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public UUID method_5667() {
        return uuid;
    }

    public String method_5820() {
        return uuid.toString();
    }

    public class_1937 method_37908() {
        return level;
    }

    public class_5455 method_56673() {
        return level.method_30349();
    }

    public class_2338 method_24515() {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /**
     * Facing is a settable field here; Minecraft's Entity derives it from the yaw rotation.
     */
    public class_2350 method_5735() {
        return facing;
    }

    public boolean method_5805() {
        return !removed;
    }

    public void method_31472() {
        removed = true;
        if (level instanceof class_3218 serverLevel) serverLevel.entities.remove(uuid, this);
    }

    /**
     * Name, name visibility, invisibility and no-gravity are plain fields here, not synced entity
     * data as in Minecraft.
     */
    public void method_5665(class_2561 name) {
        customName = name;
    }

    public void method_5880(boolean visible) {
        customNameVisible = visible;
    }

    public void method_5648(boolean invisible) {
        this.invisible = invisible;
    }

    public void method_5875(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public class_2945 method_5841() {
        return entityData;
    }
}
