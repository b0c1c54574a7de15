/*
 * Enumerates three grid placements (none, in time scale, or in the entire view), each with a
 * numeric string code for getCode and a display label for toString.
 */
package com.zendeno.frontend.settings.options;

import com.common.base.util.CodedOption;

public enum GridMode
    implements CodedOption<GridMode>
{
    NONE("1", "None"),
    TIME_SCALE("2", "In time scale"),
    ENTIRE_VIEW("3", "In entire view");

    GridMode(String code, String label) {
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
    public GridMode[] getValues() {
        return values();
    }

    @Override
    public String toString() {
        return label;
    }
}
