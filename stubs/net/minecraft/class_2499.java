// Stand-in for Minecraft's ListTag (class_2499): a list of NBT values.
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

public class class_2499 extends AbstractList<class_2520> implements class_2520 {
    private final List<class_2520> list = new ArrayList<>();

    @Override
    public class_2520 get(int i) {
        return list.get(i);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public void add(int i, class_2520 tag) {
        list.add(i, tag);
    }

    @Override
    public class_2499 copy() {
        class_2499 c = new class_2499();
        for (class_2520 t : list) c.add(t.copy());
        return c;
    }

    @Override
    public String toString() {
        StringJoiner j = new StringJoiner(",", "[", "]");
        for (class_2520 t : list) j.add(t.toString());
        return j.toString();
    }
}
