/*
 * Feeds the count-and-size table with one row per class statistics entry, reading counts, sizes
 * and names from InstanceDataItem.Stats and keeping only classes whose names the session includes.
 */
package com.zendeno.frontend.hierarchy;

import com.zendeno.core.model.InstanceDataItem;
import com.zendeno.frontend.framework.views.panels.Measure;

/**
 * Instance count and size of the classes the session profiles; rows are class statistics.
 */
public class ClassTable extends CountSizeTableModel {
    private final HierarchyPanel<?> owner;

    public ClassTable(HierarchyPanel<?> owner, Measure primary, Measure secondary) {
        super(owner, true);
        this.owner = owner;
    }

    @Override
    protected long getCountOf(Object row) {
        // Every row must be an InstanceDataItem.Stats; any other type fails with a
        // ClassCastException.
        return ((InstanceDataItem.Stats) row).getInstanceCount();
    }

    @Override
    protected long getSizeOf(Object row) {
        return ((InstanceDataItem.Stats) row).getTotalSize();
    }

    @Override
    protected long getExtraValue(Object row) {
        // The size of one instance of the class, not of all its instances.
        return ((InstanceDataItem.Stats) row).getDataItem().getInstanceSize();
    }

    @Override
    protected boolean isIncluded(Object row) {
        // Inclusion is decided by the session's check on the class name, so the session's settings
        // decide which rows appear.
        return owner.getFrontend().getSession().includesName(getNameOf(row));
    }

    @Override
    protected String getNameOf(Object row) {
        return ((InstanceDataItem.Stats) row).getDataItem().getName();
    }
}
