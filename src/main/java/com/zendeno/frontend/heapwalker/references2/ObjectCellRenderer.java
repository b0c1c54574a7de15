/*
 * Draws a HeapObjectNode row as one styled-text line with the object icon. The line holds the
 * object's display string, the address in gray braces when the filter shows extra info, and the
 * node label in brackets when the object has one and the view returns a non-null label.
 */
package com.zendeno.frontend.heapwalker.references2;

import com.common.gui.util.StyledText;
import com.jidesoft.swing.StyledLabelBuilder;
import com.velvera.ui.HighlightTreeCellRenderer;
import com.zendeno.core.heap.Session;
import com.zendeno.frontend.IconLoader;
import com.zendeno.frontend.heapwalker.view.HeapWalkerView;

import javax.swing.Icon;
import javax.swing.JTree;

public class ObjectCellRenderer extends HighlightTreeCellRenderer {
	private static final Icon OBJECT_ICON = IconLoader.load("object_16.png");

	private HeapWalkerView view;
	private ReferenceFilter filter;

	public ObjectCellRenderer(HeapWalkerView view, ReferenceFilter filter) {
		this.view = view;
		this.filter = filter;
	}

	@Override
	protected void customizeStyledLabel(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		clearStyleRanges();

		// The cast assumes a HeapObjectNode. ReferenceCellRenderer delegates only ObjectNode
		// values here.
		HeapObjectNode node = (HeapObjectNode) value;
		Session object = node.getTarget();
		StringBuilder buf = new StringBuilder();
		buf.append("  ");
		buf.append(object.toDisplayString(true));
		if (filter.isShowingExtraInfo()) {
			buf.append(" {");
			buf.append(view.getAddressString(object));
			// Styled-text markup that gives the address a gray foreground.
			buf.append(":f:(128,128,128)}");
		}
		if (object.hasLabel()) {
			String label = view.getNodeLabel(object);
			if (label != null) {
				buf.append(" [");
				// The label is escaped so that its characters are not read as styled-text markup.
				buf.append(StyledText.escape(label));
				buf.append("]");
			}
		}
		StyledLabelBuilder.setStyledText(this, buf.toString());
		setIcon(OBJECT_ICON);
	}
}
