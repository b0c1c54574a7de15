/*
 * Chooses between inherent and total time, held as INHERENT with code "1" and CUMULATED with code
 * "2", with labels returned by toString.
 */
package com.zendeno.frontend.settings.options;

import com.common.base.util.CodedOption;

public enum TimeDisplayMode
    implements CodedOption<TimeDisplayMode>
{
    INHERENT("1", "Inherent time"),
    CUMULATED("2", "Total time");

    TimeDisplayMode(String code, String label) {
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
    public TimeDisplayMode[] getValues() {
        return values();
    }

    @Override
    public String toString() {
        return label;
    }
}
