package com.welneria.obf.graph.base;

import com.welneria.obf.bend.Diagram;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A graph: items, the edges between them and data providers stored by key.
 * removeNode and removeEdge take a node or edge out until it is restored; a restored node brings
 * back its edges to nodes that are in the graph.
 */
public class LayoutFlags
{
	public static boolean stopRequested;
	public static boolean active;

	final List nodes = new ArrayList();
	final List edges = new ArrayList();
	final Map filters = new HashMap();

	public Item createItem()
	{
		Item item = new Item(this);
		add(item);
		return item;
	}

	public Edge connect(Item source, Item target)
	{
		Edge edge = new Edge(this, source, target);
		source.out.add(edge);
		target.in.add(edge);
		edge.present = true;
		edges.add(edge);
		return edge;
	}

	protected void add(Item item)
	{
		item.index = nodes.size();
		nodes.add(item);
	}

	public ItemIterator nodes()
	{
		return new Cursor.Items(nodes);
	}

	public ItemIterator iterator()
	{
		return nodes();
	}

	public EdgeIterator edges()
	{
		return new Cursor.Edges(edges);
	}

	public int nodeCount()
	{
		return nodes.size();
	}

	public int edgeCount()
	{
		return edges.size();
	}

	public boolean contains(Item item)
	{
		return nodes.contains(item);
	}

	public void removeNode(Item item)
	{
		if (nodes.remove(item))
		{
			for (Iterator it = item.allEdges().iterator(); it.hasNext();)
			{
				Edge edge = (Edge)it.next();
				edge.present = false;
				edges.remove(edge);
			}
			for (int i = item.index; i < nodes.size(); i++)
			{
				((Item)nodes.get(i)).index = i;
			}
		}
	}

	public void restoreNode(Item item)
	{
		if (!contains(item))
		{
			add(item);
			for (Iterator it = item.allEdges().iterator(); it.hasNext();)
			{
				restoreEdge((Edge)it.next());
			}
		}
	}

	public void removeEdge(Edge edge)
	{
		if (edge.present)
		{
			edge.present = false;
			edges.remove(edge);
			edge.source.out.remove(edge);
			edge.target.in.remove(edge);
		}
	}

	/**
	 * Puts a removed edge back if both its ends are in the graph.
	 */
	public void restoreEdge(Edge edge)
	{
		if (!edge.present && contains(edge.source) && contains(edge.target))
		{
			edge.present = true;
			edges.add(edge);
			if (!edge.source.out.contains(edge))
			{
				edge.source.out.add(edge);
				edge.target.in.add(edge);
			}
		}
	}

	/**
	 * Removes the item and its edges for good.
	 */
	public void removeItem(Item item)
	{
		removeNode(item);
		for (Iterator it = item.allEdges().iterator(); it.hasNext();)
		{
			Edge edge = (Edge)it.next();
			edge.source.out.remove(edge);
			edge.target.in.remove(edge);
		}
	}

	/**
	 * A diagram over the given items of this graph, without edges, sharing this graph's providers.
	 * The items stay in this graph.
	 */
	public Diagram subDiagram(ItemList items)
	{
		Diagram diagram = new Diagram();
		LayoutFlags view = diagram;
		view.nodes.addAll(items.toList());
		view.filters.putAll(filters);
		return diagram;
	}

	public NodeFilter getFilter(Object key)
	{
		return (NodeFilter)filters.get(key);
	}

	public void setFilter(Object key, NodeFilter filter)
	{
		filters.put(key, filter);
	}

	public void removeFilter(Object key)
	{
		filters.remove(key);
	}

	public IndexMap createIndexMap()
	{
		return new DataMap();
	}

	public NodeLookup createNodeLookup()
	{
		return new DataMap();
	}

	/**
	 * Gives back a map made by createIndexMap; it is empty afterwards.
	 */
	public void resetIndices(IndexMap map)
	{
		((DataMap)map).values.clear();
	}

	public void dispose()
	{
		nodes.clear();
		edges.clear();
		filters.clear();
	}
}
