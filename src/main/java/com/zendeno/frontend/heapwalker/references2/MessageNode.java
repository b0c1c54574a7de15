/*
 * A plain text tree node that ReferenceCellRenderer draws with its cutoff renderer.
 */
package com.zendeno.frontend.heapwalker.references2;

import com.common.gui.util.tree.TextNode;

public class MessageNode extends TextNode {
	public MessageNode(String message) {
		super(message);
	}
}
