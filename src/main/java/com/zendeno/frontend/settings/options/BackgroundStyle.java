/*
 * Lists three row background choices, each pairing a numeric string code with the label that
 * toString shows; getValues returns every constant in declaration order.
 */
package com.zendeno.frontend.settings.options;

import com.common.base.util.CodedOption;

public enum BackgroundStyle
    implements CodedOption<BackgroundStyle>
{
    NONE("1", "None"),
    RASTER("2", "Shade every second row"),
    LINES("3", "Lined background");

    BackgroundStyle(String code, String label) {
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
    public BackgroundStyle[] getValues() {
        return values();
    }

    @Override
    public String toString() {
        return label;
    }
}
