// Stand-in for Minecraft's DataComponentMap (class_9323): a stack's component values by type.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;

/**
 * Components are kept by type in insertion order, and equality follows the map.
 */
public final class class_9323 {
    final Map<class_9331<?>, Object> map = new LinkedHashMap<>();

    @Override
    public boolean equals(Object o) {
        return o instanceof class_9323 c && map.equals(c.map);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    @Override
    public String toString() {
        StringJoiner j = new StringJoiner(", ", "{", "}");
        map.forEach((type, value) -> j.add(type + "=>" + value));
        return j.toString();
    }
}
