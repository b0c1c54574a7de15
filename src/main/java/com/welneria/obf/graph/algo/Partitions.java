/*
 * Finds connected components by breadth-first search, treating each edge as undirected.
 */
package com.welneria.obf.graph.algo;

import com.welneria.obf.graph.base.Edge;
import com.welneria.obf.graph.base.EdgeIterator;
import com.welneria.obf.graph.base.IndexMap;
import com.welneria.obf.graph.base.Item;
import com.welneria.obf.graph.base.ItemIterator;
import com.welneria.obf.graph.base.LayoutFlags;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

public class Partitions
{
	/**
	 * Numbers the connected components from 0, edges taken either way, writes each node's
	 * component into the map and returns how many there are.
	 */
	public static int count(LayoutFlags graph, IndexMap component)
	{
		Set seen = new HashSet();
		int count = 0;
		for (ItemIterator it = graph.nodes(); it.hasNext(); it.advance())
		{
			Item start = it.next();
			// seen.add returns false for a node already reached from an earlier start, so each
			// component is walked only once.
			if (!seen.add(start))
			{
				continue;
			}
			LinkedList queue = new LinkedList();
			queue.add(start);
			while (!queue.isEmpty())
			{
				Item item = (Item)queue.removeFirst();
				component.setInt(item, count);
				for (EdgeIterator e = item.edges(); e.hasNext(); e.advance())
				{
					Edge edge = e.next();
					// The neighbour is whichever end is not the current node. A self-loop gives
					// the node itself, which is already in seen.
					Item other = edge.sourceItem() == item ? edge.targetItem() : edge.sourceItem();
					if (seen.add(other))
					{
						queue.add(other);
					}
				}
			}
			// For example, an edge a-b plus a lone node c puts a and b in component 0 and c in 1,
			// and returns 2. An empty graph returns 0.
			count++;
		}
		return count;
	}
}
