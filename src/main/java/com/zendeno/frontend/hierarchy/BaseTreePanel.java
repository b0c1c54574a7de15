/*
 * Base for tree-table panels over Frontend data that pair an optional statistics source and
 * Selection with a TreeViewer. Selection changes refresh the details and fire a "selected"
 * property change. replaceItems swaps the viewer's items through IconLoader.runLater, bracketed by
 * the beforeUpdate and afterUpdate hooks.
 */
package com.zendeno.frontend.hierarchy;

import com.zendeno.frontend.Frontend;
import com.zendeno.frontend.IconLoader;
import com.zendeno.frontend.framework.views.SummaryRow;
import com.zendeno.frontend.view.panels.StatisticsPanel;
import com.zendeno.frontend.framework.views.panels.selection.Selection;
import com.zendeno.frontend.framework.views.tree.DataPanel;
import com.zendeno.frontend.framework.views.tree.Node;
import com.zendeno.frontend.framework.views.tree.ViewerBase;
import com.zendeno.frontend.heap.HeapContext;
import com.zendeno.frontend.profile.summary.Summary;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BaseTreePanel<M extends Node> extends DataPanel<Frontend, M> {
    public static final String SELECTED_PROPERTY = "selected";
    /**
     * Null when the HeapContext constructor is used; addProperties checks for that, but
     * getDisplayName does not.
     */
    private StatisticsPanel dataSource;
    private Selection selection;
    private boolean expandOnSelect = true;

    public BaseTreePanel(StatisticsPanel<Frontend> dataSource, Selection selection) {
        super(dataSource.getContext());
        this.dataSource = dataSource;
        this.selection = selection;
    }

    /**
     * Leaves both dataSource and selection null.
     */
    public BaseTreePanel(HeapContext context) {
        super(context);
    }

    @Override
    protected String getDisplayName() {
        return this.dataSource.getName();
    }

    public void reload() {
        this.getViewer().reloadData();
    }

    @Override
    public void onSelectionChanged() {
        // While expand-on-select is on (the default), the superclass selection handling is
        // skipped.
        if (!this.isExpandOnSelect()) {
            super.onSelectionChanged();
        }

        this.updateDetails();
        // False to true always differs, so a property change event is fired on every selection
        // change.
        this.firePropertyChange("selected", false, true);
    }

    public Selection getSelection() {
        return this.selection;
    }

    public void replaceItems(final ArrayList<?> items) {
        IconLoader.runLater(new Runnable() {
            @Override
            public void run() {
                BaseTreePanel.this.beforeUpdate();
                // Clearing first means no selection is carried over to the new items.
                BaseTreePanel.this.getTable().clearSelection();
                BaseTreePanel.this.getViewer().setItems(items);
                BaseTreePanel.this.afterUpdate();
            }
        });
    }

    public void setExpandOnSelect(boolean expand) {
        this.expandOnSelect = expand;
    }

    @Override
    protected void addProperties(List<SummaryRow> result) {
        // The statistics row comes first, then the superclass rows, then any extra rows from the
        // data source.
        result.add(new SummaryRow("Statistics", this.getName()));
        super.addProperties(result);

        if (this.dataSource != null) {
            result.addAll(Arrays.asList(this.dataSource.getExtraComponents()));
        }

    }

    protected void beforeUpdate() {
    }

    protected void afterUpdate() {
    }

    protected StatisticsPanel getDataSource() {
        return this.dataSource;
    }

    @Override
    public Summary getSummary() {
        return null;
    }

    @Override
    protected void setup() {
    }

    @Override
    protected ViewerBase createViewer() {
        // TreeViewer reads this panel's Selection when it builds its action list.
        return new TreeViewer(this);
    }

    protected boolean isExpandOnSelect() {
        return this.expandOnSelect;
    }
}
