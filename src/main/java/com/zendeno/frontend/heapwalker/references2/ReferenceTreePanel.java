/*
 * Incoming-reference variant of the tree panel. It creates an IncomingNode for each reference,
 * keyed by info.getObject(), and uses the IncomingMenu. Load indexes come from the actions'
 * limitIncoming, and updateActions also enables the panel's options and toolbar.
 */
package com.zendeno.frontend.heapwalker.references2;

import com.zendeno.core.heap.ReferenceInfo;
import com.zendeno.core.heap.Session;
import com.zendeno.frontend.heapwalker.references.ObjectReferencePair;

import java.util.List;

import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

public class ReferenceTreePanel extends AbstractReferenceTreePanel {
	public ReferenceTreePanel(IncomingPanel panel, boolean expandRoot) {
		super(panel, expandRoot);
	}

	@Override
	protected ReferenceNode createNode(ReferenceInfo info, Session target) {
		// The target parameter is not used; the node takes the reference's own object.
		return new IncomingNode(info.getObject(), info, getPanel().getHeapWalker());
	}

	@Override
	protected TreeCellRenderer createCellRenderer() {
		return new ReferenceCellRenderer(getPanel().getHeapWalker().getWindow().getView(), getPanel().getActions());
	}

	@Override
	protected void updateActions(List<ObjectReferencePair> pairs, boolean expandable, TreePath[] rootPaths) {
		super.updateActions(pairs, expandable, rootPaths);
		IncomingPanel panel = getPanel();
		// The options are enabled only when a selected reference node is expanded.
		panel.getOptions().setEnabled(expandable);
		boolean compareEnabled;
		// The toolbar is enabled for an empty selection with null paths, or for a single pair that
		// has an object or has no reference. A lone root reference has a null object and a
		// non-null reference, so it disables the toolbar.
		if (pairs.size() == 0) {
			if (rootPaths == null) {
				compareEnabled = true;
			} else {
				compareEnabled = false;
			}
		} else if (pairs.size() == 1) {
			ObjectReferencePair objectReferencePair = pairs.get(0);
			compareEnabled = objectReferencePair.getObject() != null || objectReferencePair.getReference() == null;
		} else {
			compareEnabled = false;
		}
		panel.getToolBar().setEnabled(compareEnabled);
	}

	@Override
	public IncomingPanel getPanel() {
		return (IncomingPanel) super.getPanel();
	}

	@Override
	protected ReferenceMenu createMenu() {
		return new IncomingMenu(this);
	}

	@Override
	protected int indexOfNode(HeapObjectNode node) {
		// A negative limit vetoes expansion in the base panel's treeWillExpand.
		return getPanel().getActions().limitIncoming(node.getTarget());
	}
}
