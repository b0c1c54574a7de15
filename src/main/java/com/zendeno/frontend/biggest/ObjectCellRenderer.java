/*
 * Lets the superclass render nodes that carry a heap object; any other node, such as a summing
 * row, is shown as plain styled text indented by two spaces and with no icon, using the node's own
 * text or its string form.
 */
package com.zendeno.frontend.biggest;

import com.jidesoft.swing.StyledLabelBuilder;
import com.zendeno.frontend.heapwalker.references2.HeapObjectNode;
import com.zendeno.frontend.heapwalker.view.HeapWalkerView;

import java.text.DecimalFormat;

import javax.swing.JTree;

/**
 * Renders the objects of the biggest objects tree, and the rows that sum up the small ones.
 */
public class ObjectCellRenderer extends com.zendeno.frontend.heapwalker.references2.ObjectCellRenderer {
    /**
     * One fraction digit: 12.345 gives "12.3".
     */
    public static final DecimalFormat PERCENT_FORMAT = new DecimalFormat("0.0");

    public ObjectCellRenderer(HeapWalkerView view, BiggestObjectsPanel panel) {
        super(view, panel);
    }

    protected void customizeStyledLabel(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        if (value instanceof HeapObjectNode && ((HeapObjectNode)value).getTarget() != null) {
            super.customizeStyledLabel(tree, value, selected, expanded, leaf, row, hasFocus);
        } else {
            // The component is reused for each row, so styles and the icon left from an object row
            // must be cleared first.
            clearStyleRanges();
            setIcon(null);
            StyledLabelBuilder.setStyledText(this, "  " + (value instanceof OthersNode ? ((OthersNode)value).getText() : String.valueOf(value)));
        }
    }
}
