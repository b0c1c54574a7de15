// Stand-in for the toolkit's StyledListCellRenderer: jide-oss's styled list cell renderer.
package com.toolkit.base.swing.list;

public class StyledListCellRenderer extends com.jidesoft.list.StyledListCellRenderer {
}
