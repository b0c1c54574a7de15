/*
 * Table model of a name column and two value columns over the items of a tree node. rows() filters
 * the items through isIncluded, sorts them by primary value and then extra value, both descending,
 * and records the unit text and the included total in the shared CellModel. With the cache on,
 * that list is kept until fireTableChanged clears it; rowAt and getRowCount read it, and getValue
 * formats each cell by column.
 */
package com.zendeno.frontend.hierarchy;

import com.zendeno.frontend.Frontend;
import com.zendeno.frontend.framework.views.panels.Measure;
import com.zendeno.frontend.framework.views.tree.DataPanel;
import com.zendeno.frontend.framework.views.tree.Node;
import com.zendeno.frontend.framework.views.tree.Row;
import com.zendeno.frontend.settings.options.UnitOption;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.event.TableModelEvent;

/**
 * Name, primary and secondary value of the included items, largest primary value first. With the
 * cache the rows are worked out once per data change, else on every call.
 */
public abstract class HierarchyTableModel extends Node {
    private final DataPanel<Frontend, ?> panel;
    private final boolean useCache;
    /**
     * Shared cell whose text and count rows() resets on each recomputation.
     */
    private final CellModel cell = new CellModel();
    /**
     * Null until first computed and again after each table change.
     */
    private List<Object> rows;

    @SuppressWarnings("unchecked")
    public HierarchyTableModel(DataPanel panel, boolean useCache) {
        this.panel = panel;
        this.useCache = useCache;
    }

    protected abstract UnitOption getPrimaryNodes();

    protected abstract UnitOption getSecondaryNodes();

    protected abstract String getNameHeader();

    protected abstract String getPrimaryLabel();

    protected abstract String getSecondaryLabel();

    protected abstract Measure getPrimaryType();

    protected abstract Measure getSecondaryType();

    protected abstract long getPrimaryValue(Object row);

    protected abstract long getSecondaryValue(Object row);

    /**
     * Orders rows of the same primary value.
     */
    protected abstract long getExtraValue(Object row);

    protected abstract boolean isIncluded(Object row);

    protected abstract String getNameOf(Object row);

    protected int getColumnWidth(int column) {
        return 150;
    }

    public DataPanel<Frontend, ?> getPanel() {
        return panel;
    }

    public CellModel getCell() {
        return cell;
    }

    public Object rowAt(int index) {
        return rows().get(index);
    }

    public int getRowCount() {
        return rows().size();
    }

    public int getColumnCount() {
        return 3;
    }

    @Override
    public String getColumnName(int column) {
        if (column == 0)
            return getNameHeader();
        // Column 1 uses the primary unit and label, column 2 the secondary ones; a null unit
        // leaves the label without a unit in parentheses.
        UnitOption unit = column == 1 ? getPrimaryNodes() : getSecondaryNodes();
        return (column == 1 ? getPrimaryLabel() : getSecondaryLabel()) + (unit != null ? " (" + unit + ")" : "");
    }

    @Override
    protected Object getValue(Object key, int column) {
        // Number columns use the default locale's integer grouping, e.g. 1234567 shows as
        // 1,234,567 in an English locale.
        return column == 0 ? getNameOf(key) : NumberFormat.getIntegerInstance().format(column == 1 ? getPrimaryValue(key) : getSecondaryValue(key));
    }

    @Override
    protected Row createRow(Object key) {
        return new NodeRow(key, this);
    }

    @Override
    public void fireTableChanged(TableModelEvent e) {
        // Clearing first makes listeners notified by super see freshly computed rows rather than
        // the old list.
        rows = null;
        super.fireTableChanged(e);
    }

    private List<Object> rows() {
        // Without the cache the items are filtered and sorted again on every rowAt or getRowCount
        // call.
        if (rows != null && useCache)
            return rows;
        List<Object> included = new ArrayList<Object>();
        // total covers all items and excluded only the filtered-out ones, so shares are of the
        // included sum. Primary values 600 and 300 plus an excluded 100 give total 1000, excluded
        // 100 and count 900, so the 300 row shows 33 %.
        long total = 0, excluded = 0;
        for (Object item : getItems()) {
            total += getPrimaryValue(item);
            if (isIncluded(item))
                included.add(item);
            else
                excluded += getPrimaryValue(item);
        }
        Collections.sort(included, new Comparator<Object>() {
            public int compare(Object a, Object b) {
                int result = Long.compare(getPrimaryValue(b), getPrimaryValue(a));
                return result != 0 ? result : Long.compare(getExtraValue(b), getExtraValue(a));
            }
        });
        // Primary values measured as SIZE get the unit text bytes; other measures show bare
        // numbers.
        cell.setText(getPrimaryType() == Measure.SIZE ? "bytes" : "");
        cell.setCount(total, excluded);
        rows = included;
        return rows;
    }
}
