package com.welneria.obf.graph.util;

import com.welneria.obf.graph.base.DataMap;
import com.welneria.obf.graph.base.IndexMap;
import com.welneria.obf.graph.base.Item;
import com.welneria.obf.graph.base.NodeLookup;

public class GraphFactory
{
	public static IndexMap createIndexMap()
	{
		return new DataMap();
	}

	/**
	 * A map whose int values of items live in the given array, at the item's index.
	 */
	public static IndexMap createIndexMap(final int[] store)
	{
		return new DataMap()
		{
			public void setInt(Object key, int value)
			{
				store[((Item)key).getIndex()] = value;
			}

			public int getInt(Object key)
			{
				return store[((Item)key).getIndex()];
			}
		};
	}

	public static NodeLookup createNodeLookup()
	{
		return new DataMap();
	}
}
