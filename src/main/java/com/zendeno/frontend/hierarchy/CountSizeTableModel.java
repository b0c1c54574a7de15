/*
 * Hierarchy table model that shows both an instance count and a size for each row, with subclasses
 * supplying the two numbers. showCount decides on every call which one is primary: the count when
 * the frontend has no profile, otherwise whatever the profile summary's metric selects. The
 * labels, measure types, values and unit options all swap together, so the two columns always stay
 * consistent.
 */
package com.zendeno.frontend.hierarchy;

import com.zendeno.frontend.framework.views.panels.Measure;
import com.zendeno.frontend.framework.views.tree.DataPanel;
import com.zendeno.frontend.profile.summary.ProfileSummary;
import com.zendeno.frontend.settings.options.SizeMetric;
import com.zendeno.frontend.settings.options.UnitOption;

public abstract class CountSizeTableModel extends HierarchyTableModel {
    public CountSizeTableModel(DataPanel panel, boolean useCache) {
        super(panel, useCache);
    }

    protected abstract long getCountOf(Object row);

    protected abstract long getSizeOf(Object row);

    @Override
    protected UnitOption getPrimaryNodes() {
        // Whichever column shows the count gets a null unit; the profile's unit goes to the size
        // column.
        return this.showCount() ? null : this.getStatistics().getUnit();
    }

    @Override
    protected UnitOption getSecondaryNodes() {
        return this.showCount() ? this.getStatistics().getUnit() : null;
    }

    @Override
    protected String getNameHeader() {
        return "Name";
    }

    @Override
    protected final String getPrimaryLabel() {
        return this.showCount() ? this.getCountLabel() : this.getSizeLabel();
    }

    @Override
    protected final String getSecondaryLabel() {
        return this.showCount() ? this.getSizeLabel() : this.getCountLabel();
    }

    @Override
    protected Measure getPrimaryType() {
        return this.showCount() ? Measure.COUNT : Measure.SIZE;
    }

    @Override
    protected Measure getSecondaryType() {
        return this.showCount() ? Measure.SIZE : Measure.COUNT;
    }

    protected String getCountLabel() {
        return "Instance count";
    }

    protected String getSizeLabel() {
        return "Size";
    }

    @Override
    protected long getPrimaryValue(Object row) {
        return this.showCount() ? this.getCountOf(row) : this.getSizeOf(row);
    }

    @Override
    protected long getSecondaryValue(Object row) {
        return this.showCount() ? this.getSizeOf(row) : this.getCountOf(row);
    }

    protected boolean showCount() {
        // The statistics are read only when a profile exists; without one the count is always
        // primary.
        return !this.getPanel().getFrontend().hasProfile() ? true : this.getStatistics().getMetric() == SizeMetric.COUNT;
    }

    protected ProfileSummary getStatistics() {
        // The cast assumes the panel's summary is a ProfileSummary.
        return (ProfileSummary) this.getPanel().getSummary();
    }
}
