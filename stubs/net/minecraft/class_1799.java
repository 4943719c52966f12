// Stand-in for Minecraft's ItemStack (class_1799): item, count and data components; NBT save/parse and a stream codec.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Optional;
import java.util.stream.Stream;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162, 0);
    // Count (0 for empty), then the saved tag as SNBT.
    public static final class_9139<class_9129, class_1799> field_49268 = class_9139.of(buf -> {
        if (buf.readInt() <= 0) return field_8037;
        try {
            return method_57360(null, class_2522.method_10718(buf.method_19772()))
                    .orElseThrow(() -> new IllegalArgumentException("Invalid item stack"));
        } catch (CommandSyntaxException e) {
            throw new IllegalArgumentException(e);
        }
    }, (buf, stack) -> {
        buf.method_53002(stack.method_7947());
        if (!stack.method_7960()) buf.method_10814(stack.method_57358(null).toString());
    });

    private final class_1792 item;
    private int count;
    private final class_9323 components = new class_9323();

    public class_1799(class_1792 item) {
        this(item, 1);
    }

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean method_7960() {
        return this == field_8037 || item == class_1802.field_8162 || count <= 0;
    }

    public class_1799 method_7972() {
        if (method_7960()) return field_8037;
        class_1799 copy = new class_1799(item, count);
        copy.components.map.putAll(components.map);
        return copy;
    }

    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    /**
     * Read from the item alone; in the game, a max stack size component on the stack decides,
     * defaulting to 1.
     */
    public int method_7914() {
        return method_7909().maxStackSize;
    }

    public void method_7933(int n) {
        count += n;
    }

    public void method_7934(int n) {
        count -= n;
    }

    public class_1792 method_7909() {
        return method_7960() ? class_1802.field_8162 : item;
    }

    /**
     * Always the item's translated name; in the game, the hover name uses a custom name component
     * first when the stack has one.
     */
    public class_2561 method_7964() {
        return class_2561.method_43471(method_7922());
    }

    public String method_7922() {
        return method_7909().getDescriptionId();
    }

    public class_1814 method_7932() {
        class_1814 rarity = method_7909().rarity;
        if (method_58657().method_57543()) return rarity;
        return rarity == class_1814.RARE || rarity == class_1814.EPIC ? class_1814.EPIC : class_1814.RARE;
    }

    public Stream<class_6862<class_1792>> method_40133() {
        return method_7909().tags.stream();
    }

    public class_9304 method_58657() {
        return method_57825(class_9334.ENCHANTMENTS, class_9304.EMPTY);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57824(class_9331<? extends T> type) {
        // Sees only components put on this stack; the game also returns the item's default
        // components, which give null here.
        return (T) components.map.get(type);
    }

    public <T> T method_57825(class_9331<? extends T> type, T fallback) {
        T value = method_57824(type);
        return value != null ? value : fallback;
    }

    public boolean method_57826(class_9331<?> type) {
        return components.map.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<? super T> type, T value) {
        return (T) (value == null ? components.map.remove(type) : components.map.put(type, value));
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57381(class_9331<? extends T> type) {
        return (T) components.map.remove(type);
    }

    public class_9323 method_57353() {
        return components;
    }

    public static boolean method_31577(class_1799 a, class_1799 b) {
        return a.method_7909() == b.method_7909() && (a.method_7960() && b.method_7960() || a.components.equals(b.components));
    }

    /**
     * registries is not used here, unlike the game, which encodes through it.
     */
    public class_2520 method_57358(class_7225.class_7874 registries) {
        if (method_7960()) throw new IllegalStateException("Cannot encode empty ItemStack");
        class_2487 tag = new class_2487();
        tag.putString("id", class_7923.field_41178.method_10221(item).toString());
        tag.putInt("count", count);
        if (!components.map.isEmpty()) {
            class_2487 parts = new class_2487();
            components.map.forEach((type, value) -> parts.put(type.id, type.write(value)));
            tag.put("components", parts);
        }
        return tag;
    }

    public static Optional<class_1799> method_57360(class_7225.class_7874 registries, class_2520 tag) {
        try {
            class_2487 t = (class_2487) tag;
            class_2960 id = class_2960.method_60654(t.getString("id"));
            int count = t.contains("count") ? t.getInt("count") : 1;
            // Counts above 99 pass here; the game's codec rejects them.
            if (!class_7923.field_41178.method_10250(id) || count < 1) return Optional.empty();
            class_1799 stack = new class_1799(class_7923.field_41178.method_10223(id), count);
            if (stack.method_7960()) return Optional.empty();
            class_2487 parts = t.getCompound("components");
            for (String key : parts.getAllKeys()) {
                class_9331<?> type = class_9334.BY_ID.get(key);
                if (type == null) return Optional.empty();
                stack.components.map.put(type, type.reader.apply(parts.get(key)));
            }
            return Optional.of(stack);
        } catch (RuntimeException e) {
            return Optional.empty();
        }
    }
}
