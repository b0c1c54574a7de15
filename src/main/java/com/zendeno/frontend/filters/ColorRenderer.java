/*
 * Table cell renderer that takes each cell's color from its value, which must be a ColoredItem.
 */
package com.zendeno.frontend.filters;

import com.common.ui.swing.TableRenderers;
import com.zendeno.core.data.ColoredItem;

import java.awt.Color;

public class ColorRenderer extends TableRenderers.ColorCellRenderer {
    @Override
    protected Color getColor(Object value) {
        return ((ColoredItem) value).getColor();
    }
}
