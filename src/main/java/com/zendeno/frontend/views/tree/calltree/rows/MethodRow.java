package com.zendeno.frontend.views.tree.calltree.rows;

import com.jidesoft.grid.Row;

/**
 * One traced method call: the method's id in the registry and the call's start in microseconds.
 */
public class MethodRow extends Row {
    private final int methodId;
    private final long startTime;

    public MethodRow(int methodId, long startTime) {
        this.methodId = methodId;
        this.startTime = startTime;
    }

    public int getMethodId() {
        return methodId;
    }

    public long getStartTime() {
        return startTime;
    }

    public Object getValueAt(int column) {
        return column == 0 ? this : column == 2 ? (Object) startTime : null;
    }
}
