/*
 * Hierarchy panel titled "Packages" that shows a PackageTable built from the panel's primary and
 * secondary measures.
 */
package com.zendeno.frontend.hierarchy;

import com.zendeno.frontend.Frontend;
import com.zendeno.frontend.framework.views.panels.Measure;
import com.zendeno.frontend.view.panels.StatisticsPanel;
import com.zendeno.frontend.framework.views.panels.selection.Selection;
import com.zendeno.frontend.heap.HeapContext;

public class PackagesPanel extends HierarchyPanel<PackageTable> {
    /**
     * The caller chooses expandOnSelect, whereas ClassesPanel always passes false.
     */
    public PackagesPanel(StatisticsPanel<Frontend> dataSource, Selection selection, Measure primary, Measure secondary, boolean expandOnSelect) {
        super(dataSource, selection, primary, secondary, expandOnSelect);
    }

    /**
     * Form built from a heap context alone, with no statistics source or selection passed.
     */
    public PackagesPanel(HeapContext context, Measure primary, Measure secondary) {
        super(context, primary, secondary);
    }

    @Override
    protected PackageTable createPanel() {
        return new PackageTable(this, this.primaryMeasure(), this.secondaryMeasure());
    }

    @Override
    protected String getTitle() {
        return "Packages";
    }
}
