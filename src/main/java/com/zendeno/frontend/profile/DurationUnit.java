/*
 * Lists the units a trigger time can be given in, each pairing the short code that getCode returns
 * for storage with the label that toString shows to the user.
 */
package com.zendeno.frontend.profile;

import com.common.base.util.CodedOption;

/**
 * Unit of a trigger time, saved as the code the agent reads.
 */
public enum DurationUnit implements CodedOption<DurationUnit> {
    SECONDS("s", "seconds"),
    MINUTES("m", "minutes"),
    HOURS("h", "hours");

    private String code;
    private String label;

    DurationUnit(String code, String label) {
        this.code = code;
        this.label = label;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public DurationUnit[] getValues() {
        return values();
    }

    @Override
    public String toString() {
        return label;
    }
}
