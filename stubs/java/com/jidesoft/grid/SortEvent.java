// Stand-in for JIDE Grids' SortEvent (not in jide-oss): a table was sorted.
package com.jidesoft.grid;

import java.util.EventObject;

public class SortEvent extends EventObject {
    public SortEvent(Object source) {
        super(source);
    }
}
