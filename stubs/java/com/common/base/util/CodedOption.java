// Stand-in for the common base library's CodedOption: an option stored by its code.
package com.common.base.util;

public interface CodedOption<T> {
    String getCode();

    T[] getValues();
}
