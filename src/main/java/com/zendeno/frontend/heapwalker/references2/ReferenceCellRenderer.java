/*
 * Renders rows of the reference tree. MessageNode values go to a cutoff renderer and ObjectNode
 * values to an ObjectCellRenderer, while everything else reaches the styled renderer, whose
 * customizeStyledLabel builds the icons and text for reference nodes. A single CompositeIcon
 * serves as the leaf, open and closed icon, and its list is refilled on every paint.
 */
package com.zendeno.frontend.heapwalker.references2;

import com.common.gui.util.CompositeIcon;
import com.common.gui.util.StyledText;
import com.jidesoft.swing.StyledLabelBuilder;
import com.jidesoft.tree.StyledTreeCellRenderer;
import com.zendeno.core.model.FieldEntity;
import com.zendeno.core.heap.ReferenceInfo;
import com.zendeno.core.heap.Session;
import com.zendeno.frontend.IconLoader;
import com.zendeno.frontend.tree.view.CallTreeNode;
import com.zendeno.frontend.heapwalker.view.HeapWalkerView;

import java.awt.Component;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JTree;

public class ReferenceCellRenderer extends StyledTreeCellRenderer {
	private static final Icon INCOMING_DEFAULT_ICON = IconLoader.load("incoming_default_16.png");
	private static final Icon INCOMING_SINGLE_PATH_ICON = IconLoader.load("incoming_single_path_16.png");
	private static final Icon INCOMING_EQUIVALENT_ICON = IconLoader.load("incoming_equivalent_ancestor_16.png");
	private static final Icon INCOMING_LIST_ICON = IconLoader.load("incoming_list_16.png");
	private static final Icon ROOT_ICON = IconLoader.load("root_16.png");
	private static final Icon CLASS_ICON = CallTreeNode.CLASS_ICON;

	private HeapWalkerView view;
	private ReferenceFilter filter;
	private CompositeIcon iconList;
	private CutoffCellRenderer cutoffRenderer;
	private ObjectCellRenderer objectRenderer;
	private boolean listMode = false;

	public ReferenceCellRenderer(HeapWalkerView view, ReferenceFilter filter) {
		this.view = view;
		this.filter = filter;
		// The default icon fills the list until the first reference node is painted.
		iconList = new CompositeIcon();
		iconList.getIcons().add(INCOMING_DEFAULT_ICON);
		cutoffRenderer = new CutoffCellRenderer();
		objectRenderer = new ObjectCellRenderer(view, filter);
		setLeafIcon(iconList);
		setOpenIcon(iconList);
		setClosedIcon(iconList);
	}

	public void setListMode(boolean listMode) {
		this.listMode = listMode;
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		if (value instanceof MessageNode) {
			return cutoffRenderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		} else if (value instanceof ObjectNode) {
			return objectRenderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		} else {
			return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		}
	}

	@Override
	protected void customizeStyledLabel(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		// The shared list is cleared on each call, so the icons always belong to the row being
		// painted.
		List list = iconList.getIcons();
		list.clear();

		if (value instanceof ReferenceNode) {
			ReferenceNode node = (ReferenceNode) value;
			// List mode takes precedence over the marked state, which takes precedence over the
			// expanded state.
			if (listMode) {
				list.add(INCOMING_LIST_ICON);
			} else if (node.isMarked()) {
				list.add(INCOMING_EQUIVALENT_ICON);
			} else if (node.isExpanded()) {
				list.add(INCOMING_SINGLE_PATH_ICON);
			} else {
				list.add(INCOMING_DEFAULT_ICON);
			}
			ReferenceInfo info = node.getInfo();
			Session object = info.getObject();
			StringBuilder buf = new StringBuilder();
			buf.append(node.getDisplayName().getText());
			// A second icon is added for root references, or for a referenced object that is a
			// FieldEntity.
			if (info.isRoot()) {
				list.add(ROOT_ICON);
			} else if (object instanceof FieldEntity) {
				list.add(CLASS_ICON);
			}
			// The gray address is added only for non-root references that have an object, and only
			// when the filter shows extra info.
			if (object != null && !info.isRoot() && filter.isShowingExtraInfo()) {
				buf.append(" {");
				buf.append(view.getAddressString(object));
				buf.append(":f:(128,128,128)}");
			}
			if (object != null && object.hasLabel()) {
				String label = view.getNodeLabel(object);
				if (label != null) {
					buf.append(" [");
					buf.append(StyledText.escape(label));
					buf.append("]");
				}
			}
			clearStyleRanges();
			StyledLabelBuilder.setStyledText(this, buf.toString());
		} else {
			super.customizeStyledLabel(tree, value, selected, expanded, leaf, row, hasFocus);
		}
	}
}
