// Stand-in for Architectury's RegistrySupplier: a handle to a registered object.
package dev.architectury.registry.registries;

import java.util.function.Supplier;

public interface RegistrySupplier<T> extends Supplier<T> {
}
