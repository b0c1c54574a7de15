package com.zendeno.frontend.ui.tree.export;

/**
 * The header row written at the top of an exported tree table.
 */
public class HtmlHeader {
    private final int columnCount;

    public HtmlHeader(int columnCount) {
        this.columnCount = columnCount;
    }

    public int getColumnCount() {
        return columnCount;
    }
}
