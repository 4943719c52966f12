// Stand-in for Architectury's DeferredRegister: queues entries for one namespace and registry until register().
package dev.architectury.registry.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7923;

public class DeferredRegister<T> {
    private final String modId;
    private final class_2378<T> registry;
    private final List<Runnable> pending = new ArrayList<>();
    private boolean registered;

    private DeferredRegister(String modId, class_2378<T> registry) {
        this.modId = modId;
        this.registry = registry;
    }

    public static <T> DeferredRegister<T> create(String modId, class_5321<class_2378<T>> key) {
        return new DeferredRegister<>(modId, class_7923.byKey(key));
    }

    public void register() {
        registered = true;
        pending.forEach(Runnable::run);
        pending.clear();
    }

    @SuppressWarnings("unchecked")
    public <R extends T> RegistrySupplier<R> register(String id, Supplier<? extends R> supplier) {
        class_2960 location = class_2960.method_60655(modId, id);
        Object[] value = new Object[1];
        Runnable entry = () -> {
            R object = supplier.get();
            registry.register(location, object);
            value[0] = object;
        };
        if (registered) entry.run();
        else pending.add(entry);
        return () -> {
            if (value[0] == null) throw new IllegalStateException("Registry object " + location + " is not registered yet");
            return (R) value[0];
        };
    }
}
