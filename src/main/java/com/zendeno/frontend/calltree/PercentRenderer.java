/*
 * Reads the first and last trace times that CallTreePanel collected, plus a per-row offset from
 * the table, to render a cell whose value must be a Long.
 */
package com.zendeno.frontend.calltree;

import com.zendeno.frontend.framework.views.TimeFormat;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The time of a row relative to the chosen base, and how far into the traces it lies in percent,
 * e.g. "+1.5 ms (25 %)".
 */
public class PercentRenderer extends DefaultTableCellRenderer {
    private final CallTreeTable table;

    public PercentRenderer(CallTreeTable table) {
        this.table = table;
        setHorizontalAlignment(SwingConstants.RIGHT);
    }

    public int getColumnWidth() {
        return 160;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        long time = (Long) value;
        CallTreePanel panel = this.table.getFrontend();
        // The percent uses integer math: first 1000, last 5000 and time 2000 give 1000 * 100 /
        // 4000 = 25. A span of 0 or less, as with a single time or no traces at all, leaves the
        // percent out and avoids dividing by zero.
        long span = panel.getLastTraceTime() - panel.getFirstTraceTime();
        String text = "+" + TimeFormat.formatDuration(time - this.table.getTimeOffset(row), true, TimeFormat.TimeUnit.MILLISECONDS)
                      + (span > 0 ? " (" + (time - panel.getFirstTraceTime()) * 100 / span + " %)" : "");
        return super.getTableCellRendererComponent(table, text, isSelected, false, row, column);
    }
}
