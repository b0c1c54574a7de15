/*
 * Renders a table cell as a formatted size with its percentage of setMaximum, painted over a light
 * bar scaled against setRange's maximum. The caller sets the value with setValue before each cell
 * is rendered, since the node argument is not read. bindColumn and refresh keep the column
 * header's unit suffix in step with setUnitOption.
 */
package com.zendeno.frontend.hierarchy.table.values;

import com.velvera.ui.SearchCellRenderer;
import com.velvera.ui.SearchHighlightLabel;
import com.zendeno.frontend.common.view.FormatUtils;
import com.zendeno.frontend.common.view.values.ValueKind;
import com.zendeno.frontend.settings.options.MemoryUnit;
import com.zendeno.frontend.settings.options.UnitOption;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Value column of a tree table: the value with its share of the maximum, over a bar whose length
 * is the value against the largest value of the range. The value of a row is set before the row
 * is painted.
 */
public class ValueBarRenderer extends SearchHighlightLabel implements TableCellRenderer, SearchCellRenderer {
    private static final Color BAR_COLOR = new Color(0xb4cde9);
    private static final DecimalFormat PERCENT_FORMAT = new DecimalFormat("0.0");

    private final int rowHeight;
    private UnitOption unitOption;
    /**
     * Both maxima start at 1 and are clamped to at least 1, so the percentage and the bar never
     * divide by zero.
     */
    private long maximum = 1;
    private long rangeMaximum = 1;
    private long value;
    private boolean sortable;
    private TableColumn column;
    private Object title;

    public ValueBarRenderer(UnitOption unitOption, int rowHeight, int depth) {
        this.unitOption = unitOption;
        this.rowHeight = rowHeight;
        // Non-opaque so the label does not fill its background over the bar drawn in
        // paintComponent.
        setOpaque(false);
    }

    public void setMaximum(long maximum) {
        this.maximum = Math.max(1, maximum);
    }

    public void setRange(long minimum, long maximum) {
        rangeMaximum = Math.max(1, maximum);
    }

    public void setValue(long value) {
        this.value = value;
    }

    public boolean isSortable() {
        return sortable;
    }

    public void setSortable(boolean sortable) {
        this.sortable = sortable;
    }

    public void bindColumn(TableColumn column) {
        this.column = column;
        // The header as bound is kept, so refresh rebuilds the suffix from it and repeated calls
        // do not stack units.
        title = column.getHeaderValue();
    }

    public void setUnitOption(UnitOption unitOption) {
        this.unitOption = unitOption;
    }

    /**
     * Shows the chosen unit in the header of the bound column.
     */
    public void refresh() {
        if (column != null) {
            // Automatic or unset units leave the plain title.
            column.setHeaderValue(unitOption == null || unitOption == MemoryUnit.AUTOMATIC ? title : title + " (" + unitOption + ")");
        }
    }

    public Component getTableCellRendererComponent(JTable table, Object node, boolean selected, boolean focused, int row, int col) {
        StringBuffer text = new StringBuffer();
        // Units other than a MemoryUnit fall back to automatic size formatting.
        FormatUtils.appendSize(text, value, ValueKind.SIZE, unitOption instanceof MemoryUnit ? (MemoryUnit)unitOption : MemoryUnit.AUTOMATIC);
        // Value 250 against maximum 1000 appends (25.0 %).
        text.append(" (").append(PERCENT_FORMAT.format(100. * value / maximum)).append(" %)");
        setText(text.toString());
        // With no table, font and colours stay as they were.
        if (table != null) {
            setFont(table.getFont());
            setForeground(selected ? table.getSelectionForeground() : table.getForeground());
        }
        return this;
    }

    public Dimension getPreferredSize() {
        // Height is fixed to the row height; width follows the text.
        return new Dimension(super.getPreferredSize().width, rowHeight);
    }

    protected void paintComponent(Graphics g) {
        g.setColor(BAR_COLOR);
        // Bar width is the value's share of the range maximum, clamped to 0..1: value 50, range
        // maximum 200 and cell width 120 give 30 pixels. Negative values draw nothing, and values
        // past the range fill the cell. One pixel stays free at top and bottom, and the bar is
        // drawn before the text so the text lies on top.
        g.fillRect(0, 1, (int)(Math.min(1., Math.max(0, value) / (double)rangeMaximum) * getWidth()), getHeight() - 2);
        super.paintComponent(g);
    }
}
