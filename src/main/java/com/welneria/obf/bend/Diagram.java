package com.welneria.obf.bend;

import com.welneria.obf.graph.base.Edge;
import com.welneria.obf.graph.base.EdgeIterator;
import com.welneria.obf.graph.base.IndexMap;
import com.welneria.obf.graph.base.Item;
import com.welneria.obf.graph.base.ItemIterator;
import com.welneria.obf.graph.base.ItemList;
import com.welneria.obf.graph.base.LayoutFlags;
import com.welneria.obf.graph.base.NodeFilter;
import com.welneria.obf.graph.bend.EdgeAttachment;
import com.welneria.obf.graph.bend.NodeAttachment;
import com.welneria.obf.graph.geom.CostSource;
import com.welneria.obf.graph.geom.Distance;
import com.welneria.obf.graph.geom.LabelInfo;
import com.welneria.obf.graph.geom.LabelSize;

import java.awt.geom.Rectangle2D;

/**
 * The graph that layouters work on: a LayoutFlags whose items carry their bounds (x, y is the
 * top left corner) and whose edges carry their bends. A node's label is the node box itself.
 */
public class Diagram extends LayoutFlags
{
	public static int FLAG;

	/**
	 * Part of the other set's size by which OverlapResolver widens its candidate lines.
	 */
	private static final double SPACING = 0.5;

	public NodeFilter getDataProvider(Object key)
	{
		return getFilter(key);
	}

	public NodeFilter nodeFilter(Object key)
	{
		return getFilter(key);
	}

	public void setDataProvider(Object key, NodeFilter filter)
	{
		setFilter(key, filter);
	}

	public void putFilter(Object key, NodeFilter filter)
	{
		setFilter(key, filter);
	}

	public void removeDataProvider(Object key)
	{
		removeFilter(key);
	}

	public ItemIterator items()
	{
		return nodes();
	}

	public ItemIterator getLabelItems()
	{
		return nodes();
	}

	public EdgeIterator getEdges()
	{
		return edges();
	}

	public Item createNode()
	{
		return createItem();
	}

	public Edge createEdge(Item source, Item target)
	{
		return connect(source, target);
	}

	public Edge newEdge(Item source, Item target)
	{
		return connect(source, target);
	}

	public NodeMetrics getNodeLayout(Item item)
	{
		return item;
	}

	public NodeMetrics metrics(Item item)
	{
		return item;
	}

	public EdgeLayout getEdgeLayout(Edge edge)
	{
		return edge;
	}

	public EdgeLayout getDistances(Edge edge)
	{
		return edge;
	}

	/**
	 * Drops the bends of the edge and puts the edge back into the diagram if it was removed.
	 */
	public void clearEdgeBends(Edge edge)
	{
		restoreEdge(edge);
		edge.setPoints(new ItemList());
	}

	public ItemList getEdgeOffset(Edge edge)
	{
		return edge.points();
	}

	public void setEdgePath(Edge edge, ItemList path)
	{
		edge.setPoints(path);
	}

	/**
	 * The whole path: source end, bends, target end.
	 */
	public ItemList pointsOf(Edge edge)
	{
		ItemList list = new ItemList();
		Item s = edge.sourceItem(), t = edge.targetItem();
		list.add(new Distance(centerX(s) + edge.getSourceOffset().x, centerY(s) + edge.getSourceOffset().y));
		list.setPoint(edge.points());
		list.add(new Distance(centerX(t) + edge.getTargetOffset().x, centerY(t) + edge.getTargetOffset().y));
		return list;
	}

	public IndexMap getLabelSizeMap()
	{
		return createIndexMap();
	}

	public void recycleLabelMap(IndexMap map)
	{
		resetIndices(map);
	}

	public LabelSize getLabelSize(Item item)
	{
		return new LabelSize(item.getWidth(), item.getHeight());
	}

	public LabelSize labelSize(Item item)
	{
		return getLabelSize(item);
	}

	public void setLabelSize(Item item, double width, double height)
	{
		item.setSize(width, height);
	}

	public void putLabelSize(Item item, LabelSize size)
	{
		item.setSize(size.getWidth(), size.getHeight());
	}

	public Distance getLabelOffset(Item item)
	{
		return new Distance(item.getX(), item.getY());
	}

	public void putLabelOffset(Item item, Distance offset)
	{
		item.setLocation(offset.x, offset.y);
	}

	public LabelInfo labelInfo(Item item)
	{
		return new LabelInfo(new Distance(item.getX(), item.getY()), new Distance(item.getX() + item.getWidth(), item.getY() + item.getHeight()));
	}

	public CostSource getNodeCost(Item item)
	{
		return labelInfo(item);
	}

	/**
	 * Moves the item so that its centre is at the given point.
	 */
	public void setPosition(Item item, Distance center)
	{
		item.setLocation(center.x - item.getWidth() / 2, center.y - item.getHeight() / 2);
	}

	public double getNodeWidth(Item item)
	{
		return item.getWidth();
	}

	public double getNodeHeight(Item item)
	{
		return item.getHeight();
	}

	public double x(Item item)
	{
		return item.getX();
	}

	public double y(Item item)
	{
		return item.getY();
	}

	public double top(Item item)
	{
		return item.getY();
	}

	public double width(Item item)
	{
		return item.getWidth();
	}

	public double height(Item item)
	{
		return item.getHeight();
	}

	public double centerX(Item item)
	{
		return item.getX() + item.getWidth() / 2;
	}

	public double centerY(Item item)
	{
		return item.getY() + item.getHeight() / 2;
	}

	public double spacing()
	{
		return SPACING;
	}

	/**
	 * The room around a collapsed item in the bounds of GeometryUtil.itemBounds.
	 */
	public double getOptions()
	{
		return SPACING;
	}

	public Rectangle2D bounds()
	{
		return GeometryUtil.bounds(this, nodes());
	}

	public Edge edgeOf(EdgeAttachment attachment)
	{
		return attachment.edge;
	}

	public Item nodeOf(NodeAttachment attachment)
	{
		return attachment.node;
	}
}
