/*
 * Lists three marker shapes (none, hollow rectangle or filled circle), pairing each numeric string
 * code from getCode with the label toString returns.
 */
package com.zendeno.frontend.settings.options;

import com.common.base.util.CodedOption;

public enum MarkerShape
    implements CodedOption<MarkerShape>
{
    NONE("1", "None"),
    RECT("2", "Hollow rectangle"),
    CIRCLE("3", "Filled Circle");

    MarkerShape(String code, String label) {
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
    public MarkerShape[] getValues() {
        return values();
    }

    @Override
    public String toString() {
        return label;
    }
}
