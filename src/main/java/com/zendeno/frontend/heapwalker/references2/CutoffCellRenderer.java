/*
 * Renders message nodes in the reference trees as a styled label with a fixed cutoff icon, taking
 * the text straight from the tree node's user object.
 */
package com.zendeno.frontend.heapwalker.references2;

import com.jidesoft.swing.StyledLabelBuilder;
import com.jidesoft.tree.StyledTreeCellRenderer;
import com.zendeno.frontend.IconLoader;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class CutoffCellRenderer extends StyledTreeCellRenderer {

    private static final Icon CUTOFF_ICON = IconLoader.load("cutoff_16.png");

    @Override
    protected void customizeStyledLabel(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // One renderer instance paints every row, so style ranges left from the previous row are
        // cleared first.
        clearStyleRanges();

        // The value must be a DefaultMutableTreeNode whose user object is a String; that text is
        // parsed as styled markup.
        StyledLabelBuilder.setStyledText(this, (String) ((DefaultMutableTreeNode) value).getUserObject());

        setIcon(CUTOFF_ICON);
    }
}
