// Stand-in for Minecraft's ItemEnchantments (class_9304): enchantment levels, saved as {levels:{"minecraft:x":n}}.
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;

public class class_9304 {
    public static final class_9304 EMPTY = new class_9304(Map.of());
    private final Map<class_6880<class_1887>, Integer> levels;

    public class_9304(Map<class_6880<class_1887>, Integer> levels) {
        // No level range check is made, where Minecraft's ItemEnchantments rejects levels outside
        // 0 to 255.
        this.levels = Collections.unmodifiableMap(new LinkedHashMap<>(levels));
    }

    public boolean method_57543() {
        return levels.isEmpty();
    }

    public Set<class_6880<class_1887>> method_57534() {
        return levels.keySet();
    }

    public int method_57536(class_6880<class_1887> enchantment) {
        return levels.getOrDefault(enchantment, 0);
    }

    static class_2520 save(class_9304 e) {
        class_2487 list = new class_2487();
        e.levels.forEach((h, n) -> list.putInt(h.method_55840(), n));
        class_2487 tag = new class_2487();
        tag.put("levels", list);
        return tag;
    }

    static class_9304 load(class_2520 tag) {
        class_2487 list = ((class_2487) tag).getCompound("levels");
        Map<class_6880<class_1887>, Integer> levels = new LinkedHashMap<>();
        for (String id : list.getAllKeys()) {
            class_6880<class_1887> holder = class_1887.byId(id);
            if (holder == null) throw new IllegalArgumentException("Unknown enchantment " + id);
            levels.put(holder, list.getInt(id));
        }
        return new class_9304(levels);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_9304 e && levels.equals(e.levels);
    }

    @Override
    public int hashCode() {
        return levels.hashCode();
    }

    @Override
    public String toString() {
        StringJoiner j = new StringJoiner(", ", "ItemEnchantments{", "}");
        levels.forEach((h, n) -> j.add(h.method_55840() + "=" + n));
        return j.toString();
    }
}
