package com.welneria.obf.realizer;

import com.welneria.obf.bend.Diagram;
import com.welneria.obf.graph.base.Edge;
import com.welneria.obf.graph.base.EdgeIterator;
import com.welneria.obf.graph.base.EdgeList;
import com.welneria.obf.graph.base.Item;
import com.welneria.obf.graph.base.ItemIterator;
import com.welneria.obf.graph.realizer.EdgeStyle;
import com.welneria.obf.graph.realizer.LayoutMode;
import com.welneria.obf.graph.realizer.NodeStyle;

import java.util.HashMap;
import java.util.Map;

/**
 * A shown graph: its diagram, where layouters place the nodes, and a style for each node and
 * edge. Each node's style is a copy of the default style.
 */
public class Graph
{
	private final Diagram diagram = new Diagram();
	private final NodeStyle defaultStyle;
	private final Map nodeStyles = new HashMap();
	private final Map edgeStyles = new HashMap();
	private final Layout layout = new Layout();

	public Graph()
	{
		this(new NodeStyle());
	}

	public Graph(NodeStyle defaultStyle)
	{
		this.defaultStyle = defaultStyle;
	}

	public Diagram getDiagram()
	{
		return diagram;
	}

	public NodeStyle getDefaultNodeStyle()
	{
		return defaultStyle;
	}

	public Layout getLayout()
	{
		return layout;
	}

	/**
	 * Adds a node with the default style's size, its top left corner at x, y.
	 */
	public Item addNode(double x, double y, String label)
	{
		NodeStyle style = (NodeStyle)defaultStyle.createCopy(defaultStyle);
		style.getLabel().setText(label);
		Item item = diagram.createItem();
		item.setLocation(x, y);
		item.setSize(style.getWidth(), style.getHeight());
		nodeStyles.put(item, style);
		return item;
	}

	public Edge addEdge(Item source, Item target)
	{
		return diagram.connect(source, target);
	}

	public void removeEdge(Edge edge)
	{
		diagram.removeEdge(edge);
		edgeStyles.remove(edge);
	}

	public void removeNode(Item item)
	{
		for (EdgeIterator it = item.getAllEdges(); it.hasNext(); it.advance())
		{
			edgeStyles.remove(it.next());
		}
		diagram.removeItem(item);
		((Node)nodeStyles.remove(item)).onRemoved();
	}

	public boolean containsNode(Item item)
	{
		return diagram.contains(item);
	}

	public ItemIterator getNodes()
	{
		return diagram.nodes();
	}

	public int getNodeCount()
	{
		return diagram.nodeCount();
	}

	public EdgeList getEdges()
	{
		EdgeList list = new EdgeList();
		for (EdgeIterator it = diagram.edges(); it.hasNext(); it.advance())
		{
			list.add(it.next());
		}
		return list;
	}

	/**
	 * The node's style, its box set to where the node is now.
	 */
	public NodeStyle getNodeStyle(Item item)
	{
		NodeStyle style = (NodeStyle)nodeStyles.get(item);
		style.setFrame(item.getX(), item.getY(), item.getWidth(), item.getHeight());
		return style;
	}

	public EdgeStyle getEdgeStyle(Edge edge)
	{
		EdgeStyle style = (EdgeStyle)edgeStyles.get(edge);
		if (style == null)
		{
			style = new EdgeStyle();
			edgeStyles.put(edge, style);
		}
		return style;
	}

	/**
	 * How the graph is laid out when shown.
	 */
	public static class Layout
	{
		private LayoutMode mode = LayoutMode.DEFAULT;

		public void setMode(LayoutMode mode)
		{
			this.mode = mode;
		}
	}
}
