/*
 * Offers ordering by absolute values or normal ordering, each constant holding a numeric string
 * code returned by getCode and a label returned by toString.
 */
package com.zendeno.frontend.settings.options;

import com.common.base.util.CodedOption;

public enum SortOrder
    implements CodedOption<SortOrder>
{
    ABSOLUTE("1", "Order by absolute values"),
    NORMAL("2", "Normal ordering");

    SortOrder(String code, String label) {
        this.code = code;
        this.label = label;
    }

    private String code;
    private String label;

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public SortOrder[] getValues() {
        return values();
    }

    @Override
    public String toString() {
        return label;
    }
}
