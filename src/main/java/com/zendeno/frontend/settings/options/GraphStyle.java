/*
 * Offers two graph drawing styles, area and line, each carrying a numeric string code returned by
 * getCode and a label returned by toString.
 */
package com.zendeno.frontend.settings.options;

import com.common.base.util.CodedOption;

public enum GraphStyle
    implements CodedOption<GraphStyle>
{
    AREA("1", "Area Graph"),
    LINE("2", "Line Graph");

    GraphStyle(String code, String label) {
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
    public GraphStyle[] getValues() {
        return GraphStyle.values();
    }

    @Override
    public String toString() {
        return label;
    }
}
