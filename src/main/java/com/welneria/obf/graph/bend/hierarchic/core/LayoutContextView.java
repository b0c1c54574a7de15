/*
 * Looks up the layout data held for an item.
 */
package com.welneria.obf.graph.bend.hierarchic.core;

import com.welneria.obf.graph.base.Item;

public interface LayoutContextView
{
	public LayoutNodeAccess nodeData(Item item);
}
