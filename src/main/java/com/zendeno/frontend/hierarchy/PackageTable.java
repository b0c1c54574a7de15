package com.zendeno.frontend.hierarchy;

import com.zendeno.frontend.framework.views.panels.Measure;

/**
 * Value per package, from the statistics of a snapshot.
 */
public class PackageTable extends PackageTableModel {
    public PackageTable(HierarchyPanel<?> owner, Measure primaryType, Measure secondaryType) {
        super(owner, primaryType, secondaryType);
    }

    @Override
    protected String getNameHeader() {
        return "Package";
    }
}
