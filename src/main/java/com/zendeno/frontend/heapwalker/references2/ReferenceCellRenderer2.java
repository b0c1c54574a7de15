/*
 * Base multi-column renderer for the reference trees. Message nodes go to a CutoffCellRenderer and
 * object nodes to an ObjectCellRenderer. For reference nodes it fills the shared cellTexts array
 * with a label and a detail string, sets the icon, then hands the array to the superclass as the
 * cell value. Subclasses fix the column positions and whether names include the full path.
 */
package com.zendeno.frontend.heapwalker.references2;

import com.zendeno.core.heap.Session;
import com.zendeno.frontend.IconLoader;
import com.zendeno.frontend.heapwalker.view.HeapWalkerView;
import com.widgets.ui.swing.StyledText;
import com.widgets.ui.swing.TreeRenderers;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;

public abstract class ReferenceCellRenderer2 extends TreeRenderers.MultiColumnRenderer {
    private static final Icon SINGLE_ICON = IconLoader.load("outgoing_single_16.png");
    private static final Icon EQUIVALENT_ANCESTOR_ICON = IconLoader.load("outgoing_single_equivalent_ancestor_16.png");
    private static final Icon DOMINANT_ICON = IconLoader.load("outgoing_single_dominant_16.png");
    private HeapWalkerView view;
    private ReferenceFilter filter;
    /**
     * One text slot per column, rewritten in place for each reference row and passed to the
     * superclass renderer.
     */
    private String[] cellTexts;
    private CutoffCellRenderer cutoffRenderer;
    private ObjectCellRenderer objectRenderer;

    protected ReferenceCellRenderer2(HeapWalkerView view, ReferenceFilter filter, int columns) {
        super(columns);
        this.view = view;
        this.filter = filter;
        cellTexts = new String[columns];

        cutoffRenderer = new CutoffCellRenderer();
        objectRenderer = new ObjectCellRenderer(view, filter);

        // The icon column shows only an icon, so its text is cleared once here and renderIcon
        // later sets only the icon. Because the abstract getIconColumn is called from this
        // constructor, subclasses must answer it without relying on their own fields.
        getLabels()[getIconColumn()].setText("");

        setForegroundOverride(null);
        setBackgroundOverride(null);
        setBorderOverride(null);
    }

    protected abstract int getLabelColumn();

    protected abstract int getIconColumn();

    protected abstract int getDetailColumn();

    protected abstract boolean isFullPath();

    public HeapWalkerView getContext() {
        return view;
    }

    protected String[] getColumns() {
        return cellTexts;
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        if (value instanceof MessageNode) {
            return cutoffRenderer.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        } else if (value instanceof ObjectNode) {
            return objectRenderer.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        } else if (value instanceof ReferenceNode) {
            ReferenceNode node = (ReferenceNode) value;
            renderNode(node);
        }
        return super.getTreeCellRendererComponent(tree, cellTexts, sel, expanded, leaf, row, hasFocus);
    }

    protected void renderNode(ReferenceNode node) {
        renderLabel(node);
        renderIcon(node);
        renderDetails(node);
    }

    private void renderLabel(ReferenceNode node) {
        // Casts to OutgoingNode to build the name with this renderer's full-path flag, and appends
        // a trailing space after the label.
        cellTexts[getLabelColumn()] = ((OutgoingNode) node).buildName(isFullPath(), isPercentShown()).getLabel() + " ";
    }

    private void renderIcon(ReferenceNode node) {
        Icon icon;
        // Pinned takes precedence over marked, and a node with neither gets the single-reference
        // icon.
        if (node.isPinned()) {
            icon = DOMINANT_ICON;
        } else if (node.isMarked()) {
            icon = EQUIVALENT_ANCESTOR_ICON;
        } else {
            icon = SINGLE_ICON;
        }
        getLabels()[getIconColumn()].setIcon(icon);
    }

    private void renderDetails(ReferenceNode node) {
        Session session = node.getTarget();
        StringBuilder details = new StringBuilder();
        details.append("  ");
        // Details start with two spaces, then the target's label in the renderer's path form.
        details.append(session.formatLabel(isFullPath()));
        if (filter.isShowingExtraInfo()) {
            // The address goes inside a brace group with the style suffix shown, and only when the
            // filter asks for extra information.
            details.append(" {");
            details.append(view.getAddressString(session));
            details.append(":f:(128,128,128)}");
        }
        if (session.hasNodeLabel()) {
            String nodeLabel = view.getNodeLabel(session);

            // A session can report a node label that the view still returns as null; in that case
            // the bracketed part is left out entirely.
            if (nodeLabel != null) {
                details.append(" [");
                details.append(StyledText.escape(nodeLabel));
                details.append("]");
            }
        }
        cellTexts[getDetailColumn()] = details.toString();
    }

    private boolean isPercentShown() {
        return view.getFrontend().getPreferences().getDisplayOptions().isCompactNames();
    }

}
