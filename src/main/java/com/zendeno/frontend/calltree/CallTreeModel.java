/*
 * Defines a three-column tree-table model in which method rows merge their first two columns into
 * one cell, reporting that merge through one reused span object.
 */
package com.zendeno.frontend.calltree;

import com.jidesoft.grid.CellSpan;
import com.jidesoft.grid.Row;
import com.jidesoft.grid.SpanModel;
import com.jidesoft.grid.TreeTableModel;
import com.zendeno.frontend.views.tree.calltree.rows.MethodRow;

public class CallTreeModel extends TreeTableModel<Row>
  implements SpanModel
{
  public static final int COLUMN_NAME = 0;
  public static final int COLUMN_VALUE = 1;
  public static final int COLUMN_DETAIL = 2;
  /**
   * Span starting at column 0, one row high and two columns wide; getCellSpanAt moves it to the
   * requested row, so each result is only valid until the next call.
   */
  private CellSpan cellSpan = new CellSpan(0, 0, 1, 2);

  @Override
  public int getColumnCount()
  {
    return 3;
  }

  public CellSpan getCellSpanAt(int row, int column)
  {
    // method rows span the first two columns
    if (((column == 0) || (column == 1)) && ((getRowAt(row) instanceof MethodRow)))
    {
      cellSpan.setRow(row);
      return cellSpan;
    }
    return null;
  }

  public boolean isCellSpanOn()
  {
    return true;
  }
}
