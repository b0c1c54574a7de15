/*
 * Chooses between displayed methods only and all methods, each with a numeric string code for
 * getCode and a label for toString.
 */
package com.zendeno.frontend.settings.options;

import com.common.base.util.CodedOption;

public enum MethodFilter
    implements CodedOption<MethodFilter>
{
    DISPLAYED("1", "Displayed methods only"),
    ALL("2", "All methods");

    MethodFilter(String code, String label) {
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
    public MethodFilter[] getValues() {
        return values();
    }

    @Override
    public String toString() {
        return label;
    }
}
