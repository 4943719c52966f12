// Stand-in for DataFixerUpper's MapCodec: only a type here (no serialization).
package com.mojang.serialization;

public abstract class MapCodec<A> {
}
