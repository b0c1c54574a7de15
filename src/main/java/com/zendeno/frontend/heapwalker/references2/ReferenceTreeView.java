/*
 * Adapts a ReferencePanel to AbstractReferencePanel. Tree components come from the panel's
 * createTreeView, the view flags and tree type are read from the panel, and selections are taken
 * from the current component's tree using the panel's direction. The limit flag is stored in the
 * settings.
 */
package com.zendeno.frontend.heapwalker.references2;

import com.zendeno.frontend.heap.view.ReferencesView;
import com.zendeno.frontend.heapwalker.references.AbstractReferencePanel;
import com.zendeno.frontend.heapwalker.references.ObjectViewType;
import com.zendeno.frontend.heapwalker.references.ReferenceSelection;

import java.util.List;

public class ReferenceTreeView extends AbstractReferencePanel<AbstractReferenceTreePanel, ReferencePanel> {
	public ReferenceTreeView(ReferencesView view, ReferencePanel container) {
		super(view, container);
	}

	@Override
	protected AbstractReferenceTreePanel createComponent(boolean detachable, boolean rootDetachable) {
		// The detachable flag arrives as createTreeView's expandRoot parameter, and rootDetachable
		// as its detachable parameter.
		return getModel().createTreeView(detachable, rootDetachable);
	}

	@Override
	protected boolean isCompactView() {
		return getModel().isCompactView();
	}

	@Override
	protected boolean hasRootFilter() {
		return getModel().hasRootFilter();
	}

	@Override
	public List<ReferenceSelection> getSelections() {
		return ReferenceSelection.fromTreeSelection(getCurrentComponent().getTree(), getModel().getDirection());
	}

	@Override
	public ObjectViewType getTreeType() {
		return getModel().getTreeType();
	}

	@Override
	protected boolean isLimitEnabled() {
		return getSettings().isEnabled();
	}

	@Override
	public void setLimitEnabled(boolean enabled) {
		getSettings().setEnabled(enabled);
	}
}
