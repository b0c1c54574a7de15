package com.welneria.obf.graph.bend.hierarchic.core;

import com.welneria.obf.graph.base.Item;
import com.welneria.obf.graph.base.ItemSet;

/**
 * A layer: a row of items.
 */
public interface LayoutRow
{
	public void addItem(Item item);

	public ItemSet items();

	public int getIndex();
}
