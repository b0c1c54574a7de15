/*
 * Chooses whether a size figure shows the instance count or the shallow size, each with a numeric
 * string code for getCode and a label for toString.
 */
package com.zendeno.frontend.settings.options;

import com.common.base.util.CodedOption;

public enum SizeMetric
    implements CodedOption<SizeMetric>
{
    COUNT("1", "Instance count"),
    SIZE("2", "Shallow size");

    SizeMetric(String code, String label) {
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
    public SizeMetric[] getValues() {
        return values();
    }

    @Override
    public String toString() {
        return label;
    }
}
