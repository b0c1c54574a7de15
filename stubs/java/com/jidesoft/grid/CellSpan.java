// Stand-in for JIDE Grids' CellSpan (not in jide-oss): a block of cells painted as one.
package com.jidesoft.grid;

public class CellSpan {
    private int row;
    private final int column;
    private final int columnSpan;

    public CellSpan(int row, int column, int rowSpan, int columnSpan) {
        this.row = row;
        this.column = column;
        this.columnSpan = columnSpan;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getColumn() {
        return column;
    }

    public int getColumnSpan() {
        return columnSpan;
    }
}
