/*
 * A timed tree row for one class. Its name is taken from the class item, and the item is kept for
 * callers.
 */
package com.zendeno.frontend.views.tree.calltree.rows;

import com.zendeno.core.model.InstanceDataItem;

/**
 * The traces of the methods of one class.
 */
public class ClassRow extends TimedRow {
    private final InstanceDataItem classInfo;

    public ClassRow(InstanceDataItem classInfo, long timestamp) {
        super(classInfo.getName(), timestamp);
        this.classInfo = classInfo;
    }

    public InstanceDataItem getClassInfo() {
        return classInfo;
    }
}
