// Stand-in for Minecraft's StateDefinition (class_2689): the properties of an owner and its states, one per value set.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_2689<O, S extends class_2688<O, S>> {
    private final O owner;
    private final Factory<O, S> factory;
    private final Map<Map<class_2769<?>, Comparable<?>>, S> states = new HashMap<>();
    private final S any;

    private class_2689(O owner, Factory<O, S> factory, List<class_2769<?>> properties) {
        this.owner = owner;
        this.factory = factory;
        Map<class_2769<?>, Comparable<?>> first = new HashMap<>();
        for (class_2769<?> p : properties) first.put(p, p.getPossibleValues().get(0));
        any = state(first);
    }

    public S method_11664() {
        return any;
    }

    /**
     * States are made on first request here, whereas Minecraft builds every combination up front.
     */
    S state(Map<class_2769<?>, Comparable<?>> values) {
        return states.computeIfAbsent(Map.copyOf(values), v -> factory.create(owner, v, this));
    }

    public interface Factory<O, S extends class_2688<O, S>> {
        S create(O owner, Map<class_2769<?>, Comparable<?>> values, class_2689<O, S> definition);
    }

    public static class class_2690<O, S extends class_2688<O, S>> {
        private final O owner;
        private final List<class_2769<?>> properties = new ArrayList<>();

        public class_2690(O owner) {
            this.owner = owner;
        }

        /**
         * No checks here; Minecraft throws on a duplicate property name.
         */
        public class_2690<O, S> method_11667(class_2769<?>... props) {
            properties.addAll(List.of(props));
            return this;
        }

        public class_2689<O, S> create(Factory<O, S> factory) {
            return new class_2689<>(owner, factory, properties);
        }
    }
}
