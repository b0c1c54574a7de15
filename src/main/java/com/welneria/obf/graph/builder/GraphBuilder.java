package com.welneria.obf.graph.builder;

import com.welneria.obf.graph.base.Item;
import com.welneria.obf.graph.base.ItemSet;
import com.welneria.obf.graph.base.LayoutFlags;

/**
 * Collects items of a graph into a diagram of their own (see LayoutFlags.subDiagram).
 */
public class GraphBuilder
{
	private final LayoutFlags table;
	private final ItemSet items = new ItemSet();
	private LayoutFlags built;

	public GraphBuilder(LayoutFlags table)
	{
		this.table = table;
	}

	public void add(Item item)
	{
		items.add(item);
	}

	public void finish()
	{
		built = table.subDiagram(items);
	}

	public LayoutFlags build()
	{
		if (built == null)
		{
			finish();
		}
		return built;
	}
}
