/*
 * Lists three bases for relative times, each with a camel-case code and a label; unlike most of
 * the other option enums here, the constructor takes the label first and the code second, so new
 * constants must follow that order.
 */
package com.zendeno.frontend.settings.options;

import com.common.base.util.CodedOption;

public enum RelativeTimeBase
    implements CodedOption<RelativeTimeBase>
{
    RELATIVE_TO_FIRST_TRACE("Relative to first trace", "relativeToFirstTrace"),
    RELATIVE_TO_PREVIOUS_NODE("Relative to previous node", "relativeToPreviousNode"),
    RELATIVE_TO_PREVIOUS_NODE_SAME_TYPE("Relative to previous node of the same type", "relativeToPreviousNodeSameType");

    RelativeTimeBase(String label, String code) {
        this.label = label;
        this.code = code;
    }

    private String label;
    private String code;

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public RelativeTimeBase[] getValues() {
        return values();
    }

    @Override
    public String toString() {
        return label;
    }
}
