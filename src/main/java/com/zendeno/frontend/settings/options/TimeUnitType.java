/*
 * Lists time unit choices with numeric string codes and labels; as in MemoryUnit, the codes skip
 * declaration order (MIXED_UNITS comes second with code "5"), and the microseconds label uses the
 * micro sign.
 */
package com.zendeno.frontend.settings.options;

import com.common.base.util.CodedOption;

public enum TimeUnitType
    implements CodedOption<TimeUnitType>, UnitOption
{
    AUTOMATIC("1", "Automatic"),
    MIXED_UNITS("5", "Mixed units"),
    SECONDS("2", "Seconds (s)"),
    MILLISECONDS("3", "Milliseconds (ms)"),
    MICROSECONDS("4", "Microseconds (\u00b5s)");

    TimeUnitType(String code, String label) {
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
    public TimeUnitType[] getValues() {
        return values();
    }

    @Override
    public String toString() {
        return label;
    }
}
