// Stand-in for the commons UI library's BaseTreeTable: a JIDE-style tree table with column specs and spanned cells.
package com.commons.ui.swing.table;

import com.jidesoft.grid.CellSpan;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.RootExpandableRow;
import com.jidesoft.grid.Row;
import com.jidesoft.grid.SpanModel;
import com.jidesoft.grid.TreeTable;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.CellRendererPane;

import javax.swing.table.TableCellRenderer;

public class BaseTreeTable extends TreeTable {
    private final CellRendererPane spanPane = new CellRendererPane();

    public BaseTreeTable() {
        add(spanPane);
    }

    /**
     * The renderer of the cells spanning from a column.
     */
    public static class ColumnSpec {
        final TableCellRenderer renderer;
        final int column;

        public ColumnSpec(TableCellRenderer renderer, int column) {
            this.renderer = renderer;
            this.column = column;
        }
    }

    protected ColumnSpec[] getColumnSpecs() {
        return new ColumnSpec[0];
    }

    protected boolean isCellSpanEnabled() {
        return false;
    }

    public void clearState() {
        clearSelection();
    }

    /**
     * The row before this one in tree order, expanded or not; null for the first.
     */
    public Row getPreviousRow(Row row) {
        Row previous = row.getPreviousSibling();
        if (previous == null)
            return row.getParent() instanceof RootExpandableRow ? null : row.getParent();
        while (previous instanceof ExpandableRow && ((ExpandableRow)previous).hasChildren())
            previous = ((ExpandableRow)previous).getChildAt(((ExpandableRow)previous).getChildrenCount() - 1);
        return previous;
    }

    protected Row getLastChild(ExpandableRow row) {
        return row.hasChildren() ? row.getChildAt(row.getChildrenCount() - 1) : null;
    }

    private CellSpan getSpan(int row, int column) {
        if (!isCellSpanEnabled() || !(getModel() instanceof SpanModel) || !((SpanModel)getModel()).isCellSpanOn() || row < 0 || column < 0)
            return null;
        return ((SpanModel)getModel()).getCellSpanAt(row, convertColumnIndexToModel(column));
    }

    public Rectangle getCellRect(int row, int column, boolean includeSpacing) {
        CellSpan span = getSpan(row, column);
        Rectangle rect = super.getCellRect(row, column, includeSpacing);
        if (span == null)
            return rect;
        rect = super.getCellRect(row, convertColumnIndexToView(span.getColumn()), includeSpacing);
        for (int i = 1; i < span.getColumnSpan(); i++)
            rect = rect.union(super.getCellRect(row, convertColumnIndexToView(span.getColumn() + i), includeSpacing));
        return rect;
    }

    /**
     * Spanned cells are painted once more, over the whole span.
     */
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Rectangle clip = g.getClipBounds();
        int first = Math.max(0, rowAtPoint(clip.getLocation()));
        int last = rowAtPoint(new Point(0, clip.y + clip.height - 1));
        for (int row = first; row <= (last < 0 ? getRowCount() - 1 : last); row++) {
            for (int column = 0; column < getColumnCount(); column++) {
                CellSpan span = getSpan(row, column);
                if (span != null && convertColumnIndexToView(span.getColumn()) == column) {
                    Rectangle r = getCellRect(row, column, false);
                    spanPane.paintComponent(g, prepareRenderer(getCellRenderer(row, column), row, column), this, r.x, r.y, r.width, r.height, true);
                }
            }
        }
    }

    protected TableCellRenderer getActualCellRenderer(int row, int column) {
        if (getSpan(row, column) != null) {
            for (ColumnSpec spec : getColumnSpecs()) {
                if (spec.column == convertColumnIndexToModel(column))
                    return spec.renderer;
            }
        }
        return super.getActualCellRenderer(row, column);
    }
}
