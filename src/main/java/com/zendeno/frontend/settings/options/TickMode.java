/*
 * Lists three tick line settings (none, at major ticks, or at major and minor ticks), pairing each
 * numeric string code with the label that toString shows.
 */
package com.zendeno.frontend.settings.options;

import com.common.base.util.CodedOption;

public enum TickMode
    implements CodedOption<TickMode>
{
    NONE("1", "None"),
    MAJOR("2", "At major ticks"),
    MAJOR_AND_MINOR("3", "At major and minor ticks");

    TickMode(String code, String label) {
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
    public TickMode[] getValues() {
        return values();
    }

    @Override
    public String toString() {
        return label;
    }
}
