// Stand-in for Minecraft's NonNullList (class_2371): a list that never holds null; fixed-size or growable.
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * remove is not overridden, so it throws UnsupportedOperationException; the game's list passes
 * remove to its backing list.
 */
public class class_2371<E> extends AbstractList<E> {
    private final List<E> list;

    protected class_2371(List<E> list) {
        this.list = list;
    }

    public static <E> class_2371<E> method_10211() {
        return new class_2371<>(new ArrayList<>());
    }

    @SuppressWarnings("unchecked")
    public static <E> class_2371<E> method_10213(int size, E fill) {
        Objects.requireNonNull(fill);
        Object[] a = new Object[size];
        Arrays.fill(a, fill);
        return new class_2371<>((List<E>) Arrays.asList(a));
    }

    @Override
    public E get(int i) {
        return list.get(i);
    }

    @Override
    public E set(int i, E e) {
        return list.set(i, Objects.requireNonNull(e));
    }

    @Override
    public void add(int i, E e) {
        list.add(i, Objects.requireNonNull(e));
    }

    @Override
    public int size() {
        return list.size();
    }
}
