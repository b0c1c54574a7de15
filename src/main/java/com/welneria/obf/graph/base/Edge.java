package com.welneria.obf.graph.base;

import com.welneria.obf.bend.EdgeLayout;
import com.welneria.obf.graph.bend.BorderStyle;
import com.welneria.obf.graph.geom.Distance;

import java.util.ArrayList;
import java.util.List;

/**
 * A directed edge, with its bend points and the offsets of its ends from the node centres.
 */
public class Edge implements EdgeLayout
{
	final LayoutFlags graph;
	final Item source, target;
	boolean present;
	final List bends = new ArrayList();
	private Distance sourceOffset = new Distance(0, 0);
	private Distance targetOffset = new Distance(0, 0);

	Edge(LayoutFlags graph, Item source, Item target)
	{
		this.graph = graph;
		this.source = source;
		this.target = target;
	}

	public Item sourceItem()
	{
		return source;
	}

	public Item targetItem()
	{
		return target;
	}

	public Item getSource()
	{
		return source;
	}

	public Item getTarget()
	{
		return target;
	}

	/**
	 * One end of the edge; callers use it where either end does, as inside one component.
	 */
	public Item otherEnd()
	{
		return target;
	}

	/**
	 * True when the graph holds a border list for either end of this edge.
	 */
	public boolean hasBorder()
	{
		NodeFilter primary = graph.getFilter(BorderStyle.PRIMARY_KEY);
		NodeFilter secondary = graph.getFilter(BorderStyle.SECONDARY_KEY);
		return (primary != null && primary.get(this) != null) || (secondary != null && secondary.get(this) != null);
	}

	/**
	 * True for a self-loop, which a layering leaves out.
	 */
	public boolean isMarked()
	{
		return source == target;
	}

	public int bendCount()
	{
		return bends.size();
	}

	public Distance bendAt(int i)
	{
		return (Distance)bends.get(i);
	}

	public Distance getSourceOffset()
	{
		return sourceOffset;
	}

	public void setSourceOffset(Distance offset)
	{
		sourceOffset = offset;
	}

	public Distance getTargetOffset()
	{
		return targetOffset;
	}

	public void setTargetOffset(Distance offset)
	{
		targetOffset = offset;
	}

	public Distance getStartDistance()
	{
		return sourceOffset;
	}

	public Distance getEndDistance()
	{
		return targetOffset;
	}

	/**
	 * The bend points as a list.
	 */
	public ItemList points()
	{
		ItemList list = new ItemList();
		for (int i = 0; i < bends.size(); i++)
		{
			list.add(bends.get(i));
		}
		return list;
	}

	/**
	 * Replaces the bend points with the elements of the given list.
	 */
	public void setPoints(ItemList points)
	{
		bends.clear();
		bends.addAll(points.toList());
	}
}
