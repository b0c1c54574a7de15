/*
 * Hosts the call tracer: a tool bar of the table's navigation and source actions plus a time-base
 * combo sits above a CallTreeTable in a scroll pane. setTraces walks every row to find the
 * earliest and latest trace times, then hands the rows to the table as a fresh state; the
 * renderers read those bounds back through this panel to show relative times and percentages.
 * Changing the combo stores the chosen base in the view settings and rebuilds the table model.
 */
package com.zendeno.frontend.calltree;

import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.Row;
import com.zendeno.frontend.Frontend;
import com.zendeno.frontend.ViewSettings;
import com.zendeno.frontend.settings.options.RelativeTimeBase;
import com.zendeno.frontend.views.tree.calltree.rows.MethodRow;
import com.zendeno.frontend.views.tree.calltree.rows.TimedRow;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

/**
 * The call tracer view: the traced calls of the session in a tree table, with their times relative
 * to the base chosen in the tool bar.
 */
public class CallTreePanel extends JPanel {
    private final Frontend frontend;
    private final CallTreeTable table;
    private final JComboBox timeBaseCombo = new JComboBox(RelativeTimeBase.values());
    /**
     * Starts at Long.MAX_VALUE so the first Math.min takes any real time; with no rows it stays
     * there while lastTraceTime stays 0, which gives a negative span.
     */
    private long firstTraceTime = Long.MAX_VALUE;
    private long lastTraceTime;

    public CallTreePanel(Frontend frontend) {
        super(new BorderLayout());
        this.frontend = frontend;
        table = new CallTreeTable(this);
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        for (Action action : new Action[] {table.getExpandAction(), table.getCollapseAction(), table.getToggleAction(), table.getNextAction(),
                                           table.getPreviousAction(), table.getViewSourceAction(), table.getViewBytecodeAction()})
            toolBar.add(action);
        toolBar.addSeparator();
        toolBar.add(timeBaseCombo);
        timeBaseCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                getViewSettings().setRelativeTimeBase((RelativeTimeBase) timeBaseCombo.getSelectedItem());
                table.refreshModel();
            }
        });
        add(toolBar, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
        table.updateActions();
    }

    /**
     * Shows the traces: rows of methods, possibly grouped in timed rows.
     */
    public void setTraces(List<Row> rows) {
        // Both bounds are reset first so times from earlier traces do not widen the span.
        firstTraceTime = Long.MAX_VALUE;
        lastTraceTime = 0;
        for (Row row : rows)
            addTimes(row);
        table.restoreState(new TreeState(rows, null, -1));
    }

    private void addTimes(Row row) {
        // Every row and descendant must be a MethodRow or a TimedRow, since any other type fails
        // the cast; a method row gives its start time, a timed row its timestamp, and expandable
        // rows recurse into their children.
        long time = row instanceof MethodRow ? ((MethodRow) row).getStartTime() : ((TimedRow) row).getTimestamp();
        firstTraceTime = Math.min(firstTraceTime, time);
        lastTraceTime = Math.max(lastTraceTime, time);
        if (row instanceof ExpandableRow)
            for (Row child : ((ExpandableRow) row).getChildren())
                addTimes(child);
    }

    public Frontend getFrontend() {
        return frontend;
    }

    public CallTreeTable getTable() {
        return table;
    }

    public boolean isReady() {
        return table.getRowCount() > 0;
    }

    /**
     * Tells listeners of the "actions" property that the actions were enabled or disabled anew.
     */
    public void fireActionsChanged() {
        // Old false and new true always differ, so an event is sent on every call;
        // PropertyChangeSupport drops events whose old and new values are equal.
        firePropertyChange("actions", false, true);
    }

    public ViewSettings getViewSettings() {
        return frontend.getViewSettings();
    }

    public long getFirstTraceTime() {
        return firstTraceTime;
    }

    public long getLastTraceTime() {
        return lastTraceTime;
    }
}
