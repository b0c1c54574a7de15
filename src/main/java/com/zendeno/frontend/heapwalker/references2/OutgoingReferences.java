/*
 * Configures a ReferencePanel for outgoing references with a fixed view id and name, a title, the
 * OUTGOING direction and a compact view without a root filter. Tree views are built as
 * OutgoingTreePanel instances.
 */
package com.zendeno.frontend.heapwalker.references2;

import com.zendeno.core.comm.commands.ReferenceDirection;
import com.zendeno.frontend.heapwalker.HeapDocument;
import com.zendeno.frontend.heap.view.ReferencesView;
import com.zendeno.frontend.heapwalker.references.ObjectViewType;

public class OutgoingReferences extends ReferencePanel {
	private static final String VIEW_ID = "zendeno.views.heapwalker.references.treeOutgoing";
	private static final String VIEW_NAME = "outgoingTree";

	public OutgoingReferences(ReferencesView view, HeapDocument model) {
		super(view, model);
	}

	@Override
	public String getViewId() {
		return VIEW_ID;
	}

	@Override
	public String getViewName() {
		return VIEW_NAME;
	}

	@Override
	public AbstractReferenceTreePanel createTreeView(boolean expandRoot, boolean detachable) {
		return new OutgoingTreePanel(this, expandRoot);
	}

	@Override
	public boolean isCompactView() {
		return true;
	}

	@Override
	public boolean hasRootFilter() {
		return false;
	}

	@Override
	protected String getTitle() {
		return "Outgoing References";
	}

	@Override
	protected ReferenceDirection getDirection() {
		return ReferenceDirection.OUTGOING;
	}

	@Override
	public ObjectViewType getTreeType() {
		return ObjectViewType.TREE_OUTGOING;
	}
}
