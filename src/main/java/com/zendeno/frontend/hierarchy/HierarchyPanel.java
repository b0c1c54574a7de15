/*
 * Base of tree panels with two measures: one constructor takes its data and summary from a
 * statistics panel, the other builds an empty ProfileSummary for a heap context. Both store the
 * measures and summary before calling init, which names the panel from the subclass title, lets
 * the base panel set up and then sizes each column from the model. After every data update the
 * details are refreshed.
 */
package com.zendeno.frontend.hierarchy;

import com.zendeno.frontend.Frontend;
import com.zendeno.frontend.framework.views.panels.Measure;
import com.zendeno.frontend.framework.views.panels.selection.Selection;
import com.zendeno.frontend.heap.HeapContext;
import com.zendeno.frontend.profile.summary.ProfileSummary;
import com.zendeno.frontend.profile.summary.Summary;
import com.zendeno.frontend.view.panels.StatisticsPanel;

/**
 * A table of named values with two measures, titled and summed up by the statistics panel it
 * reads from, or by its own summary in a heap context.
 */
public abstract class HierarchyPanel<T extends HierarchyTableModel> extends BaseTreePanel<T> {
    private final Measure primary;
    private final Measure secondary;
    private final ProfileSummary summary;

    public HierarchyPanel(StatisticsPanel<Frontend> dataSource, Selection selection, Measure primary, Measure secondary, boolean expandOnSelect) {
        super(dataSource, selection);
        this.primary = primary;
        this.secondary = secondary;
        // The summary is the data source's own, so getSummary reports the statistics panel's
        // figures.
        summary = dataSource.getSummary();
        setExpandOnSelect(expandOnSelect);
        // init runs last so the measures and summary are already set for anything it or the base
        // init reads.
        init();
    }

    public HierarchyPanel(HeapContext context, Measure primary, Measure secondary) {
        super(context);
        this.primary = primary;
        this.secondary = secondary;
        summary = new ProfileSummary();
        init();
    }

    protected Measure primaryMeasure() {
        return primary;
    }

    protected Measure secondaryMeasure() {
        return secondary;
    }

    protected abstract String getTitle();

    @Override
    protected void init() {
        // getTitle is called during construction, so a subclass implementation must not depend on
        // its own instance fields, which are not yet assigned.
        setName(getTitle());
        super.init();
        // Each column's preferred width comes from the model, 150 pixels unless the model
        // overrides getColumnWidth.
        for (int i = 0; i < getModel().getColumnCount(); i++)
            getTable().getColumnModel().getColumn(i).setPreferredWidth(getModel().getColumnWidth(i));
    }

    @Override
    protected void afterUpdate() {
        updateDetails();
    }

    @Override
    public Summary getSummary() {
        return summary;
    }
}
