/*
 * A graph node with its bounds and its incoming and outgoing edge lists, which the owning
 * LayoutFlags fills in connect and prunes in removeEdge. Removing the node only clears each edge's
 * present flag, so the lists can still hold absent edges. Every edge query therefore filters
 * through present, which keeps only present edges, once each, in list order. The two accessor sets
 * for bounds read the same fields.
 */
package com.welneria.obf.graph.base;

import com.welneria.obf.bend.NodeMetrics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A node of a graph, with its bounds.
 */
public class Item implements NodeMetrics
{
	final LayoutFlags graph;
	/**
	 * Set from the node count when the node is added; renumbered for the nodes after it when an
	 * earlier node is removed.
	 */
	int index;
	final List in = new ArrayList();
	final List out = new ArrayList();
	private double x, y, width, height;

	Item(LayoutFlags graph)
	{
		this.graph = graph;
	}

	List allEdges()
	{
		List all = new ArrayList(in);
		all.addAll(out);
		return all;
	}

	/**
	 * Drops duplicates, such as a self-loop met in both in and out once the two lists are joined.
	 */
	private static List present(List edges)
	{
		List result = new ArrayList();
		for (Iterator it = edges.iterator(); it.hasNext();)
		{
			Edge edge = (Edge)it.next();
			if (edge.present && !result.contains(edge))
			{
				result.add(edge);
			}
		}
		return result;
	}

	/**
	 * The first incoming edge, or null.
	 */
	public Edge getEdge()
	{
		List edges = present(in);
		return edges.isEmpty() ? null : (Edge)edges.get(0);
	}

	/**
	 * The first outgoing edge, or null.
	 */
	public Edge getPartnerEdge()
	{
		List edges = present(out);
		return edges.isEmpty() ? null : (Edge)edges.get(0);
	}

	public int getDegree()
	{
		// A self-loop sits in both lists and counts twice here, so a node whose only edge is a
		// self-loop has degree 2.
		return present(in).size() + present(out).size();
	}

	public int getEdgeCount()
	{
		return getDegree();
	}

	public EdgeIterator edges()
	{
		// Unlike getDegree, this lists a self-loop once, because present drops its copy from the
		// out part.
		return new Cursor.Edges(present(allEdges()));
	}

	public EdgeIterator getAllEdges()
	{
		return edges();
	}

	public EdgeIterator getIncomingEdges()
	{
		return new Cursor.Edges(present(in));
	}

	public EdgeIterator getOutgoingEdges()
	{
		return new Cursor.Edges(present(out));
	}

	/**
	 * Position among the nodes of the graph, below its node count.
	 */
	public int getIndex()
	{
		return index;
	}

	public void setSize(double width, double height)
	{
		this.width = width;
		this.height = height;
	}

	public void setLocation(double x, double y)
	{
		this.x = x;
		this.y = y;
	}

	public double getX()
	{
		return x;
	}

	public double getY()
	{
		return y;
	}

	public double getWidth()
	{
		return width;
	}

	public double getHeight()
	{
		return height;
	}

	public double x()
	{
		return x;
	}

	public double y()
	{
		return y;
	}

	public double width()
	{
		return width;
	}

	public double height()
	{
		return height;
	}
}
