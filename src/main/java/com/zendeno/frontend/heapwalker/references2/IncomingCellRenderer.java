/*
 * Lays out incoming reference rows in three columns, with the label first, the icon second and the
 * details third, using the short form of names and labels.
 */
package com.zendeno.frontend.heapwalker.references2;

import com.zendeno.frontend.heapwalker.view.HeapWalkerView;

public class IncomingCellRenderer extends ReferenceCellRenderer2 {
    private static final int COLUMN_COUNT = 3;
    private static final int LABEL_COLUMN = 0;
    private static final int ICON_COLUMN = 1;
    private static final int DETAIL_COLUMN = 2;

    public IncomingCellRenderer(HeapWalkerView view, ReferenceFilter filter) {
        super(view, filter, COLUMN_COUNT);
    }

    @Override
    protected int getLabelColumn() {
        return LABEL_COLUMN;
    }

    @Override
    protected int getIconColumn() {
        return ICON_COLUMN;
    }

    @Override
    protected int getDetailColumn() {
        return DETAIL_COLUMN;
    }

    /**
     * False makes the base renderer build labels and details without the full path.
     */
    @Override
    protected boolean isFullPath() {
        return false;
    }

}
