// Stand-in for JIDE Grids' SpanModel (not in jide-oss): a table model whose cells may span.
package com.jidesoft.grid;

public interface SpanModel {
    CellSpan getCellSpanAt(int row, int column);

    boolean isCellSpanOn();
}
