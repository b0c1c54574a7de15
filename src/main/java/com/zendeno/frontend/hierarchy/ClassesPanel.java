/*
 * Hierarchy panel titled "Classes" whose content is a ClassTable built from the panel's primary
 * and secondary measures.
 */
package com.zendeno.frontend.hierarchy;

import com.zendeno.frontend.Frontend;
import com.zendeno.frontend.framework.views.panels.Measure;
import com.zendeno.frontend.view.panels.StatisticsPanel;
import com.zendeno.frontend.framework.views.panels.selection.Selection;
import com.zendeno.frontend.heap.HeapContext;

public class ClassesPanel extends HierarchyPanel<ClassTable> {
    public ClassesPanel(StatisticsPanel<Frontend> dataSource, Selection selection, Measure primary, Measure secondary) {
        // Always passes false for expandOnSelect, whereas PackagesPanel lets the caller choose.
        super(dataSource, selection, primary, secondary, false);
    }

    public ClassesPanel(HeapContext context, Measure primary, Measure secondary) {
        super(context, primary, secondary);
    }

    @Override
    protected ClassTable createPanel() {
        // Called through HierarchyPanel to build the table with this panel as its owner.
        return new ClassTable(this, this.primaryMeasure(), this.secondaryMeasure());
    }

    @Override
    protected String getTitle() {
        return "Classes";
    }
}
