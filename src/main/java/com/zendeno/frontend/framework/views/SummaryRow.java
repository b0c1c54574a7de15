package com.zendeno.frontend.framework.views;

/**
 * One property of a view's summary: its name and its value.
 */
public class SummaryRow {
    private final String name;
    private final String value;

    public SummaryRow(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return name + ": " + value;
    }
}
