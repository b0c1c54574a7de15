/*
 * Removes items and edges from the diagram while remembering them in two lists, so they can be put
 * back later. unhideItems restores only those listed items found in the set; unhideAll restores
 * every remembered item, then every remembered edge, and empties both lists.
 */
package com.welneria.obf.graph.util;

import com.welneria.obf.bend.Diagram;
import com.welneria.obf.graph.base.Edge;
import com.welneria.obf.graph.base.EdgeIterator;
import com.welneria.obf.graph.base.Item;
import com.welneria.obf.graph.base.ItemIterator;
import com.welneria.obf.graph.base.ItemSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Hides items and edges of a diagram and shows them again.
 */
public class GraphBuilder
{
	private final Diagram diagram;
	private final List items = new ArrayList();
	private final List edges = new ArrayList();

	public GraphBuilder(Diagram diagram)
	{
		this.diagram = diagram;
	}

	public void hideItem(Item item)
	{
		diagram.removeNode(item);
		items.add(item);
	}

	public void hideEdge(Edge edge)
	{
		diagram.removeEdge(edge);
		edges.add(edge);
	}

	/**
	 * Shows the given hidden items again, with their edges or without them.
	 */
	public void unhideItems(ItemSet set, boolean withEdges)
	{
		for (ItemIterator it = set.itemIterator(); it.hasNext(); it.advance())
		{
			Item item = it.next();
			// Items that were not hidden through this builder are skipped.
			if (items.remove(item))
			{
				diagram.restoreNode(item);
				// With withEdges true this loop never runs; otherwise each edge of the restored
				// item is hidden again and recorded, so unhideAll brings it back.
				for (EdgeIterator e = item.edges(); !withEdges && e.hasNext(); e.advance())
				{
					hideEdge(e.next());
				}
			}
		}
	}

	public void unhideAll()
	{
		for (int i = 0; i < items.size(); i++)
		{
			diagram.restoreNode((Item)items.get(i));
		}
		for (int i = 0; i < edges.size(); i++)
		{
			diagram.restoreEdge((Edge)edges.get(i));
		}
		items.clear();
		edges.clear();
	}
}
