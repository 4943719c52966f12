// Stand-in for DataFixerUpper's Type: a data-fixer type, only used as a (null) parameter.
package com.mojang.datafixers.types;

public abstract class Type<A> {
}
