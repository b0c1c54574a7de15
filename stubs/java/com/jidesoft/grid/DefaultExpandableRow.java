// Stand-in for JIDE Grids' DefaultExpandableRow (not in jide-oss).
package com.jidesoft.grid;

public abstract class DefaultExpandableRow extends ExpandableRow {
}
