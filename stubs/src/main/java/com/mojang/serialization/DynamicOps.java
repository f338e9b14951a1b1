// Stand-in for DataFixerUpper's com.mojang.serialization.DynamicOps: how codecs read and write one data format.
package com.mojang.serialization;

public interface DynamicOps<T> {
    T emptyMap();
    T createString(String value);
    DataResult<String> getStringValue(T input);

    /** The same data in another format. */
    <U> U convertTo(DynamicOps<U> outOps, T input);
}
