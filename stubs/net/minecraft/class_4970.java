// Stand-in for Minecraft's BlockBehaviour (class_4970): a block's base behaviour, its Properties and BlockStateBase.
package net.minecraft;

import com.mojang.serialization.MapCodec;
import java.util.Map;
import java.util.function.Function;

public abstract class class_4970 {
    /**
     * Ignores the properties, which Minecraft keeps on the block.
     */
    public class_4970(class_2251 properties) {
    }

    protected static <B extends class_2248> MapCodec<B> method_54094(Function<class_2251, B> factory) {
        return new MapCodec<>() {
        };
    }

    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
        return class_1269.PASS;
    }

    protected void method_9615(class_2680 state, class_1937 level, class_2338 pos, class_2680 oldState, boolean movedByPiston) {
    }

    protected void method_9536(class_2680 state, class_1937 level, class_2338 pos, class_2680 newState, boolean movedByPiston) {
        if (this instanceof class_2343 && state.method_26204() != newState.method_26204()) level.removeBlockEntity(pos);
    }

    protected class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    // Settings only affect drawing and mining, which are not modelled.
    public static class class_2251 {
        public static class_2251 method_9637() {
            return new class_2251();
        }

        /**
         * Ignores the colour and returns this, where Minecraft stores it.
         */
        public class_2251 method_31710(class_3620 color) {
            return this;
        }

        public class_2251 method_9632(float strength) {
            return this;
        }

        public class_2251 method_22488() {
            return this;
        }
    }

    public abstract static class class_4971 extends class_2688<class_2248, class_2680> {
        protected class_4971(class_2248 block, Map<class_2769<?>, Comparable<?>> values, class_2689<class_2248, ?> definition) {
            super(block, values, definition);
        }

        public class_2248 method_26204() {
            return owner;
        }

        // Host: the game's right click with no item-specific use.
        public class_1269 useWithoutItem(class_1937 level, class_1657 player, class_2338 pos) {
            // Passes null as the hit result, where Minecraft passes the clicked position and face.
            return owner.method_55766((class_2680) this, level, pos, player, null);
        }
    }
}
