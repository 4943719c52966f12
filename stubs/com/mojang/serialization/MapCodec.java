// Stand-in for DataFixerUpper's MapCodec: only holds how to rebuild the value (no serialization here).
package com.mojang.serialization;

public abstract class MapCodec<A> {
}
