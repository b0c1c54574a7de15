/*
 * Puts a classes table and a packages table side by side in a horizontal split, each inside a
 * labeled tool bar panel. handleEvent routes incoming data: ClassStatistics refills the classes
 * table, and a ProfileSnapshot carrying statistics refills the packages table. A swap action
 * toggles the summary's size metric and rebuilds the classes table's columns. The panel's own tool
 * bar and popup take their buttons and items from the classes side only.
 */
package com.zendeno.frontend.view.panels;

import com.zendeno.core.comm.data.ClassStatistics;
import com.zendeno.core.data.StatEntry;
import com.zendeno.core.monitor.ProfileSnapshot;
import com.zendeno.frontend.Frontend;
import com.zendeno.frontend.framework.ViewModel;
import com.zendeno.frontend.framework.views.ContentPanelBase;
import com.zendeno.frontend.framework.views.SummaryRow;
import com.zendeno.frontend.framework.views.panels.Measure;
import com.zendeno.frontend.hierarchy.ClassesPanel;
import com.zendeno.frontend.hierarchy.LabeledToolbarPanel;
import com.zendeno.frontend.hierarchy.PackagesPanel;
import com.zendeno.frontend.profile.summary.ProfileSummary;
import com.zendeno.frontend.settings.options.SizeMetric;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;

/**
 * Class statistics of the session (instance count and size per class) beside its statistics per
 * package. The size metric decides which of count and size comes first.
 */
public class StatisticsPanel<F extends ViewModel> extends ContentPanelBase<F> {
    private final F context;
    /**
     * Holds the size metric that the swap action toggles and that getExtraComponents reports.
     */
    private final ProfileSummary summary = new ProfileSummary();
    private final ClassesPanel classes;
    private final PackagesPanel packages;
    private final LabeledToolbarPanel<F> classesPanel;
    private final LabeledToolbarPanel<F> packagesPanel;

    @SuppressWarnings("unchecked")
    public StatisticsPanel(F context) {
        super();
        this.context = context;
        setName("Class Statistics");
        // The hierarchy panels take a StatisticsPanel<Frontend>. Because of erasure, this cast is
        // not checked at run time.
        StatisticsPanel<Frontend> self = (StatisticsPanel<Frontend>) this;
        classes = new ClassesPanel(self, null, Measure.COUNT, Measure.SIZE);
        packages = new PackagesPanel(self, null, Measure.COUNT, Measure.SIZE, false);
        // The double cast through ContentPanelBase<?> only lets the compiler treat each hierarchy
        // panel as ContentPanelBase<F>; it converts nothing at run time.
        classesPanel = new LabeledToolbarPanel<F>(this, (ContentPanelBase<F>) (ContentPanelBase<?>) classes, classes.getName());
        packagesPanel = new LabeledToolbarPanel<F>(this, (ContentPanelBase<F>) (ContentPanelBase<?>) packages, packages.getName());
        getToolBarActions().add(new AbstractAction("Swap Count and Size") {
            public void actionPerformed(ActionEvent e) {
                // Any metric other than COUNT switches to COUNT. fireTableStructureChanged makes
                // the classes table rebuild its columns, and only the classes panel is refreshed.
                summary.setMetric(summary.getMetric() == SizeMetric.COUNT ? SizeMetric.SIZE : SizeMetric.COUNT);
                classes.getModel().fireTableStructureChanged();
                classesPanel.refresh();
            }
        }, 0);
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        // The packages panel contributes no buttons or popup items here.
        for (AbstractButton button : classesPanel.getToolBarButtons())
            toolBar.add(button);
        JPopupMenu menu = new JPopupMenu();
        for (AbstractButton item : classesPanel.getMenuItems())
            menu.add(item);
        setComponentPopupMenu(menu);
        setLayout(new BorderLayout());
        add(toolBar, BorderLayout.NORTH);
        add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, classesPanel, packagesPanel), BorderLayout.CENTER);
    }

    public F getContext() {
        return context;
    }

    public F getFrontend() {
        return context;
    }

    public ProfileSummary getSummary() {
        return summary;
    }

    public SummaryRow[] getExtraComponents() {
        // Builds a new one-row array on each call from the current metric, so it reflects the
        // latest swap.
        return new SummaryRow[] {new SummaryRow("Size metric", summary.getMetric().toString())};
    }

    /**
     * Class statistics fill the classes table; a snapshot's statistics fill the packages table.
     */
    public void handleEvent(Object event) {
        // Both branches copy into fresh lists before replaceItems. A snapshot whose getStats is
        // null leaves the packages table as it is, and any other event is ignored.
        if (event instanceof ClassStatistics)
            classes.replaceItems(new ArrayList<Object>(((ClassStatistics) event).getStats()));
        else if (event instanceof ProfileSnapshot && ((ProfileSnapshot) event).getStats() != null)
            packages.replaceItems(new ArrayList<StatEntry>(Arrays.asList(((ProfileSnapshot) event).getStats())));
    }
}
