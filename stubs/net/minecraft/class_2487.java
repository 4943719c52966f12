// Stand-in for Minecraft's CompoundTag (class_2487): named NBT values in insertion order; toString is SNBT.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.UUID;

public class class_2487 implements class_2520 {
    /**
     * Keeps insertion order, so getAllKeys and toString follow put order; the game's compound is
     * backed by a hash map with no set order.
     */
    private final Map<String, class_2520> tags = new LinkedHashMap<>();

    public boolean method_33133() {
        return tags.isEmpty();
    }

    public boolean method_25928(String key) {
        return tags.get(key) instanceof class_2495 a && a.value.length == 4;
    }

    public UUID method_25926(String key) {
        int[] a = ((class_2495) tags.get(key)).value;
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    public void method_25927(String key, UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        put(key, new class_2495(new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l}));
    }

    public class_2520 put(String key, class_2520 tag) {
        return tags.put(key, tag);
    }

    public class_2520 get(String key) {
        return tags.get(key);
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public Set<String> getAllKeys() {
        return tags.keySet();
    }

    public void putString(String key, String value) {
        put(key, new class_2519(value));
    }

    public String getString(String key) {
        return tags.get(key) instanceof class_2519 s ? s.value() : "";
    }

    public void putInt(String key, int value) {
        put(key, new class_2514(value));
    }

    public int getInt(String key) {
        return tags.get(key) instanceof class_2514 n ? n.value().intValue() : 0;
    }

    public class_2487 getCompound(String key) {
        return tags.get(key) instanceof class_2487 c ? c : new class_2487();
    }

    @Override
    public class_2487 copy() {
        class_2487 c = new class_2487();
        tags.forEach((k, v) -> c.tags.put(k, v.copy()));
        return c;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2487 c && tags.equals(c.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        StringJoiner j = new StringJoiner(",", "{", "}");
        tags.forEach((k, v) -> j.add((k.matches("[A-Za-z0-9._+-]+") ? k : class_2519.quote(k)) + ":" + v));
        return j.toString();
    }
}
