/*
 * Lists memory unit choices with numeric string codes and labels; the codes do not follow
 * declaration order, since MIXED_UNITS comes second yet has code "5", so an ordinal must never be
 * taken for a code.
 */
package com.zendeno.frontend.settings.options;

import com.common.base.util.CodedOption;

public enum MemoryUnit
    implements CodedOption<MemoryUnit>, UnitOption
{
    AUTOMATIC("1", "Automatic"),
    MIXED_UNITS("5", "Mixed units"),
    MEGABYTES("2", "Megabytes (MB)"),
    KILOBYTES("3", "Kilobytes (kB)"),
    BYTES("4", "bytes");

    MemoryUnit(String code, String label) {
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
    public MemoryUnit[] getValues() {
        return values();
    }

    @Override
    public String toString() {
        return label;
    }
}
