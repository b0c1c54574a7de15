/*
 * Swing panel with a filter panel and toolbar on top, and a split pane below with the thread
 * selection list on the left and the timeline on the right. Every change notification from the
 * frontend calls refresh. refresh rebuilds the shared data list from the session's series, keeping
 * those that pass the alive/dead category and the name patterns, and pushes the result to the
 * selection list, the label overlay and the timeline. The position of a series in data is its row:
 * showThread uses that index both for the scroll offset and for the label selection.
 */
package com.zendeno.frontend.threadview;

import com.shared.framework.gui.scrolling.ScrollView;
import com.zendeno.core.data.ThreadInfo;
import com.zendeno.core.monitor.ThreadSeries;
import com.zendeno.frontend.Frontend;
import com.zendeno.frontend.framework.views.ContentPanelBase;
import com.zendeno.frontend.settings.options.BackgroundStyle;
import com.zendeno.frontend.ui.panels.charts.TimelineGraph;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The threads view: a state timeline of each thread of the session that passes the alive/dead and
 * name filters, with a list to pick a thread from.
 */
public class ThreadsView extends ContentPanelBase<Frontend> implements ThreadsViewHost {
    private final Frontend frontend;
    /**
     * Cleared and refilled by refresh rather than replaced, so getData always returns the same
     * list object.
     */
    private final List<ThreadSeries> data = new ArrayList<ThreadSeries>();
    /**
     * Its combo and check box are placed in the toolbar by createToolBar; getMode and
     * isTooltipEnabled read them when called.
     */
    private final Options options = new Options();
    private final ThreadTimelineGraph timeline;
    private final ThreadLabelList labels;
    private final MonitorUsageFilter filter;
    private final ThreadSelectionList selectionList;

    /**
     * How the timeline is drawn: its background and whether it shows monitor tool tips.
     */
    public static class Options {
        private final JComboBox modeCombo = new JComboBox(BackgroundStyle.values());
        private final JCheckBox tooltipBox = new JCheckBox("Monitor tool tips", true);

        public BackgroundStyle getMode() {
            return (BackgroundStyle) modeCombo.getSelectedItem();
        }

        public boolean isTooltipEnabled() {
            return tooltipBox.isSelected();
        }
    }

    public ThreadsView(Frontend frontend) {
        setLayout(new BorderLayout());
        this.frontend = frontend;
        // The timeline is built first because the labels are then added into its scroller.
        timeline = new ThreadTimelineGraph(this);
        labels = new ThreadLabelList(this);
        ScrollView scroller = timeline.getScroller();
        // the labels lie over the viewport, which stays the laid-out centre
        scroller.add(labels, 0);
        ((BorderLayout) scroller.getLayout()).addLayoutComponent(scroller.getViewport(), BorderLayout.CENTER);
        filter = new MonitorUsageFilter(this);
        selectionList = new ThreadSelectionList(this);
        frontend.addListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                refresh();
            }
        });
        add(createToolBar(), BorderLayout.NORTH);
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(selectionList), timeline);
        // Gives the selection list an initial width of 150 pixels.
        split.setDividerLocation(150);
        add(split, BorderLayout.CENTER);
    }

    private JPanel createToolBar() {
        final JToggleButton namesButton = new JToggleButton("Thread Names");
        final JButton exportButton = new JButton("Export...");
        // One listener serves the combo, the names toggle and the export button. Export runs
        // first, then every event reapplies label visibility from the toggle and redraws the
        // timeline.
        ActionListener listener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (e.getSource() == exportButton)
                    export();
                labels.setVisible(namesButton.isSelected());
                timeline.refresh();
            }
        };
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        // Capping the maximum size at the preferred size keeps the toolbar's box layout from
        // stretching the combo.
        options.modeCombo.setMaximumSize(options.modeCombo.getPreferredSize());
        // No listener is added to tooltipBox here; its state is read through isTooltipEnabled when
        // needed.
        for (Component c : new Component[] {options.modeCombo, options.tooltipBox, namesButton, exportButton})
            toolBar.add(c);
        options.modeCombo.addActionListener(listener);
        namesButton.addActionListener(listener);
        exportButton.addActionListener(listener);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(filter, BorderLayout.NORTH);
        panel.add(toolBar, BorderLayout.SOUTH);
        return panel;
    }

    private void export() {
        JFileChooser chooser = new JFileChooser();
        chooser.setSelectedFile(new File("threads.html"));
        if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            try {
                timeline.export(chooser.getSelectedFile());
            }
            catch (IOException e) {
                // A failed export is printed and shown to the user; nothing else changes.
                e.printStackTrace();
                JOptionPane.showMessageDialog(this, "Could not export the timeline: " + e.getMessage(), "Export",
                    JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    public Frontend getFrontend() {
        return frontend;
    }

    public Frontend getContext() {
        return frontend;
    }

    public TimelineGraph<Frontend> getTimeline() {
        return timeline;
    }

    public Options getOptions() {
        return options;
    }

    public List<ThreadSeries> getData() {
        return data;
    }

    /**
     * Start and end times come from the frontend's views on each call; nothing is cached here.
     */
    public int getStartTime() {
        return frontend.getViews().getStartTime();
    }

    public int getEndTime() {
        return frontend.getViews().getEndTime();
    }

    /**
     * Shows the series of the session that pass the filters.
     */
    public void refresh() {
        data.clear();
        List<ThreadInfo> threads = new ArrayList<ThreadInfo>();
        if (frontend.getSeries() != null) {
            for (ThreadSeries series : frontend.getSeries()) {
                ThreadInfo thread = series.getThreadInfo();
                // An end time of 0 marks a thread that is still alive; a thread that ended at 5000
                // counts as dead.
                boolean alive = thread.getThreadEndTime() == 0;
                int category = filter.getSelectedCategoryIndex();
                // && binds tighter than ||, so a thread is skipped if it is dead under ALIVE_ONLY,
                // alive under DEAD_ONLY, or its name fails the patterns.
                if (category == MonitorUsageFilter.ALIVE_ONLY && !alive || category == MonitorUsageFilter.DEAD_ONLY && alive
                    || !matches(thread.getThreadName()))
                    continue;
                data.add(series);
                threads.add(thread);
            }
        }
        // The list gets ThreadInfo objects and the labels get series, both in the same order as
        // data.
        selectionList.setListData(threads.toArray());
        labels.setListData(data.toArray());
        // The end time is reset on every refresh so the timeline covers the latest data.
        timeline.setEndTime(getEndTime());
        timeline.refresh();
    }

    /**
     * Any of the filter's patterns matches the whole name; without patterns every name matches.
     */
    private boolean matches(String name) {
        if (filter.getMatchers() == null)
            return true;
        for (Matcher matcher : filter.getMatchers()) {
            // Null matchers are skipped, and reset reuses each matcher for the new name. matches()
            // needs the whole name, so the pattern "main" matches "main" but not "main-2".
            if (matcher != null && matcher.reset(name).matches())
                return true;
        }
        return false;
    }

    public void showThread(ThreadInfo thread) {
        for (int i = 0; i < data.size(); i++) {
            // Compares by identity. A match at row i scrolls to i times the row height, so row 3
            // with a height of 20 scrolls to 60.
            if (data.get(i).getThreadInfo() == thread) {
                timeline.getScroller().getScrollBar().setValue(i * timeline.getRowHeight());
                labels.setSelectedIndex(i);
            }
        }
    }
}
