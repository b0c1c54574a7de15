/*
 * Offers relative and absolute path display, held as PARENT with code "1" and ROOT with code "2",
 * each with a label that toString returns.
 */
package com.zendeno.frontend.settings.options;

import com.common.base.util.CodedOption;

public enum PathMode
    implements CodedOption<PathMode>
{
    PARENT("1", "Relative"),
    ROOT("2", "Absolute");

    PathMode(String code, String label) {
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
    public PathMode[] getValues() {
        return values();
    }

    @Override
    public String toString() {
        return label;
    }
}
