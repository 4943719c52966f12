// Stand-in for Minecraft's Level (class_1937): block states and block entities by position, recipes and time.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public abstract class class_1937 {
    public final boolean field_9236;
    private final Map<class_2338, class_2680> states = new HashMap<>();
    private final Map<class_2338, class_2586> blockEntities = new HashMap<>();
    private final class_1863 recipes = new class_1863();

    protected class_1937(boolean isClientSide) {
        this.field_9236 = isClientSide;
    }

    public class_2680 method_8320(class_2338 pos) {
        return states.getOrDefault(pos, class_2248.AIR.method_9564());
    }

    // The block entity at pos, made on demand when the block there is an entity block.
    public class_2586 method_8321(class_2338 pos) {
        class_2586 be = blockEntities.get(pos);
        class_2680 state = method_8320(pos);
        if (be == null && state.method_26204() instanceof class_2343 block && (be = block.method_10123(pos, state)) != null) {
            setBlockEntity(be);
        }
        return be;
    }

    public void setBlockEntity(class_2586 be) {
        be.field_11863 = this;
        blockEntities.put(be.field_11867, be);
    }

    public void removeBlockEntity(class_2338 pos) {
        blockEntities.remove(pos);
    }

    // Old block's onRemove (its block entity still there), the new block entity, then the new block's onPlace.
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        class_2680 old = method_8320(pos);
        if (old == state) return false;
        states.put(pos, state);
        old.method_26204().method_9536(old, this, pos, state, false);
        method_8321(pos);
        state.method_26204().method_9615(state, this, pos, old, false);
        return true;
    }

    public class_1863 method_8433() {
        return recipes;
    }

    public abstract class_5455 method_30349();
}
