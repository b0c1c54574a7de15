/*
 * Table model over TypeStatistics rows whose primary column shows each entry's single value under
 * a measure chosen by the caller. There are no secondary or extra values and no unit options. Rows
 * are shown only when the owner's session includes their name.
 */
package com.zendeno.frontend.hierarchy;

import com.zendeno.core.data.TypeStatistics;
import com.zendeno.frontend.framework.views.panels.Measure;
import com.zendeno.frontend.settings.options.UnitOption;

public abstract class PackageTableModel extends HierarchyTableModel {
    /**
     * These constants match the widths that getColumnWidth returns as literals.
     */
    private static final int PREFERRED_WIDTH = 400;
    private static final int SECONDARY_WIDTH = 200;
    private HierarchyPanel<?> owner;
    private Measure primaryType;
    private Measure secondaryType;

    public PackageTableModel(HierarchyPanel<?> owner, Measure primaryType, Measure secondaryType) {
        super(owner, false);
        this.owner = owner;
        this.primaryType = primaryType;
        this.secondaryType = secondaryType;
    }

    @Override
    protected UnitOption getPrimaryNodes() {
        return null;
    }

    @Override
    protected UnitOption getSecondaryNodes() {
        return null;
    }

    public String getNameAt(int rowIndex) {
        TypeStatistics stats = (TypeStatistics) this.rowAt(rowIndex);
        return stats.getName();
    }

    /**
     * Linear scan returning the first matching row, or -1; a null name matches nothing and also
     * gives -1.
     */
    public int indexOfName(String name) {
        int rowCount = this.getRowCount();

        for (int i = 0; i < rowCount; ++i) {
            if (this.getNameAt(i).equals(name)) {
                return i;
            }
        }

        return -1;
    }

    @Override
    protected Measure getPrimaryType() {
        return this.primaryType;
    }

    @Override
    protected Measure getSecondaryType() {
        return this.secondaryType;
    }

    @Override
    protected boolean isIncluded(Object row) {
        // The owner's session decides inclusion by the type's name.
        return this.owner.getFrontend().getSession().includesName(this.getNameOf(row));
    }

    @Override
    protected String getNameOf(Object row) {
        TypeStatistics typeStats = (TypeStatistics) row;
        return typeStats.getName();
    }

    @Override
    protected long getPrimaryValue(Object row) {
        TypeStatistics typeStats = (TypeStatistics) row;
        return typeStats.getValue();
    }

    @Override
    protected long getSecondaryValue(Object row) {
        // Always 0, although the label for this column is "Size".
        return 0L;
    }

    @Override
    protected long getExtraValue(Object row) {
        return 0L;
    }

    /**
     * Column 0 gets 400 and column 1 gets 200; any other column falls back to the superclass
     * width.
     */
    @Override
    protected int getColumnWidth(int column) {
        switch (column) {
            case 0:
                return 400;
            case 1:
                return 200;
            default:
                return super.getColumnWidth(column);
        }
    }

    @Override
    protected String getPrimaryLabel() {
        // The label comes from the Measure's toString.
        return this.primaryType.toString();
    }

    @Override
    protected String getSecondaryLabel() {
        return "Size";
    }
}
