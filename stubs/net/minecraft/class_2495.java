// Stand-in for Minecraft's IntArrayTag (class_2495): an int array NBT value, written [I;1,2].
package net.minecraft;

import java.util.Arrays;
import java.util.StringJoiner;

public final class class_2495 implements class_2520 {
    final int[] value;

    public class_2495(int[] value) {
        this.value = value;
    }

    @Override
    public class_2495 copy() {
        return new class_2495(value.clone());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2495 a && Arrays.equals(value, a.value);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(value);
    }

    @Override
    public String toString() {
        StringJoiner j = new StringJoiner(",", "[I;", "]");
        for (int v : value) j.add(Integer.toString(v));
        return j.toString();
    }
}
